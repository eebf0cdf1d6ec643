/*
 * Checks that the wallet screen shows the server's balance and totals, formatted with currency
 * text; here the 5810.00 balance equals 7000.00 recharged minus 1190.00 spent. A login without
 * balance rights gets the server's refusal as a toast, and the balance view keeps its default
 * 0.00.
 */
package com.quavora.scrat.ui.activity;

import com.quavora.scrat.Device;
import com.quavora.scrat.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.quavora.scrat.ui.activity.MainActivityTest.openFromDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {
    @Rule
    public final Device device = new Device();

    @Test
    public void walletShowsTheBalanceAndTheTotalsFromTheServer() {
        device.loginAs("13800138000", "abc123");
        assertTrue(openFromDrawer(device, R.id.nav_wallet) instanceof WalletActivity);
        assertEquals("￥5810.00元", device.text("wallet_balance"));
        assertEquals("充值总额：7000.00元", device.text("wallet_total_recharge"));
        assertEquals("支出总额：1190.00元", device.text("wallet_total_expense"));
    }

    @Test
    public void aLoginWithoutBalanceRightsGetsTheServerRefusal() {
        device.loginAs("13900139000", "abc456");
        device.start(WalletActivity.class);
        assertEquals("当前账号没有此操作权限", device.toast());
        assertEquals("0.00", device.text("wallet_balance"));
    }
}
