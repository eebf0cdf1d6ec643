/*
 * Drives the order-publish screen through the Device rule against the back-end replacement. Each
 * test logs in, opens a seeded order's publish screen from its row in the main list and taps
 * through the choices. It then checks the toasts on screen and the fields of the State.Order the
 * server holds. The second test also writes that order's status code between taps, which changes
 * the answer publishing gets.
 */
package com.quavora.scrat.mvvm;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavora.scrat.Device;
import com.quavora.scrat.R;
import com.quavora.scrat.ui.activity.MainActivity;
import com.quavora.scrat.ui.activity.OrderQrcodeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

import static com.quavora.scrat.ui.activity.OrderSteps.clickText;
import static com.quavora.scrat.ui.activity.OrderSteps.find;
import static com.quavora.scrat.ui.activity.OrderSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderPublishActivityTest {
    @Rule
    public final Device device = new Device();

    @Before
    public void setUp() {
        device.loginAs("13800138000", "abc123");
    }

    /**
     * Finds the order's row by its order number, taps its publish button and settles. It returns
     * the server-side order so a test can check what publishing wrote to it.
     */
    private State.Order open(String orderId) {
        State.Order o = device.server.state.order(orderId);
        row(device, o.orderNumber).findViewById(R.id.item_order_publish).performClick();
        device.settle();
        assertTrue(device.top() instanceof OrderPublishActivity);
        return o;
    }

    /**
     * Uses the text itself as the failure message, so a missing label names itself in the report.
     */
    private void shows(String text) {
        assertTrue(text, find(device.root(), text, false) != null);
    }

    @Test
    public void publishesFromTheRowAndShowsTheQrCode() {
        State.Order o = open("10003");
        shows("服务费：210.0元");
        shows("优惠：-20.0元");
        // Worked total: a 210.0 service fee minus a 20.0 discount gives 190.00.
        assertEquals("合计：190.00元", device.text("total_price"));

        clickText(device, "代收款");
        device.type("monty_input_et", "200");
        // An agent amount of 200 at 1.50% adds a 3.00 fee, so the total goes from 190.00 to
        // 193.00.
        shows("代收款200.00元，按1.50%收取服务费3.00元");
        assertEquals("合计：193.00元", device.text("total_price"));
        clickText(device, "是");
        clickText(device, "客户付款");
        clickText(device, "发布");

        assertEquals("发布成功", device.toast());
        assertEquals("WAITING_GRAB true true 200.0 true", o.statusCode + " " + o.takingProduct + " " + o.agentCharge + " " + o.agentChargeAmount + " " + o.customerPayment);
        assertTrue(device.top() instanceof OrderQrcodeActivity);
        assertEquals("吴强", device.text("order_qrcode_customer_name"));
        ImageView qr = (ImageView) device.find("acceptance_qrcode");
        // The QR image is set some time after the screen opens, so the test polls for a bitmap
        // before checking its 360-pixel width.
        assertTrue(device.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable));
        assertEquals(360, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());

        device.click("acceptance_complete");
        assertTrue(device.top() instanceof MainActivity);
        // Back on the main list, the row shows the status name the server-side order now holds.
        assertEquals("状态：" + o.statusName, ((TextView) row(device, o.orderNumber).findViewById(R.id.item_order_status)).getText().toString());
    }

    @Test
    public void refusesAZeroAgentAmountShowsTheServerRefusalAndSendsTheLastTakingProductTap() {
        State.Order o = open("10001");
        clickText(device, "代收款");
        // Publishing with the revealed amount input left empty is refused on screen, and the
        // order's status stays WAITING_CONFIRM.
        assertEquals(View.VISIBLE, device.find("monty_input_et").getVisibility());
        clickText(device, "发布");
        assertEquals("请填写代收款金额", device.toast());
        assertEquals("WAITING_CONFIRM", o.statusCode);

        clickText(device, "代收款");
        clickText(device, "是");
        clickText(device, "否");
        // An order already waiting to be grabbed makes publishing show the refusal and leaves the
        // publish screen open.
        o.statusCode = "WAITING_GRAB";
        clickText(device, "发布");
        assertEquals("工单已发布", device.toast());
        assertTrue(device.top() instanceof OrderPublishActivity);

        // With the status put back, publishing succeeds. Taking product ends false, so the later 否
        // tap wins over the earlier 是.
        o.statusCode = "WAITING_CONFIRM";
        clickText(device, "发布");
        assertEquals("WAITING_GRAB false false", o.statusCode + " " + o.takingProduct + " " + o.agentCharge);
    }
}
