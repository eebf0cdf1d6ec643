package com.quavora.scrat.ui.activity;

import android.support.design.widget.NavigationView;

import com.quavora.scrat.Device;
import com.quavora.scrat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {
    private Device device;

    @Before
    public void setUp() {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.shutdown();
    }

    @Test
    public void walletShowsTheBalanceAndTheTotalsFromTheServer() {
        device.loginAs("13800138000", "abc123");
        ((NavigationView) device.find("nav_view")).getMenu().performIdentifierAction(R.id.nav_wallet, 0);
        device.settle();
        assertTrue(device.top() instanceof WalletActivity);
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
