package com.quavora.scrat.ui.activity;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrFrameLayout;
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

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryActivityTest {
    private Device device;

    @Before
    public void setUp() {
        device = new Device();
        device.loginAs("13800138000", "abc123");
        pass();
        ((NavigationView) device.find("nav_view")).getMenu().performIdentifierAction(R.id.nav_history_order, 0);
        device.settle();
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
        return ReflectionHelpers.getField(device.top(), "adapter");
    }

    private void loadMore() {
        ((PtrFrameLayout) device.find("refresh_layout")).performLoadMore();
        device.settle();
    }

    /** The order's row in the history list, scrolled into view. */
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

    @Test
    public void historyPagesAndOpensTheOrdersDetail() {
        assertTrue(device.top() instanceof OrderHistoryActivity);
        assertEquals("历史工单", device.text("header_title"));
        assertEquals(10, adapter().getItemCount());
        loadMore();
        assertEquals(11, adapter().getItemCount());
        loadMore();
        assertEquals(11, adapter().getItemCount());
        assertEquals("10023", adapter().getItem(0).orderId);

        View row = row("10015");
        assertEquals("状态：已完成", ((TextView) row.findViewById(R.id.item_order_status)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.item_order_action).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_order_edit).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_order_publish).getVisibility());
        row.performClick();
        device.settle();

        assertTrue(device.top() instanceof OrderHistoryDetailActivity);
        assertEquals(device.server.state.order("10015").orderNumber, device.text("order_id"));
        assertEquals("已完成", device.text("order_status"));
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
    public void callingFromTheHistoryListAndDetailDialsOnceGranted() {
        loadMore();
        row("10016").findViewById(R.id.item_order_customer_container).performClick();
        device.settle();
        OrderDetailActivityTest.answerCallRequest(device.top(), device.external, false);
        device.settle();
        assertNull(OrderDetailActivityTest.lastCall(device.external));
        row("10016").findViewById(R.id.item_order_customer_container).performClick();
        device.settle();
        OrderDetailActivityTest.answerCallRequest(device.top(), device.external, true);
        device.settle();
        assertEquals("tel:13512340002", OrderDetailActivityTest.lastCall(device.external));

        shadowOf(device.top().getApplication()).denyPermissions(android.Manifest.permission.CALL_PHONE);
        row("10017").performClick();
        device.settle();
        device.click("customer_name_container");
        OrderDetailActivityTest.answerCallRequest(device.top(), device.external, true);
        device.settle();
        assertTrue(device.top() instanceof OrderHistoryDetailActivity);
        assertEquals("tel:13512340004", OrderDetailActivityTest.lastCall(device.external));
    }
}
