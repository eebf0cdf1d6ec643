/*
 * Tests the order detail screen opened from the main list. It checks the fields, the trail and
 * comment tabs, posting a reply, calling the customer, which sections show for different orders,
 * and hiding prices from an account without that permission. open taps a row found by
 * OrderSteps.orderRow and waits for the detail screen. shown treats a view as visible only if it
 * and all its ancestors are VISIBLE. lastCall is also used by the history tests.
 */
package com.quavora.scrat.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavora.scrat.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.State;

import static com.quavora.scrat.ui.activity.OrderSteps.orderRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    @Rule
    public final Device device = new Device();

    /** Taps the order's row in the main list, loading more pages as a user scrolls. */
    private OrderDetailActivity open(String orderId) {
        orderRow(device, orderId).performClick();
        device.settle();
        return (OrderDetailActivity) device.top();
    }

    private boolean shown(String idName) {
        // The walk climbs through parents while they are Views, so a visible view inside a GONE
        // container counts as hidden.
        for (View v = device.find(idName); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    @Test
    public void detailShowsTheOrderItsTrailWithStepDetailsAndTheComment() {
        device.loginAs("13800138000", "abc123");
        open("10013");
        State.Order o = device.server.state.order("10013");
        assertEquals(o.orderNumber, device.text("order_id"));
        assertEquals("质保中", device.text("order_status"));
        assertEquals("张伟 13512340001", device.text("order_customer_name"));
        assertEquals("150.0", device.text("order_total_price"));
        assertTrue(shown("order_price_view"));
        assertEquals("【方太】侧吸式油烟机", device.text("item_product_name"));
        assertNotNull(((ImageView) device.find("order_detail_qrcode")).getDrawable());

        device.click("order_detail_group_contrail");
        String trail = device.screen();
        // Each assertion checks one trail step's details: the sign-in distance, the pre-work check
        // items and serial number, the acceptance request with its remark, and the customer's
        // acceptance with its remark.
        assertTrue(trail, trail.contains("待检查环境") && trail.contains("签到位置距客户：35.62 米"));
        assertTrue(trail, trail.contains("施工前，师傅提交的安检项如下：\n墙面平整，无空鼓") && trail.contains("序列号：SN2024070100123"));
        assertTrue(trail, trail.contains("师傅申请验收的工作项如下：\n安装牢固，无晃动") && trail.contains("备注: 已向客户演示使用方法"));
        assertTrue(trail, trail.contains("客户确认验收项如下：：\n外观完好") && trail.contains("备注: 客户对安装效果满意"));
        // Switching to the trail tab hides the detail section.
        assertFalse(shown("order_detail_detail"));

        device.click("order_detail_group_comment");
        assertTrue(device.text("order_detail_comment_content").endsWith("师傅很专业，安装又快又干净，油烟机吸力很大。"));
        assertEquals(5f, ((android.widget.RatingBar) device.find("order_detail_rating")).getRating(), 0f);
    }

    @Test
    public void replyShowsUnderTheComment() {
        device.loginAs("13800138000", "abc123");
        open("10013");
        device.click("order_detail_group_comment");
        device.type("order_detail_comment_reply", "感谢您的好评");
        device.click("order_detail_comment_reply_submit");

        assertEquals("回复成功", device.toast());
        // After a reply succeeds, the input is cleared. The list grows from 1 reply to 2, and the
        // server also holds 2.
        assertEquals("", device.text("order_detail_comment_reply"));
        android.widget.LinearLayout replies = (android.widget.LinearLayout) device.find("order_detail_comment_list");
        assertEquals(2, replies.getChildCount());
        String last = ((TextView) replies.getChildAt(1).findViewById(com.quavora.scrat.R.id.item_comment_content)).getText().toString();
        // A reply row starts with the merchant's name and a bracketed part, and the reply text
        // follows the closing bracket.
        assertTrue(last, last.startsWith("红星家居旗舰店【") && last.endsWith("】感谢您的好评"));
        assertEquals(2, device.server.state.order("10013").comment.replies.size());
    }

    @Test
    public void callingTheCustomerWaitsForThePermissionThenDials() {
        device.loginAs("13800138000", "abc123");
        OrderDetailActivity detail = open("10013");
        device.click("customer_name_container");
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        device.answerPermissions(false);
        // Denying the permission leaves no call intent behind.
        assertEquals(null, lastCall(device.external));

        device.click("customer_name_container");
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        device.answerPermissions(true);
        assertEquals("tel:13512340001", lastCall(device.external));
    }

    static String lastCall(List<Intent> external) {
        // Scans from the newest intent backwards and returns the number of the latest ACTION_CALL,
        // or null if there is none.
        for (int i = external.size() - 1; i >= 0; i--) {
            if (Intent.ACTION_CALL.equals(external.get(i).getAction())) return external.get(i).getDataString();
        }
        return null;
    }

    @Test
    public void detailShowsOnlyWhatTheOrderAndTheAccountHave() {
        device.loginAs("13800138000", "abc123");
        // Agent charge, customer payment and a note tag; no comment, so no comment tab.
        open("10005");
        assertEquals("680.0", device.text("order_agent_charge_price"));
        assertEquals("10.2", device.text("order_merchant_agent_charge_price"));
        assertEquals("是", device.text("order_customer_pay"));
        assertTrue(device.screen().contains("上门前请先电话联系"));
        assertFalse(shown("order_taking_product_address_container"));
        assertFalse(shown("distance_price_container"));
        assertFalse(shown("order_detail_group_comment"));
        device.back();

        // Taking the product: the artisan's address and the delivery.
        open("10009");
        assertEquals("是", device.text("order_taking_product"));
        // The taking-product address comes from artisan A2 in the server state.
        assertEquals(device.server.state.artisan("A2").address, device.text("order_taking_product_address"));
        assertEquals("顺丰速运 SF1402345678901", device.text("order_taking_delivery_info"));
        assertFalse(shown("order_agent_charge_price_container"));

        // An empty reply is refused by the server and nothing is added.
        device.back();
        open("10013");
        device.click("order_detail_group_comment");
        // Submitting an empty reply is refused, so both the server and the screen keep 1 reply.
        device.click("order_detail_comment_reply_submit");
        assertEquals(1, device.server.state.order("10013").comment.replies.size());
        assertEquals(1, ((android.widget.LinearLayout) device.find("order_detail_comment_list")).getChildCount());
    }

    @Test
    public void amountsStayHiddenWithoutThePricePermission() {
        device.loginAs("13900139000", "abc456");
        open("20002");
        assertEquals("待抢单", device.text("order_status"));
        // The second account lacks the price permission, so the whole price block stays hidden.
        assertFalse(shown("order_price_view"));
    }
}
