/*
 * Covers login through the Device rule. A good login opens the main screen and is kept in
 * MerchantManager, so the next start of the login screen goes straight on. A wrong password leaves
 * no stored login. Blank fields are stopped on the client: an empty field leaves the button
 * disabled, and a field of spaces gets its own toast.
 */
package com.quavora.scrat.ui.activity;

import com.quavora.scrat.Device;
import com.quavora.scrat.manager.MerchantManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final Device device = new Device();

    @Test
    public void loginOpensMainAndIsRememberedAtTheNextStart() {
        assertTrue(device.loginAs("13800138000", "abc123") instanceof MainActivity);
        // The stored login response carries the account that logged in.
        assertEquals("13800138000", MerchantManager.getInstance().getLoginResponse().account.mobile);

        device.start(LoginActivity.class);
        // With a stored login, starting LoginActivity forwards to MainActivity.
        assertTrue(device.top() instanceof MainActivity);
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        device.loginAs("13800138000", "nope");
        assertTrue(device.top() instanceof LoginActivity);
        assertEquals("账号或密码错误", device.toast());
        // A refused login stores no response, so the next start still shows the login screen.
        assertNull(MerchantManager.getInstance().getLoginResponse());
    }

    @Test
    public void blankAccountIsRefusedBeforeAnyCall() {
        // an empty field leaves the button disabled: the tap does nothing
        device.loginAs("13800138000", "");
        assertFalse(device.find("login_submit").isEnabled());
        assertNull(device.toast());
        // the screen draws its own header: no action bar above it
        assertNull(((LoginActivity) device.top()).getSupportActionBar());

        // Spaces make the field non-empty, so the button is enabled, but the input still counts as
        // blank and is refused with a toast.
        device.loginAs("   ", "abc123");
        assertEquals("请输入账号", device.toast());
        device.loginAs("13800138000", "   ");
        assertEquals("请输入密码", device.toast());
        assertTrue(device.top() instanceof LoginActivity);
    }
}
