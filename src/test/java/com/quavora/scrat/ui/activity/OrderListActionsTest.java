package com.quavora.scrat.ui.activity;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.NumberPicker;

import com.quavora.scrat.Device;
import com.quavora.scrat.R;
import com.quavora.scrat.adapter.BaseAdapter;
import com.quavora.scrat.response.vo.Order;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;

import stubserver.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order list's row actions: cancel, and ship the products (EditAddressActivity). */
@RunWith(RobolectricTestRunner.class)
public class OrderListActionsTest {
    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
    private Device device;
    private MainActivity main;

    @Before
    public void setUp() {
        device = new Device();
        main = (MainActivity) device.loginAs("13800138000", "abc123");
        pass();
    }

    @After
    public void tearDown() {
        device.shutdown();
    }

    /** Lets the list's delayed refresh run (the device's clock stands still otherwise). */
    private void pass() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        device.settle();
    }

    private BaseAdapter<Order, ?> adapter() {
        return ReflectionHelpers.getField(main, "adapter");
    }

    private boolean listed(String orderId) {
        for (int i = 0; i < adapter().getItemCount(); i++) if (adapter().getItem(i).orderId.equals(orderId)) return true;
        return false;
    }

    /** The order's row in the main list, scrolled into view. */
    private View row(String orderId) {
        RecyclerView list = (RecyclerView) device.find("recycler_view");
        for (int i = 0; i < adapter().getItemCount(); i++) {
            if (adapter().getItem(i).orderId.equals(orderId)) {
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row for order " + orderId);
    }

    private Button action(String orderId) {
        return (Button) row(orderId).findViewById(R.id.item_order_action);
    }

    @Test
    public void cancelledOrderLeavesTheCurrentList() {
        action("10004").performClick();
        device.settle();
        assertEquals("确定要取消工单吗", device.text("dialog_confirm_or_cancel_msg"));
        device.click("dialog_confirm_or_cancel_confirm");

        assertEquals("取消成功", device.toast());
        assertEquals("CANCELED", device.server.state.order("10004").statusCode);
        pass();
        assertTrue(!listed("10004") && listed("10001") && adapter().getItemCount() == 10);
    }

    @Test
    public void shippingSendsCompanyNumberAndReceiptPhoto() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.write(new File(pictures, "receipt.png").toPath(), PNG);

        Button ship = action("10008");
        assertEquals(View.VISIBLE, ship.getVisibility());
        assertEquals("发货", ship.getText().toString());
        ship.performClick();
        device.settle();
        assertTrue(device.top() instanceof EditAddressActivity);
        assertEquals(device.server.state.artisan("A1").address, device.text("edit_address_address"));

        device.click("edit_address_delivery_company");
        ((NumberPicker) device.root().findViewWithTag("options1")).setValue(1);
        device.click("android:button1");
        assertEquals("圆通速递", device.text("edit_address_delivery_company"));
        device.type("edit_address_delivery_number", "YT9876543210");

        device.click("photo_content");
        View picker = device.top().getWindow().getDecorView();
        ((AdapterView<?>) picker.findViewWithTag("boxing_list")).performItemClick(null, 0, 0);
        picker.findViewWithTag("boxing_confirm").performClick();
        device.settle();
        final View uploaded = device.find("photo_delete");
        assertTrue(device.waitFor(() -> uploaded.getVisibility() == View.VISIBLE));

        device.click("edit_address_submit");
        assertEquals("发货成功", device.toast());
        assertTrue(device.top() instanceof MainActivity);
        State.Order o = device.server.state.order("10008");
        assertEquals("WAITING_SIGN", o.statusCode);
        assertEquals("YT9876543210", o.deliveryOrderNumber);
        assertEquals("YTO", o.deliveryCompanyId);
        String key = o.deliveryReceiptUrl.substring(device.server.url().length() + 1);
        assertArrayEquals(PNG, device.server.state.objects.get(key).bytes);
        pass();
        assertEquals("状态：待签到", ((android.widget.TextView) row("10008").findViewById(R.id.item_order_status)).getText().toString());
        assertEquals(View.GONE, action("10008").getVisibility());
    }

    @Test
    public void rowActionsFollowTheStatusAndAskBeforeActing() {
        for (String id : Arrays.asList("10001", "10005", "10007")) {
            assertEquals(id, "取消", action(id).getText().toString());
            assertEquals(id, View.VISIBLE, action(id).getVisibility());
        }
        assertEquals(View.VISIBLE, row("10001").findViewById(R.id.item_order_publish).getVisibility());
        assertEquals(View.GONE, row("10005").findViewById(R.id.item_order_edit).getVisibility());
        assertEquals(View.GONE, action("10009").getVisibility());
        assertEquals(View.GONE, action("10011").getVisibility());

        // Saying no in the dialog keeps the order.
        action("10007").performClick();
        device.settle();
        device.click("dialog_confirm_or_cancel_cancel");
        assertEquals("WAITING_CONTACT_CUSTOMER", device.server.state.order("10007").statusCode);

        // Shipping needs a company first, then a waybill number.
        action("10008").performClick();
        device.settle();
        device.click("edit_address_submit");
        assertEquals("请选择快递公司", device.toast());
        device.click("edit_address_delivery_company");
        device.click("android:button1");
        device.click("edit_address_submit");
        assertEquals("请填写快递单号", device.toast());
        State.Order o = device.server.state.order("10008");
        assertEquals("WAITING_DELIVERY", o.statusCode);
        assertNull(o.deliveryInfo);
    }
}
