/*
 * Tests the dealer list screen and supplies helpers that the add, edit and search tests reuse:
 * opening the list from the drawer, reading rows, clicking a row's button and reaching the
 * load-more footer. Rows are read from a ListView forced to a tall layout so that every loaded row
 * has a view. The tests change the stub server's dealers directly, then page, pull to refresh or
 * delete, and compare the rows with the server state.
 */
package com.quavora.scrat.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavora.scrat.Device;
import com.quavora.scrat.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;

import static com.quavora.scrat.ui.activity.MainActivityTest.openFromDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DealerManagerActivityTest {
    @Rule
    public final Device device = new Device();

    /** Logs in and opens the dealer list from the drawer, as the user does. */
    static DealerManagerActivity openList(Device device) {
        device.loginAs("13800138000", "abc123");
        return (DealerManagerActivity) openFromDrawer(device, R.id.nav_dealer);
    }

    /** The top screen's dealer list, laid out tall enough to show every row. */
    private static ListView list(Device device) {
        // The 480 by 20000 pixel measure and layout make the ListView build a child for every
        // loaded row, since it only creates views for rows that fit; rows and clickRow rely on
        // this.
        ListView lv = device.top().findViewById(R.id.list_view);
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 20000);
        return lv;
    }

    /** The rows on screen: "name mobile note" each. */
    static List<String> rows(Device device) {
        ListView lv = list(device);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            // Skips children without a name view, such as the load-more footer.
            if (row.findViewById(R.id.name_tv) != null) {
                rows.add(((TextView) row.findViewById(R.id.name_tv)).getText() + " "
                        + ((TextView) row.findViewById(R.id.phone_tv)).getText() + " "
                        + ((TextView) row.findViewById(R.id.remark_tv)).getText());
            }
        }
        return rows;
    }

    /** Clicks a button (edit_btn, delete_btn) of the row at the position. */
    static void clickRow(Device device, int row, int buttonId) {
        ListView lv = list(device);
        // Turns a data position into a child index by adding header views and subtracting the
        // first visible position; with no headers and first visible 0, row 1 is child 1.
        lv.getChildAt(row + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition()).findViewById(buttonId).performClick();
        // Settles so the dialog or screen the click opens is present before the caller checks it.
        device.settle();
    }

    /** The load-more footer's text view. */
    static TextView footer(Device device) {
        ListView lv = list(device);
        // Takes the footer to be the last child, with its text as that child's first view.
        return (TextView) ((ViewGroup) lv.getChildAt(lv.getChildCount() - 1)).getChildAt(0);
    }

    /** A finger pulling the list down by dy pixels. */
    private void pull(float dy) {
        // Eleven points from y 10 to 10 plus dy in equal steps; for dy 400 they are 10, 50, 90 and
        // so on up to 410.
        float[] ys = new float[11];
        for (int i = 0; i <= 10; i++) {
            ys[i] = 10 + dy * i / 10;
        }
        device.drag(list(device), 100, ys);
    }

    private List<State.Dealer> dealersOfM1() {
        List<State.Dealer> l = new ArrayList<>();
        for (State.Dealer d : device.server.state.dealers) if (d.merchantId.equals("M1")) l.add(d);
        return l;
    }

    /** Keeps only the first n dealers of the seeded merchant on the server. */
    private void keepDealers(int n) {
        List<State.Dealer> all = device.server.state.dealers;
        for (int i = all.size() - 1; i >= 0; i--) {
            // Ids count up from 3001, so with n of 10 every M1 dealer above 3010 is removed;
            // walking backwards keeps removals from shifting indexes still to visit.
            if (all.get(i).merchantId.equals("M1") && Integer.parseInt(all.get(i).id) > 3000 + n) {
                all.remove(i);
            }
        }
    }

    @Test
    public void listOpensFromTheDrawerPagesAndRefreshes() {
        openList(device);
        assertEquals("经销商管理", device.text("header_title"));
        List<String> rows = rows(device);
        // The first page shows 10 of M1's 11 dealers, with a visible 查看更多 footer.
        assertEquals(10, rows.size());
        assertEquals("拱墅顺达电器商行 13605710011 ", rows.get(0));
        assertEquals("查看更多", footer(device).getText().toString());
        assertEquals(View.VISIBLE, footer(device).getVisibility());

        footer(device).performClick();
        device.settle();
        rows = rows(device);
        assertEquals(11, rows.size());
        assertEquals("杭州家家乐建材经营部 13605710001 西湖区门店", rows.get(10));
        // The second page brought one row, fewer than a page, so the footer is hidden.
        assertEquals(View.GONE, footer(device).getVisibility());

        // A dealer put straight into server state shows only after the pull refresh, which reloads
        // the first page back down to 10 rows.
        State.Dealer d = new State.Dealer();
        d.id = "3999";
        d.merchantId = "M1";
        d.fullName = "新到经销商";
        d.mobile = "13605719999";
        device.server.state.dealers.add(d);
        pull(400);
        rows = rows(device);
        assertEquals(10, rows.size());
        assertEquals("新到经销商 13605719999 ", rows.get(0));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheRow() {
        openList(device);
        clickRow(device, 1, R.id.delete_btn);
        assertEquals("确定删除", device.text("dialog_confirm_or_cancel_msg"));
        device.click("dialog_confirm_or_cancel_cancel");
        // Cancel keeps the 10 rows and all 11 dealers.
        assertEquals(10, rows(device).size());
        assertEquals(11, dealersOfM1().size());

        clickRow(device, 1, R.id.delete_btn);
        device.click("dialog_confirm_or_cancel_confirm");
        assertEquals("删除成功", device.toast());
        List<String> rows = rows(device);
        assertEquals(9, rows.size());
        // Row 1, dealer 3010, is gone and the next dealer moves up.
        assertEquals("拱墅顺达电器商行 13605710011 ", rows.get(0));
        assertEquals("萧山恒泰建材 13605710009 ", rows.get(1));
        assertEquals(10, dealersOfM1().size());
        for (State.Dealer d : dealersOfM1()) assertTrue(!d.id.equals("3010"));
    }

    @Test
    public void fullLastPageEndsOnAnEmptyOneAndTheEmptyViewFollowsTheRows() {
        // With exactly 10 dealers the first page is full, so the footer still shows; loading more
        // gets an empty page, which hides the footer without adding rows.
        keepDealers(10);
        DealerManagerActivity screen = openList(device);
        assertEquals(10, rows(device).size());
        assertEquals(View.VISIBLE, footer(device).getVisibility());
        footer(device).performClick();
        device.settle();
        assertEquals(10, rows(device).size());
        assertEquals(View.GONE, footer(device).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.empty_view).getVisibility());

        // Cuts the server down to one dealer, refreshes and deletes it, so the empty view takes
        // over from the rows.
        keepDealers(1);
        pull(400);
        assertEquals(1, rows(device).size());
        clickRow(device, 0, R.id.delete_btn);
        device.click("dialog_confirm_or_cancel_confirm");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view).getVisibility());
        assertEquals("这里没有内容", device.text("emptyview_text"));
        assertEquals(0, dealersOfM1().size());
    }
}
