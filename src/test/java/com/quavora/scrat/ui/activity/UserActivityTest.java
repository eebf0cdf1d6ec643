/*
 * Robolectric tests for the account screens reached from "my" in the drawer. Each test starts
 * logged in on MyActivity, which setUp checks. The first test covers the profile header, loading
 * the account info, and saving edits with login-name validation, checking the server's stored
 * account after each save. The second covers changing the mobile number, which needs a code sent
 * to the old number and one sent to the new number, and the new number must then show on the
 * screen, on the server and in the cached login.
 */
package com.quavora.scrat.ui.activity;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.quavora.scrat.Device;
import com.quavora.scrat.R;
import com.quavora.scrat.manager.MerchantManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

import static com.quavora.scrat.ui.activity.MainActivityTest.openFromDrawer;
import static com.quavora.scrat.ui.activity.OrderSteps.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {
    @Rule
    public final Device device = new Device();

    @Before
    public void setUp() {
        device.loginAs("13800138000", "abc123");
        // the account screen opens from "my" in the drawer
        assertTrue(openFromDrawer(device, R.id.nav_user_center) instanceof MyActivity);
    }

    /** The view that the layout tagged binding_n (binding clears the tags): found by its place. */
    private TextView bound(int n) {
        // The first child of the content frame is the layout root, and the lookups below depend on
        // its child order; changing the layout breaks every bound(n).
        ViewGroup root = (ViewGroup) ((ViewGroup) device.top().findViewById(android.R.id.content)).getChildAt(0);
        // For n of 1 or 2 the view is child n of the root's first child; for n from 3 to 6 it is
        // child 1 of root row n - 2, so bound(4) is root.getChildAt(2).getChildAt(1); any larger n
        // is root child 5.
        return (TextView) (n <= 2 ? ((ViewGroup) root.getChildAt(0)).getChildAt(n)
                : n <= 6 ? ((ViewGroup) root.getChildAt(n - 2)).getChildAt(1) : root.getChildAt(5));
    }

    private void edit(int n, String text) {
        ((EditText) bound(n)).setText(text);
        // Settling lets any work queued by the text change run before the next step reads or saves
        // the fields.
        device.settle();
    }

    private void openAccount() {
        device.click("user_info");
        assertTrue(device.top() instanceof UserActivity);
    }

    @Test
    public void profileShowsAndAccountInfoLoadsAndEditsAreSaved() {
        // "my": the mobile, and the merchant's logo once loaded from storage
        assertEquals("13800138000", device.text("mobile"));
        ImageView logo = (ImageView) device.find("user_img");
        // Glide keeps its request in the view's tag, so the logo counts as loaded only once that
        // request reports complete.
        assertTrue(device.waitFor(() -> logo.getTag() instanceof Request && ((Request) logo.getTag()).isComplete()));
        assertNotNull(logo.getDrawable());

        openAccount();
        assertEquals("13800138000", bound(1).getText().toString());
        assertEquals("hongxing", bound(3).getText().toString());
        assertEquals("王建国", bound(4).getText().toString());
        assertEquals("wangjg@hongxing-home.cn", bound(5).getText().toString());
        // These values come from the server's seeded account for this login.
        assertEquals("店铺负责人", bound(6).getText().toString());

        edit(4, "王建华");
        edit(6, "负责人");
        edit(3, "");
        clickText(device, "保存"); // the buttons have no ids
        // An empty login name is rejected with its own message before the format check runs.
        assertEquals("账号不能为空", device.toast());
        edit(3, "hx1");
        clickText(device, "保存");
        // "hx1" has 3 characters, below the minimum of 4, so the format message is shown.
        assertEquals("账号不合法，应为4-20个字符，支持英文、数字和中文组合，且不能全都为数字", device.toast());
        State.Account account = device.server.state.accountByLogin("13800138000");
        // A rejected save must leave the server's login name unchanged.
        assertEquals("hongxing", account.loginName);

        edit(3, "hongxing2");
        clickText(device, "保存");
        assertEquals("修改成功", device.toast());
        assertTrue(device.top() instanceof MyActivity);
        // A successful save returns to MyActivity and stores every edited field, while the
        // unedited email stays as it was.
        assertEquals("hongxing2", account.loginName);
        assertEquals("王建华", account.fullName);
        assertEquals("负责人", account.note);
        assertEquals("wangjg@hongxing-home.cn", account.email);
    }

    @Test
    public void mobileChangesWithCodesToTheOldAndTheNewNumber() {
        openAccount();
        bound(2).performClick();
        // bound(2) is the mobile row; settling lets the new activity start.
        device.settle();
        assertTrue(device.top() instanceof ChangeMobileActivity);
        String oldCode = device.server.lastCode("13800138000"); // sent on opening
        // Opening the screen sends a code to the current number at once and disables its send
        // button.
        assertTrue(oldCode != null && !device.find("send_btn").isEnabled());

        device.type("mobile", "1360013600");
        device.click("new_send_btn");
        // A 10-digit number is rejected locally.
        assertEquals("请输入正确的手机号", device.toast());
        device.type("mobile", "13900139000");
        device.click("new_send_btn");
        // 13900139000 already belongs to another account, so the server refuses it.
        assertEquals("该手机号已存在", device.toast());
        device.type("mobile", "13600136000");
        device.click("new_send_btn");
        device.type("code", oldCode);
        String newCode = device.server.lastCode("13600136000");
        // a mistyped new code leaves both codes good for the retry
        device.type("new_code", (newCode.charAt(0) == '0' ? "1" : "0") + newCode.substring(1));
        clickText(device, "提交");
        assertEquals("验证码错误", device.toast());
        device.type("new_code", newCode);
        clickText(device, "提交");
        // The retry reuses the same old code, which holds only if a failed submit spends neither
        // code.
        assertEquals("修改成功", device.toast());

        assertTrue(device.top() instanceof UserActivity);
        assertEquals("13600136000", bound(1).getText().toString());
        // The account is looked up by login name because its mobile has just changed.
        assertEquals("13600136000", device.server.state.accountByLogin("hongxing").mobile);
        assertEquals("13600136000", MerchantManager.getInstance().getLoginResponse().account.mobile);
    }
}
