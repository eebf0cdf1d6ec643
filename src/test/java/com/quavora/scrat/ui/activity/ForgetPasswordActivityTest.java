/*
 * Walks the password-recovery flow from the login screen. An unknown mobile is refused on the
 * first screen. A known one moves on to code verification, where a wrong code is refused. The
 * correct code leads to the reset screen, where a mismatched repeat is refused and a matching pair
 * returns to login with a toast. The closing logins check that the server now rejects the old
 * password and accepts the new one.
 */
package com.quavora.scrat.ui.activity;

import com.quavora.scrat.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    @Rule
    public final Device device = new Device();

    @Test
    public void passwordIsResetWithTheCodeSentToTheCheckedMobile() {
        device.start(LoginActivity.class);
        device.click("login_forget_password");
        device.type("forget_mobile", "13600136000");
        device.click("forget_next");
        assertEquals("手机号码不存在", device.toast());
        assertTrue(device.top() instanceof ForgetPasswordActivity);
        // A mobile the server refused gets no code, so there is nothing recorded for it.
        assertNull(device.server.lastCode("13600136000"));

        device.type("forget_mobile", "13900139000");
        device.click("forget_next");
        assertTrue(device.top() instanceof VerifyInfoActivity);
        // The verification screen masks the middle four digits: 13900139000 is shown as
        // 139****9000.
        assertEquals("139****9000", device.text("verify_info_mobile"));
        String code = device.server.lastCode("13900139000"); // the send carried no mobile
        assertNotNull(code);
        // This always types a code that differs from the real one: if the real code is 000000 it
        // types 111111, otherwise 000000.
        device.type("verify_info_code", code.equals("000000") ? "111111" : "000000");
        device.click("verify_info_next");
        assertEquals("验证码错误", device.toast());
        assertTrue(device.top() instanceof VerifyInfoActivity);
        device.type("verify_info_code", code);
        device.click("verify_info_next");

        assertTrue(device.top() instanceof ResetPasswordActivity);
        device.type("reset_password", "new456");
        device.type("reset_password_repeat", "new457");
        device.click("reset_next");
        assertEquals("两次输入密码不一致", device.toast());
        device.type("reset_password_repeat", "new456");
        device.click("reset_next");
        assertEquals("修改成功，请重新登录", device.toast());
        assertTrue(device.top() instanceof LoginActivity);

        // abc456 was this account's password before the reset, so it must now fail.
        device.loginAs("13900139000", "abc456");
        assertEquals("账号或密码错误", device.toast());
        assertTrue(device.loginAs("13900139000", "new456") instanceof MainActivity);
    }
}
