/*
 * Tests the recharge screen opened from the wallet. Submitting an amount creates a WAITING_PAY
 * recharge transaction on the server, and the wallet figures stay as they were until the test
 * itself marks it paid. The test holds the server state's lock while it reads or changes
 * transactions.
 */
package com.quavora.scrat.ui.activity;

import com.quavora.scrat.Device;
import com.quavora.scrat.R;

import org.junit.Before;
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
public class RechargeActivityTest {
    @Rule
    public final Device device = new Device();

    /**
     * Each test starts on the recharge screen, reached through the wallet in the drawer.
     */
    @Before
    public void setUp() {
        device.loginAs("13800138000", "abc123");
        openFromDrawer(device, R.id.nav_wallet);
        device.click("wallet_recharge");
        assertTrue(device.top() instanceof RechargeActivity);
    }

    /**
     * Copies the waiting transactions into a new list, so the caller can keep them after the lock
     * is released.
     */
    private List<State.Transaction> unpaid() {
        List<State.Transaction> out = new ArrayList<>();
        synchronized (device.server.state) {
            for (State.Transaction t : device.server.state.transactions)
                if ("WAITING_PAY".equals(t.statusCode)) out.add(t);
        }
        return out;
    }

    @Test
    public void aRechargeIsSentAsAPrepayAndTheBalanceStaysUntilPaid() {
        device.type("recharge_amount", "100");
        device.click("recharge_submit");
        // The toast ends with the amount formatted to two decimals and the waiting status; the
        // full toast is the failure message.
        assertTrue(device.toast(), device.toast().endsWith("&amount=100.00&status=WAITING_PAY"));
        List<State.Transaction> unpaid = unpaid();
        assertEquals(1, unpaid.size());
        assertEquals("RECHARGE", unpaid.get(0).typeCode);
        assertEquals(100.0, unpaid.get(0).incomeAmount, 0);

        device.back();
        assertTrue(device.top() instanceof WalletActivity);
        // While unpaid, the balance (5810.00) and the recharge total (7000.00) are unchanged.
        assertEquals("￥5810.00元", device.text("wallet_balance"));
        assertEquals("充值总额：7000.00元", device.text("wallet_total_recharge"));

        // The payment gateway's answer, played by the test only.
        synchronized (device.server.state) {
            unpaid.get(0).statusCode = "SUCCESS";
            unpaid.get(0).statusName = "成功";
        }
        // Opening the recharge screen and going back makes the wallet load again: 5810 + 100 =
        // 5910, and 7000 + 100 = 7100.
        device.click("wallet_recharge");
        device.back();
        assertEquals("￥5910.00元", device.text("wallet_balance"));
        assertEquals("充值总额：7100.00元", device.text("wallet_total_recharge"));
    }

    @Test
    public void emptyOrWrongAmountsAreRefused() {
        // An empty amount and a zero amount are refused with different toasts, and no transaction
        // is created.
        device.click("recharge_submit");
        assertEquals("请输入充值金额", device.toast());
        device.type("recharge_amount", "0");
        device.click("recharge_submit");
        assertEquals("请输入正确的充值金额", device.toast());
        assertTrue(unpaid().isEmpty());
    }
}
