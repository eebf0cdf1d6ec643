package com.quavora.scrat.ui.activity;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.quavora.scrat.Device;
import com.quavora.scrat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest {
    private Device device;

    @Before
    public void setUp() {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.shutdown();
    }

    /** Settles, lets the clock pass the list's delayed refresh, settles again. */
    private void pass() {
        device.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        device.settle();
    }

    private ProductListActivity openFromDrawer(String mobile, String password) {
        MainActivity main = (MainActivity) device.loginAs(mobile, password);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_product, 0);
        pass();
        return (ProductListActivity) device.top();
    }

    private RecyclerView list() {
        return device.top().findViewById(R.id.recycler_view);
    }

    private int count() {
        return ((RecyclerAdapterWithHF) list().getAdapter()).getAdapter().getItemCount();
    }

    /** The row at this position, scrolled to and laid out. */
    private View row(int pos) {
        RecyclerView rv = list();
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private String name(int pos) {
        return ((TextView) row(pos).findViewById(R.id.item_list_product_name)).getText().toString();
    }

    private State.Product product(String id) {
        for (State.Product p : device.server.state.products) if (p.id.equals(id)) return p;
        throw new AssertionError(id);
    }

    @Test
    public void drawerOpensTheListPagedByTenAndItReloadsOnReturn() {
        ProductListActivity screen = openFromDrawer("13800138000", "abc123");
        assertEquals("商品列表", device.text("header_title"));
        assertEquals(10, count());
        assertEquals("【凯迪仕】人脸识别智能锁", name(0));
        assertEquals("分类：智能门锁", ((TextView) row(0).findViewById(R.id.item_list_product_category)).getText().toString());
        assertEquals("货号：KDS-K20", ((TextView) row(0).findViewById(R.id.item_list_product_number)).getText().toString());
        assertEquals("型号：K20", ((TextView) row(0).findViewById(R.id.item_list_product_model_number)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.emptyview).getVisibility());

        PtrFrameLayout ptr = screen.findViewById(R.id.refresh_layout);
        ptr.performLoadMore();
        pass();
        assertEquals(12, count());
        assertEquals("【恒洁】智能马桶盖", name(11));

        // Another device deletes the newest product while the detail is open.
        row(0).performClick();
        pass();
        assertTrue(device.top() instanceof ProductDetailActivity);
        product("1012").deleted = true;
        device.back();
        pass();
        assertEquals(10, count());
        assertEquals("【德施曼】指纹密码锁", name(0));
    }

    @Test
    public void deleteAsksFirstThenTheListReloadsWithoutIt() {
        openFromDrawer("13800138000", "abc123");
        row(0).findViewById(R.id.item_list_product_delete).performClick();
        device.settle();
        assertEquals("确认要删除该商品吗？", device.text("dialog_confirm_or_cancel_msg"));
        device.click("dialog_confirm_or_cancel_cancel");
        assertFalse(product("1012").deleted);

        row(0).findViewById(R.id.item_list_product_delete).performClick();
        device.settle();
        device.click("dialog_confirm_or_cancel_confirm");
        pass();
        assertEquals("删除成功", device.toast());
        assertTrue(product("1012").deleted);
        assertEquals(10, count());
        assertEquals("【德施曼】指纹密码锁", name(0));
    }

    @Test
    public void readOnlyMerchantGetsNoEditButtonsAndTheEmptyView() {
        ProductListActivity screen = openFromDrawer("13900139000", "abc456");
        assertEquals(2, count());
        assertEquals(View.GONE, screen.findViewById(R.id.header_rightbtn).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.item_list_product_edit).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.item_list_product_delete).getVisibility());

        row(0).performClick();
        pass();
        product("2001").deleted = true;
        product("2002").deleted = true;
        device.back();
        pass();
        assertEquals(0, count());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyview).getVisibility());
        assertEquals("这里还没有内容", device.text("emptyview_text"));
    }
}
