/*
 * Tests registration, opened from the login screen. One test fills the form with a code the server
 * sent and ends logged in on the merchant form. The other submits again and again, fixing one
 * field at a time, to show the order of the checks and the toast for each. Until the agreement box
 * is ticked, no check reaches the server; the last refusal comes from the server because no code
 * was sent. submitExpecting is the shared step: submit, read the toast, and stay on the form.
 */
package com.quavora.scrat.ui.activity;

import android.webkit.WebView;

import com.quavora.scrat.Device;
import com.quavora.scrat.R;
import com.quavora.scrat.manager.MerchantManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @Rule
    public final Device device = new Device();

    /**
     * Each test starts on the registration screen opened from the login screen.
     */
    @Before
    public void setUp() {
        device.start(LoginActivity.class);
        device.click("login_register");
        assertTrue(device.top() instanceof RegisterActivity);
    }

    /**
     * Staying on the screen confirms that the refused submit did not move on.
     */
    private void submitExpecting(String toast) {
        device.click("register_submit");
        assertEquals(toast, device.toast());
        assertTrue(device.top() instanceof RegisterActivity);
    }

    @Test
    public void registeringWithTheSentCodeLogsTheNewAccountIn() {
        device.type("register_mobile", "13600136000");
        device.click("register_send_code");
        assertEquals("发送成功", device.toast());
        // After a code is sent, its button is disabled; the test then reads the code from the
        // server to type it in.
        assertFalse(device.find("register_send_code").isEnabled());

        device.type("register_account", "xinjia");
        device.type("register_password", "xin123");
        device.type("register_mobile_code", device.server.lastCode("13600136000"));
        device.click("register_check_box");
        device.click("register_submit");

        // the main screen opens and sends the new merchant, whose profile is empty, to its form
        assertTrue(device.top() instanceof EditMerchantActivity);
        // The login response holds the new mobile, and the server stored the chosen login name.
        assertEquals("13600136000", MerchantManager.getInstance().getLoginResponse().account.mobile);
        assertEquals("xinjia", device.server.state.accountByLogin("13600136000").loginName);
    }

    @Test
    public void formIsCheckedInOrderAndTheAgreementOpens() {
        submitExpecting("请输入用户名");
        device.type("register_account", "abc");
        // Too short and all digits are both refused, with the same message.
        submitExpecting("用户名不合法，应为4-20个字符，支持英文、数字和中文组合，且不能全都为数字");
        device.type("register_account", "1234");
        submitExpecting("用户名不合法，应为4-20个字符，支持英文、数字和中文组合，且不能全都为数字");
        device.type("register_account", "新家"); // 4 bytes in GBK
        submitExpecting("请输入密码");
        device.type("register_password", "123456");
        // Six digits with no letter break the password rule.
        submitExpecting("密码由长度为6-16位的字母和数字组成，至少包含一个字母");
        device.type("register_password", "xin123");
        submitExpecting("请输入手机号");
        device.type("register_mobile", "13613613600136"); // 14 digits
        submitExpecting("手机号格式错误");
        device.type("register_mobile", "19600136000");
        // A number of the right length is still refused by the format check.
        submitExpecting("手机号格式错误");
        device.type("register_mobile", "13600136000");
        submitExpecting("请输入验证码");
        device.type("register_mobile_code", "123456");
        submitExpecting("请同意用户协议");
        // Every refusal so far came from the device: no SMS was sent.
        assertTrue(device.server.state.sms.isEmpty());

        device.click("register_check_box");
        // Once the box is ticked, the form passes the device's checks, and the server refuses it,
        // so no account is created.
        submitExpecting("请先获取验证码"); // the server's answer: no code was sent
        assertNull(device.server.state.accountByLogin("13600136000"));

        device.click("register_agreement");
        // The agreement opens in a WebActivity that loads the agreement page.
        assertTrue(device.top() instanceof WebActivity);
        WebView web = device.top().findViewById(R.id.web_view);
        assertEquals("https://portal.example/security/register/agreement.html", shadowOf(web).getLastLoadedUrl());
    }
}
