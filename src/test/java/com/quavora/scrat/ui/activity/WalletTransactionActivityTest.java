/*
 * Robolectric tests for the balance detail list. The first test opens it from the wallet screen's
 * header and checks that it loads ten rows per page. Load more adds the remaining three rows and
 * then nothing, and a refresh goes back to the first ten. The second test uses an account with no
 * transactions, which must show the empty view and its text instead of rows.
 */
package com.quavora.scrat.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavora.scrat.Device;
import com.quavora.scrat.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.quavora.scrat.ui.activity.MainActivityTest.loadMore;
import static com.quavora.scrat.ui.activity.MainActivityTest.openFromDrawer;
import static com.quavora.scrat.ui.activity.MainActivityTest.refresh;
import static com.quavora.scrat.ui.activity.MainActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WalletTransactionActivityTest {
    @Rule
    public final Device device = new Device();

    private String cell(View row, int id) {
        // The cast to TextView holds only for ids that name text cells in the row layout.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void transactionsComeTenAPageWithRefreshAndLoadMore() {
        device.loginAs("13800138000", "abc123");
        openFromDrawer(device, R.id.nav_wallet);
        ViewGroup right = (ViewGroup) device.find("right_container");
        // The entry to the details is the last view in the header's right container, found by its
        // place because it has no id.
        right.getChildAt(right.getChildCount() - 1).performClick();
        device.settle();
        assertTrue(device.top() instanceof WalletTransactionActivity);
        assertEquals("余额明细", device.text("header_title"));
        assertEquals(10, rows(device));

        View newest = device.row("recycler_view", 0);
        assertEquals("4013", cell(newest, R.id.item_balance_id));
        assertEquals("工单支付", cell(newest, R.id.item_balance_type));
        assertEquals("0.00", cell(newest, R.id.item_balance_income));
        assertEquals("80.00", cell(newest, R.id.item_balance_expense));
        // The newest row's running amount, 5810.00, matches the wallet balance shown on the wallet
        // screen.
        assertEquals("5810.00", cell(newest, R.id.item_balance_amount));

        loadMore(device);
        // The server holds 13 transactions, so the second page adds 3 rows to the first 10.
        assertEquals(13, rows(device));
        loadMore(device);
        // A further load more adds nothing once every row is loaded.
        assertEquals(13, rows(device));

        refresh(device);
        // Refresh reloads only the first page, so the list goes from 13 back to 10 rows and the
        // empty view stays hidden.
        assertEquals(10, rows(device));
        assertEquals(View.GONE, device.find("emptyview").getVisibility());
    }

    @Test
    public void aWalletWithoutTransactionsShowsTheEmptyView() {
        device.loginAs("13700137000", "abc789");
        // This login's wallet has no transactions on the server.
        device.start(WalletTransactionActivity.class);
        assertEquals(0, rows(device));
        assertEquals(View.VISIBLE, device.find("emptyview").getVisibility());
        assertEquals("这里还没有内容", device.text("emptyview_text"));
    }
}
