package com.quavora.scrat.ui.activity;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTransactionActivityTest {
    private Device device;

    @Before
    public void setUp() {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.shutdown();
    }

    /** Lets the list's delayed start of a refresh (50 ms) run, then settles. */
    private void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        device.settle();
    }

    private int rows() {
        RecyclerView list = (RecyclerView) device.find("recycler_view");
        return ((RecyclerAdapterWithHF) list.getAdapter()).getAdapter().getItemCount();
    }

    private PtrFrameLayout refreshLayout() {
        return (PtrFrameLayout) device.find("refresh_layout");
    }

    private String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void transactionsComeTenAPageWithRefreshAndLoadMore() {
        device.loginAs("13800138000", "abc123");
        ((NavigationView) device.find("nav_view")).getMenu().performIdentifierAction(R.id.nav_wallet, 0);
        device.settle();
        ViewGroup right = (ViewGroup) device.find("right_container");
        right.getChildAt(right.getChildCount() - 1).performClick();
        device.settle();
        assertTrue(device.top() instanceof WalletTransactionActivity);
        assertEquals("余额明细", device.text("header_title"));
        idle();
        assertEquals(10, rows());

        RecyclerView list = (RecyclerView) device.find("recycler_view");
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View newest = list.getChildAt(0);
        assertEquals("4013", cell(newest, R.id.item_balance_id));
        assertEquals("工单支付", cell(newest, R.id.item_balance_type));
        assertEquals("0.00", cell(newest, R.id.item_balance_income));
        assertEquals("80.00", cell(newest, R.id.item_balance_expense));
        assertEquals("5810.00", cell(newest, R.id.item_balance_amount));

        refreshLayout().performLoadMore();
        device.settle();
        assertEquals(13, rows());
        refreshLayout().performLoadMore();
        device.settle();
        assertEquals(13, rows());

        refreshLayout().autoRefresh(true);
        device.settle();
        assertEquals(10, rows());
        assertEquals(View.GONE, device.find("emptyview").getVisibility());
    }

    @Test
    public void aWalletWithoutTransactionsShowsTheEmptyView() {
        device.loginAs("13700137000", "abc789");
        device.start(WalletTransactionActivity.class);
        idle();
        assertEquals(0, rows());
        assertEquals(View.VISIBLE, device.find("emptyview").getVisibility());
        assertEquals("这里还没有内容", device.text("emptyview_text"));
    }
}
