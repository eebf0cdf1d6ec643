/*
 * Tests the product list opened from the drawer: pages of ten with the newest product first,
 * loading more, deleting after a confirmation, and a reload from the first page on return from a
 * product's detail. Products are deleted by setting the deleted flag in the server's State
 * directly, which plays a change made elsewhere while the detail is open. A second merchant, who
 * cannot edit, checks the hidden edit buttons and the empty view.
 */
package com.quavora.scrat.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.quavora.scrat.Device;
import com.quavora.scrat.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

import static com.quavora.scrat.ui.activity.MainActivityTest.loadMore;
import static com.quavora.scrat.ui.activity.MainActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest {
    @Rule
    public final Device device = new Device();

    /**
     * Logs in with the given account and opens the list from the drawer; the cast fails if another
     * screen opened.
     */
    private ProductListActivity openFromDrawer(String mobile, String password) {
        device.loginAs(mobile, password);
        return (ProductListActivity) MainActivityTest.openFromDrawer(device, R.id.nav_product);
    }

    /** The row at this position, scrolled to and laid out. */
    private View row(int pos) {
        return device.row("recycler_view", pos);
    }

    /**
     * Goes through row(), so the row is scrolled into view and laid out before its name is read.
     */
    private String name(int pos) {
        return ((TextView) row(pos).findViewById(R.id.item_list_product_name)).getText().toString();
    }

    /** The product of this id on the server. */
    static State.Product product(Device device, String id) {
        for (State.Product p : device.server.state.products) if (p.id.equals(id)) return p;
        throw new AssertionError(id);
    }

    @Test
    public void drawerOpensTheListPagedByTenAndItReloadsOnReturn() {
        ProductListActivity screen = openFromDrawer("13800138000", "abc123");
        assertEquals("商品列表", device.text("header_title"));
        // The first page holds ten products, with product 1012 on top.
        assertEquals(10, rows(device));
        assertEquals("【凯迪仕】人脸识别智能锁", name(0));
        assertEquals("分类：智能门锁", ((TextView) row(0).findViewById(R.id.item_list_product_category)).getText().toString());
        assertEquals("货号：KDS-K20", ((TextView) row(0).findViewById(R.id.item_list_product_number)).getText().toString());
        assertEquals("型号：K20", ((TextView) row(0).findViewById(R.id.item_list_product_model_number)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.emptyview).getVisibility());

        loadMore(device);
        // The second page adds the last two, twelve in all, with 1001 at the end.
        assertEquals(12, rows(device));
        assertEquals("【恒洁】智能马桶盖", name(11));

        // Another device deletes the newest product while the detail is open.
        row(0).performClick();
        device.settle();
        assertTrue(device.top() instanceof ProductDetailActivity);
        // Deleted on the server while the detail is open; going back reloads the first page, which
        // again has ten rows with the next product on top.
        product(device, "1012").deleted = true;
        device.back();
        assertEquals(10, rows(device));
        assertEquals("【德施曼】指纹密码锁", name(0));
    }

    @Test
    public void deleteAsksFirstThenTheListReloadsWithoutIt() {
        openFromDrawer("13800138000", "abc123");
        row(0).findViewById(R.id.item_list_product_delete).performClick();
        device.settle();
        assertEquals("确认要删除该商品吗？", device.text("dialog_confirm_or_cancel_msg"));
        // Declining the dialog leaves the product on the server.
        device.click("dialog_confirm_or_cancel_cancel");
        assertFalse(product(device, "1012").deleted);

        row(0).findViewById(R.id.item_list_product_delete).performClick();
        device.settle();
        device.click("dialog_confirm_or_cancel_confirm");
        assertEquals("删除成功", device.toast());
        assertTrue(product(device, "1012").deleted);
        // Confirming deletes it and reloads the list: ten rows, and the next product moves to the
        // top.
        assertEquals(10, rows(device));
        assertEquals("【德施曼】指纹密码锁", name(0));
    }

    @Test
    public void readOnlyMerchantGetsNoEditButtonsAndTheEmptyView() {
        // This merchant has just two products and no edit rights, so the header button and each
        // row's edit and delete buttons are hidden.
        ProductListActivity screen = openFromDrawer("13900139000", "abc456");
        assertEquals(2, rows(device));
        assertEquals(View.GONE, screen.findViewById(R.id.header_rightbtn).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.item_list_product_edit).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.item_list_product_delete).getVisibility());

        row(0).performClick();
        device.settle();
        // With both products deleted on the server, the reloaded list is empty and the empty view
        // shows its text.
        product(device, "2001").deleted = true;
        product(device, "2002").deleted = true;
        device.back();
        assertEquals(0, rows(device));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyview).getVisibility());
        assertEquals("这里还没有内容", device.text("emptyview_text"));
    }
}
