/*
 * Tests the history screen, which setUp reaches for each test by logging in with the first account
 * and opening it from the drawer. Paging reuses MainActivityTest.loadMore, rows are found with
 * OrderSteps.orderRow, and calls are read with OrderDetailActivityTest.lastCall. The tests cover
 * paging and the detail of a finished order, trail steps whose data the server dropped, and
 * calling a customer from both the list and the detail. Calls wait on the CALL_PHONE prompt.
 */
package com.quavora.scrat.ui.activity;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavora.scrat.Device;
import com.quavora.scrat.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.quavora.scrat.ui.activity.MainActivityTest.loadMore;
import static com.quavora.scrat.ui.activity.MainActivityTest.openFromDrawer;
import static com.quavora.scrat.ui.activity.OrderDetailActivityTest.lastCall;
import static com.quavora.scrat.ui.activity.OrderSteps.orderRow;
import static com.quavora.scrat.ui.activity.OrderSteps.orders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryActivityTest {
    @Rule
    public final Device device = new Device();

    @Before
    public void setUp() {
        device.loginAs("13800138000", "abc123");
        openFromDrawer(device, R.id.nav_history_order);
    }

    @Test
    public void historyPagesAndOpensTheOrdersDetail() {
        assertTrue(device.top() instanceof OrderHistoryActivity);
        assertEquals("历史工单", device.text("header_title"));
        assertEquals(10, orders(device).getItemCount());
        loadMore(device);
        // The first page holds 10 orders, the second adds 1, and a third request adds nothing.
        assertEquals(11, orders(device).getItemCount());
        loadMore(device);
        assertEquals(11, orders(device).getItemCount());
        assertEquals("10023", orders(device).getItem(0).orderId);

        View row = orderRow(device, "10015");
        assertEquals("状态：已完成", ((TextView) row.findViewById(R.id.item_order_status)).getText().toString());
        // A finished order's row hides its action, edit and publish buttons.
        assertEquals(View.GONE, row.findViewById(R.id.item_order_action).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_order_edit).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_order_publish).getVisibility());
        row.performClick();
        device.settle();

        assertTrue(device.top() instanceof OrderHistoryDetailActivity);
        assertEquals(device.server.state.order("10015").orderNumber, device.text("order_id"));
        assertEquals("已完成", device.text("order_status"));
        // The history detail shows the same fields as the current-order detail, and its comment
        // tab also accepts a reply.
        assertEquals("张伟 13512340001", device.text("order_customer_name"));
        assertEquals("颜色:白色 加热方式:即热式 ", device.text("item_product_detail_specification"));
        assertEquals("120.0", device.text("order_total_price"));
        device.click("order_detail_group_contrail");
        String trail = device.screen();
        assertTrue(trail, trail.contains("签到位置距客户：35.62 米") && trail.contains("序列号：SN2024070100123")
                && trail.contains("师傅申请验收的工作项如下：") && trail.contains("客户确认验收项如下：：") && trail.contains("已完成"));
        device.click("order_detail_group_comment");
        assertTrue(device.text("order_detail_comment_content").endsWith("服务很好，准时上门。"));
        device.type("order_detail_comment_reply", "欢迎再次光临");
        device.click("order_detail_comment_reply_submit");
        assertEquals("回复成功", device.toast());
        assertTrue(device.screen().contains("】欢迎再次光临"));
    }

    @Test
    public void aStepWhoseDetailIsMissingShowsNoSection() {
        // Clearing these steps' data on the server before opening hides their sections in every
        // trail row. Only one row then shows an after-work section.
        device.server.state.order("10015").sign = null;
        device.server.state.order("10015").envBefore = null;
        orderRow(device, "10015").performClick();
        device.settle();
        device.click("order_detail_group_contrail");
        ViewGroup trail = (ViewGroup) device.find("order_detail_contrail");
        int shown = 0;
        for (int i = 0; i < trail.getChildCount(); i++) {
            View row = trail.getChildAt(i);
            assertEquals(View.GONE, row.findViewById(R.id.item_order_contrail_sign_container).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.item_order_contrail_env_before_container).getVisibility());
            if (row.findViewById(R.id.item_order_contrail_env_after_container).getVisibility() == View.VISIBLE) shown++;
        }
        assertEquals(1, shown);
    }

    @Test
    public void callingFromTheHistoryListAndDetailDialsOnceGranted() {
        // The second page is loaded before order 10016's row is looked up.
        loadMore(device);
        orderRow(device, "10016").findViewById(R.id.item_order_customer_container).performClick();
        device.settle();
        // Tapping the customer area of a list row asks for CALL_PHONE, and the dial waits for the
        // answer.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(device.top()).getLastRequestedPermission().requestedPermissions[0]);
        device.answerPermissions(false);
        assertNull(lastCall(device.external));
        orderRow(device, "10016").findViewById(R.id.item_order_customer_container).performClick();
        device.settle();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(device.top()).getLastRequestedPermission().requestedPermissions[0]);
        device.answerPermissions(true);
        assertEquals("tel:13512340002", lastCall(device.external));

        // The grant from the list step is withdrawn so that the detail screen asks again instead
        // of dialling at once.
        shadowOf(device.top().getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        orderRow(device, "10017").performClick();
        device.settle();
        device.click("customer_name_container");
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(device.top()).getLastRequestedPermission().requestedPermissions[0]);
        device.answerPermissions(true);
        assertTrue(device.top() instanceof OrderHistoryDetailActivity);
        // After the grant, the detail screen stays on top and dials order 10017's customer.
        assertEquals("tel:13512340004", lastCall(device.external));
    }
}
