/*
 * Walks a logged-in user from the drawer to the password change screen and through each check of
 * the submit button in turn, using the code the stub server last sent and finally its stored
 * password. submitExpecting asserts both the toast and that the screen stayed open, so each step
 * proves that submit was refused.
 */
package com.quavora.scrat.ui.activity;

import com.quavora.scrat.Device;
import com.quavora.scrat.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.quavora.scrat.ui.activity.MainActivityTest.openFromDrawer;
import static com.quavora.scrat.ui.activity.OrderSteps.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangePsdActivityTest {
    @Rule
    public final Device device = new Device();

    private void submitExpecting(String toast) {
        clickText(device, "确认修改"); // the submit button has no id
        assertEquals(toast, device.toast());
        assertTrue(device.top() instanceof ChangePsdActivity);
    }

    @Test
    public void passwordChangesWithTheCodeAfterTheChecks() {
        device.loginAs("13800138000", "abc123");
        assertTrue(openFromDrawer(device, R.id.nav_user_center) instanceof MyActivity);
        device.click("change_psd");
        assertTrue(device.top() instanceof ChangePsdActivity);

        submitExpecting("请输入验证码");
        device.click("send_code");
        assertEquals("获取成功", device.toast());
        // Once a code is sent, the send button is disabled.
        assertFalse(device.find("send_code").isEnabled());
        // Takes the code the stub server sent to this number rather than guessing it.
        String code = device.server.lastCode("13800138000");
        device.type("code", code);
        submitExpecting("请输入密码");
        device.type("psd", "abc");
        submitExpecting("请输入确认密码");
        device.type("confirm_psd", "abc");
        // abc breaks the 6 to 16 character rule, and this message only appears once both password
        // fields are filled.
        submitExpecting("密码由长度为6-16位的字母和数字组成，至少包含一个字母");
        device.type("psd", "new789");
        device.type("confirm_psd", "new788");
        submitExpecting("两次密码输入不一致");
        device.type("confirm_psd", "new789");
        // Builds a wrong code that always differs from the real one: 111111 if the real code is
        // 000000, otherwise 000000.
        device.type("code", code.equals("000000") ? "111111" : "000000");
        submitExpecting("验证码错误");
        device.type("code", code);
        clickText(device, "确认修改");
        assertEquals("修改密码成功", device.toast());
        // Success goes back to the user center, and the server then holds new789 as the password.
        assertTrue(device.top() instanceof MyActivity);
        assertEquals("new789", device.server.state.accountByLogin("13800138000").password);
    }
}
