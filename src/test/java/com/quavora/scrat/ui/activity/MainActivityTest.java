/*
 * Tests the main screen after login: paging and pull-to-refresh of current orders, the status
 * popup's filter, the empty view, the drawer's screens and permission-trimmed items, and calling
 * the service line. The static helpers act on whichever screen is on top and find views by
 * resource name through Device. The history tests reuse openFromDrawer and loadMore. Row counts
 * follow the server's seed data. With the first account, the first page holds 10 orders and one
 * more page adds 4.
 */
package com.quavora.scrat.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.quavora.scrat.Device;
import com.quavora.scrat.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final Device device = new Device();

    /** Opens the item of the main screen's drawer, as the user does; returns the screen that opens. */
    static Activity openFromDrawer(Device device, int itemId) {
        ((NavigationView) device.find("nav_view")).getMenu().performIdentifierAction(itemId, 0);
        // settle lets the queued start run, so the opened screen is on top when it is returned.
        device.settle();
        return device.top();
    }

    /** The rows of the top screen's list (the list's footer not counted). */
    static int rows(Device device) {
        RecyclerView list = (RecyclerView) device.find("recycler_view");
        // The list's adapter is a header/footer wrapper. Its inner adapter counts only data rows,
        // so the footer is left out.
        return ((RecyclerAdapterWithHF) list.getAdapter()).getAdapter().getItemCount();
    }

    /** Asks the top screen's list for its next page: taps the footer row at its end. */
    static void loadMore(Device device) {
        RecyclerView list = (RecyclerView) device.find("recycler_view");
        // The wrapper's last position is the footer. With 10 data rows it is index 10, and tapping
        // it asks for the next page.
        device.row("recycler_view", list.getAdapter().getItemCount() - 1).performClick();
        device.settle();
    }

    /** Scrolls the top screen's list to its top, pulls it down and lets go, to reload it. */
    static void refresh(Device device) {
        // Bringing row 0 into view first puts the list at its top, so the drag that follows pulls
        // the refresh layout rather than scrolling the list.
        device.row("recycler_view", 0);
        device.drag(device.find("refresh_layout"), 100, 10, 210, 410);
    }

    private List<String> shown(String idName) {
        RecyclerView list = (RecyclerView) device.find("recycler_view");
        // A 480-wide, 100000-tall exact measure and layout gives a child view to every row.
        // Without it, rows past a normal screen height would have no views and would be missed by
        // the loop.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        List<String> out = new ArrayList<>();
        // The id name is resolved at run time. Children without that view, such as the footer,
        // return null and are skipped.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView v = list.getChildAt(i).findViewById(id);
            if (v != null) out.add(v.getText().toString());
        }
        return out;
    }

    /** The numbers dialled so far (the permission prompt's intent also lands in device.external). */
    private List<String> calls() {
        List<String> out = new ArrayList<>();
        // Only ACTION_CALL intents count, which keeps the permission prompt's intent out of the
        // list.
        for (Intent i : device.external) if (Intent.ACTION_CALL.equals(i.getAction())) out.add(i.getData().toString());
        return out;
    }

    private PopupWindow openStatusPopup() {
        device.click("menu_order_status");
        // The status button shows a popup, and the shadow application hands back the most recent
        // one.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window;
    }

    private void pick(PopupWindow window, String label) {
        LinearLayout container = window.getContentView().findViewById(R.id.order_type_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            Button b = (Button) container.getChildAt(i);
            if (b.getText().toString().equals(label)) {
                b.performClick();
                device.settle();
                return;
            }
        }
        // Fails the test when no button carries the label, instead of carrying on with the old
        // filter.
        throw new AssertionError("no order type " + label);
    }

    @Test
    public void currentOrdersLoadPageByPageAndARowOpensItsDetail() {
        device.loginAs("13800138000", "abc123");
        assertEquals(10, rows(device));
        assertEquals("状态：待确认", shown("item_order_status").get(0));

        loadMore(device);
        // 10 + 4 = 14. The distinct-number check below shows the second page repeated no row from
        // the first.
        assertEquals(14, rows(device));
        assertEquals(14, new HashSet<>(shown("item_order_number")).size());
        loadMore(device);
        // A third request adds nothing because this account has no more orders.
        assertEquals(14, rows(device));

        refresh(device);
        // A refresh reloads only the first page, so the count drops from 14 back to 10.
        assertEquals(10, rows(device));
        // the list is back in place once the reload has answered
        assertEquals(0f, device.find("recycler_view").getTranslationY(), 0f);

        String number = shown("item_order_number").get(1);
        RecyclerView list = (RecyclerView) device.find("recycler_view");
        list.getChildAt(1).performClick();
        device.settle();
        assertTrue(device.top() instanceof OrderDetailActivity);
        // The detail receives the order id as the ORDER_DETAIL_ID extra. Its server order must
        // carry the number of the tapped row.
        String id = device.top().getIntent().getStringExtra("ORDER_DETAIL_ID");
        assertEquals(number, device.server.state.order(id).orderNumber);
    }

    @Test
    public void statusPopupListsTheServerCategoriesAndReloadsWithThePickedOne() {
        device.loginAs("13800138000", "abc123");
        PopupWindow window = openStatusPopup();
        LinearLayout container = window.getContentView().findViewById(R.id.order_type_container);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) labels.add(((Button) container.getChildAt(i)).getText().toString());
        assertEquals("全部", labels.get(0));
        // One button per server category, with 全部 first.
        assertEquals(device.server.state.orderCategories.size(), labels.size());

        pick(window, "待上门");
        assertFalse(window.isShowing());
        assertEquals("待上门", device.text("menu_order_status"));
        // The 待上门 filter returns 4 orders, each in one of three statuses. Since 4 is less than a
        // full page of 10, load-more adds nothing.
        assertEquals(4, rows(device));
        for (String s : shown("item_order_status")) assertTrue(s, s.matches("状态：(待联系客户|待发货|待签到)"));
        loadMore(device);
        assertEquals(4, rows(device));

        // Back to all: a full first page switches load-more on again; the popup keeps one button a type.
        window = openStatusPopup();
        // Reopening keeps the same button count, so the buttons are not added a second time.
        assertEquals(labels.size(), container.getChildCount());
        pick(window, "全部");
        // Back to all: a full page of 10 turns load-more on again, and the next page brings the
        // count to 14.
        assertEquals(10, rows(device));
        loadMore(device);
        assertEquals(14, rows(device));
    }

    @Test
    public void anEmptyListShowsTheEmptyView() {
        device.loginAs("13900139000", "abc456");
        // The second account has 2 current orders. 服务中 has none of them and 待确认 has one.
        assertEquals(2, rows(device));
        assertEquals(View.GONE, device.find("emptyview").getVisibility());

        pick(openStatusPopup(), "服务中");
        assertEquals(0, rows(device));
        assertEquals(View.VISIBLE, device.find("emptyview").getVisibility());
        assertEquals("这里还没有内容", device.text("emptyview_text"));

        pick(openStatusPopup(), "待确认");
        assertEquals(1, rows(device));
        assertEquals(View.GONE, device.find("emptyview").getVisibility());
    }

    @Test
    public void drawerOpensEachScreenAndItsHeaderShowsTheMerchant() {
        MainActivity main = (MainActivity) device.loginAs("13800138000", "abc123");
        NavigationView nav = (NavigationView) device.find("nav_view");
        View header = nav.getHeaderView(0);
        assertEquals("13800138000", ((TextView) header.findViewById(R.id.menu_mobile)).getText().toString());
        ImageView avatar = header.findViewById(R.id.menu_avatar);
        // The logo replaces the placeholder (drawables of one resource share their constant state).
        Drawable.ConstantState placeholder = main.getResources().getDrawable(R.mipmap.icon_avatar, null).getConstantState();
        // waitFor must report true, meaning the avatar's drawable stopped sharing the
        // placeholder's constant state once the logo loaded.
        assertTrue(device.waitFor(() -> avatar.getDrawable().getConstantState() != placeholder));

        int[] items = {R.id.nav_user_center, R.id.nav_co_info, R.id.nav_history_order, R.id.nav_product,
                R.id.nav_wallet, R.id.nav_dealer, R.id.nav_setting};
        Class<?>[] screens = {MyActivity.class, EditMerchantActivity.class, OrderHistoryActivity.class,
                ProductListActivity.class, WalletActivity.class, DealerManagerActivity.class, SettingActivity.class};
        // items and screens are parallel arrays, so item i must open screens[i]. Back must return
        // to the same MainActivity instance each time.
        for (int i = 0; i < items.length; i++) {
            assertEquals(screens[i], openFromDrawer(device, items[i]).getClass());
            device.back();
            assertTrue(device.top() == main);
        }
    }

    @Test
    public void drawerDropsTheItemsTheLoginMayNotRead() {
        device.loginAs("13900139000", "abc456");
        Menu menu = ((NavigationView) device.find("nav_view")).getMenu();
        assertNull(menu.findItem(R.id.nav_wallet));
        assertNull(menu.findItem(R.id.nav_dealer));
        assertNotNull(menu.findItem(R.id.nav_co_info));
        assertNotNull(menu.findItem(R.id.nav_product));
        // Without the wallet and dealer items, the second account's drawer keeps 5 entries.
        assertEquals(5, menu.size());
    }

    @Test
    public void serviceLineAsksForCallPhoneThenDials() {
        MainActivity main = (MainActivity) device.loginAs("13800138000", "abc123");
        assertEquals("客服电话：400-826-5588", device.text("menu_phone_number"));

        // Denied: nothing is dialled, the user is pointed to the settings.
        device.click("menu_phone_number");
        // The first tap has no grant yet, so it asks for CALL_PHONE.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        device.answerPermissions(false);
        assertTrue(calls().isEmpty());
        assertEquals("您已禁止拨打电话权限，请在设置中打开", device.toast());

        // Granted at the prompt: the pending number is dialled.
        device.click("menu_phone_number");
        // The second tap asks again and dials nothing while the prompt is open. The grant then
        // dials the held number.
        assertTrue(calls().isEmpty());
        device.answerPermissions(true);
        assertEquals("[tel:400-826-5588]", calls().toString());

        // Once granted, a tap dials at once.
        device.click("menu_phone_number");
        // With the permission held, the third tap dials without a prompt, which makes two calls in
        // all.
        assertEquals(2, calls().size());
    }
}
