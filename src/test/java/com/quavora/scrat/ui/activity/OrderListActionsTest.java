/*
 * Drives each order row's action button against the stub server, with the seeded merchant logged
 * in before each test. A test finds the row through orderRow, which pages on with loadMore until
 * the order shows. It clicks the row's action, then answers the confirm dialog or fills the
 * shipping form (company wheel, waybill number, receipt photo). It then checks the toast, the
 * order in the server's State, and the reloaded row. The shipping test stores a PNG in the
 * Pictures folder before the picker opens, so pickFirstPicture has a picture to tick.
 */
package com.quavora.scrat.ui.activity;

import android.view.View;
import android.widget.Button;

import com.quavora.scrat.Device;
import com.quavora.scrat.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.State;

import static com.quavora.scrat.ui.activity.OrderSteps.PNG;
import static com.quavora.scrat.ui.activity.OrderSteps.choose;
import static com.quavora.scrat.ui.activity.OrderSteps.orderRow;
import static com.quavora.scrat.ui.activity.OrderSteps.orders;
import static com.quavora.scrat.ui.activity.OrderSteps.pickFirstPicture;
import static com.quavora.scrat.ui.activity.OrderSteps.putPicture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The order list's row actions: cancel, and ship the products (EditAddressActivity). */
@RunWith(RobolectricTestRunner.class)
public class OrderListActionsTest {
    @Rule
    public final Device device = new Device();

    @Before
    public void setUp() {
        // Logging in puts the screen with the order list on top; orders() and orderRow() read that
        // list through the top screen's adapter.
        device.loginAs("13800138000", "abc123");
    }

    /**
     * Scans only the rows already loaded into the adapter, not the server, and unlike orderRow it
     * never loads more pages.
     */
    private boolean listed(String orderId) {
        for (int i = 0; i < orders(device).getItemCount(); i++) if (orders(device).getItem(i).orderId.equals(orderId)) return true;
        return false;
    }

    /**
     * The row's one action button, whose text and visibility follow the order's status; tests
     * fetch it again after each change instead of keeping the old view.
     */
    private Button action(String orderId) {
        return (Button) orderRow(device, orderId).findViewById(R.id.item_order_action);
    }

    @Test
    public void cancelledOrderLeavesTheCurrentList() {
        action("10004").performClick();
        device.settle();
        assertEquals("确定要取消工单吗", device.text("dialog_confirm_or_cancel_msg"));
        device.click("dialog_confirm_or_cancel_confirm");

        // Ten rows after the cancel show the list was fetched again rather than just trimmed: the
        // cancelled order is gone and the rest of the first page is still there.
        assertEquals("取消成功", device.toast());
        assertEquals("CANCELED", device.server.state.order("10004").statusCode);
        assertTrue(!listed("10004") && listed("10001") && orders(device).getItemCount() == 10);
    }

    @Test
    public void shippingSendsCompanyNumberAndReceiptPhoto() throws Exception {
        // Must run before the picker opens, so that the picker lists this picture first.
        putPicture("receipt.png");

        Button ship = action("10008");
        assertEquals(View.VISIBLE, ship.getVisibility());
        assertEquals("发货", ship.getText().toString());
        ship.performClick();
        device.settle();
        assertTrue(device.top() instanceof EditAddressActivity);
        // The shipping form opens with the address of artisan A1 taken from the server state.
        assertEquals(device.server.state.artisan("A1").address, device.text("edit_address_address"));

        device.click("edit_address_delivery_company");
        // Turns the company wheel to position 1; the test expects that company's name in the field
        // and sends its id, YTO, to the server.
        choose(device, "options1", 1);
        device.click("android:button1");
        assertEquals("圆通速递", device.text("edit_address_delivery_company"));
        device.type("edit_address_delivery_number", "YT9876543210");

        device.click("photo_content");
        pickFirstPicture(device);
        // The delete button of the photo only shows once the picture is in place, so the test
        // waits for it before submitting.
        final View uploaded = device.find("photo_delete");
        assertTrue(device.waitFor(() -> uploaded.getVisibility() == View.VISIBLE));

        device.click("edit_address_submit");
        assertEquals("发货成功", device.toast());
        assertTrue(device.top() instanceof MainActivity);
        State.Order o = device.server.state.order("10008");
        assertEquals("WAITING_SIGN", o.statusCode);
        assertEquals("YT9876543210", o.deliveryOrderNumber);
        assertEquals("YTO", o.deliveryCompanyId);
        // The receipt URL is the server's base URL, one separator character, then the object key;
        // cutting length + 1 characters leaves the key, and the stored bytes must equal the PNG
        // that was picked.
        String key = o.deliveryReceiptUrl.substring(device.server.url().length() + 1);
        assertArrayEquals(PNG, device.server.state.objects.get(key).bytes);
        // The row is back on the main screen with the new status, and since the order now waits
        // for sign-in it has no action.
        assertEquals("状态：待签到", ((android.widget.TextView) orderRow(device, "10008").findViewById(R.id.item_order_status)).getText().toString());
        assertEquals(View.GONE, action("10008").getVisibility());
    }

    @Test
    public void rowActionsFollowTheStatusAndAskBeforeActing() {
        // The id doubles as the assertion message, so a failure names the order whose cancel
        // button is wrong.
        for (String id : Arrays.asList("10001", "10005", "10007")) {
            assertEquals(id, "取消", action(id).getText().toString());
            assertEquals(id, View.VISIBLE, action(id).getVisibility());
        }
        // Publishing is offered on 10001 and editing is hidden on 10005, while 10009 and 10011
        // show no action at all.
        assertEquals(View.VISIBLE, orderRow(device, "10001").findViewById(R.id.item_order_publish).getVisibility());
        assertEquals(View.GONE, orderRow(device, "10005").findViewById(R.id.item_order_edit).getVisibility());
        assertEquals(View.GONE, action("10009").getVisibility());
        assertEquals(View.GONE, action("10011").getVisibility());

        // Saying no in the dialog keeps the order.
        action("10007").performClick();
        device.settle();
        device.click("dialog_confirm_or_cancel_cancel");
        // Because the dialog was declined, the server still holds the order's earlier status.
        assertEquals("WAITING_CONTACT_CUSTOMER", device.server.state.order("10007").statusCode);

        // Shipping needs a company first, then a waybill number.
        action("10008").performClick();
        device.settle();
        // An empty form stops at the company first; confirming the wheel without turning it picks
        // a company, so the next submit stops at the waybill number.
        device.click("edit_address_submit");
        assertEquals("请选择快递公司", device.toast());
        device.click("edit_address_delivery_company");
        device.click("android:button1");
        device.click("edit_address_submit");
        assertEquals("请填写快递单号", device.toast());
        // Neither refused submit reached the server: the status is unchanged and no delivery info
        // was stored.
        State.Order o = device.server.state.order("10008");
        assertEquals("WAITING_DELIVERY", o.statusCode);
        assertNull(o.deliveryInfo);
    }

    @Test
    public void shippingWithoutTheCompanyListPicksNoCompany() {
        Button ship = action("10008");
        // With the server stopped before the click, the form cannot load companies, so confirming
        // the empty picker leaves the field blank and submitting is refused on the device.
        device.server.stop();
        ship.performClick();
        device.settle();
        device.click("edit_address_delivery_company");
        device.click("android:button1");
        assertEquals("", device.text("edit_address_delivery_company"));
        device.click("edit_address_submit");
        assertEquals("请选择快递公司", device.toast());
    }
}
