/*
 * Tests the merchant info form in three cases: a new merchant sent there at login, an existing
 * merchant opening it from the drawer, and a form whose info failed to load. A picture file is put
 * in place before each test, and picking it in the picker starts a logo upload. The first test
 * then waits for an object key under /artisan/ that the image loader has also cached. Two tests
 * point static base URLs at an unreachable local port to cause failures, and the merchant data
 * checked afterward is read from the stub server.
 */
package com.quavora.scrat.ui.activity;

import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavora.common.file.FileUploaderThread;
import com.quavora.scrat.Device;
import com.quavora.scrat.R;
import com.quavora.scrat.consts.NetworkConsts;
import com.quavora.scrat.manager.PersistManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import stubserver.State;

import static com.quavora.scrat.ui.activity.MainActivityTest.openFromDrawer;
import static com.quavora.scrat.ui.activity.OrderSteps.PNG;
import static com.quavora.scrat.ui.activity.OrderSteps.pickFirstPicture;
import static com.quavora.scrat.ui.activity.OrderSteps.putPicture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditMerchantActivityTest {
    @Rule
    public final Device device = new Device();

    @Before
    public void setUp() throws IOException {
        // Put before each test so the picker has this picture to offer.
        putPicture("logo.png");
    }

    /** Taps the logo, ticks the first picture in the picker and confirms. */
    private void pickPicture() {
        device.click("edit_merchant_logo");
        assertTrue(device.top() instanceof BoxingActivity);
        pickFirstPicture(device);
    }

    /**
     * The image loader's memory cache keys begin with the image URL and may carry a size suffix,
     * so a prefix match tells whether the URL was loaded for display.
     */
    private boolean shown(String url) {
        for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
            if (key.startsWith(url)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newMerchantMustFillTheFormAndSavesAnUploadedLogo() {
        device.loginAs("13700137000", "abc789");
        assertTrue(device.top() instanceof EditMerchantActivity);
        // A new merchant cannot leave the form with back; it stays open with a toast.
        device.back();
        assertEquals("请补充商户信息", device.toast());
        assertTrue(device.top() instanceof EditMerchantActivity);

        pickPicture();
        assertTrue(device.top() instanceof EditMerchantActivity);
        State.Account account = device.server.state.accountByLogin("13700137000");
        // A one-element array lets the lambda hand the found URL back out.
        String[] url = new String[1];
        assertTrue(device.waitFor(() -> {
            for (String key : device.server.state.objects.keySet()) {
                // Waits until an object under /artisan/ is both stored on the server and shown by
                // the image loader; the URL is the server base, a slash and the key.
                if (key.contains("/artisan/") && shown(device.server.url() + "/" + key)) {
                    url[0] = device.server.url() + "/" + key;
                    return true;
                }
            }
            return false;
        }));
        // Cuts off the base and slash to get the key back, then compares the stored bytes with the
        // picked PNG.
        assertArrayEquals(PNG, device.server.state.objects.get(url[0].substring(device.server.url().length() + 1)).bytes);

        device.type("edit_merchant_name", "新尚家居");
        device.type("edit_merchant_contact", "赵新");
        device.type("edit_merchant_mobile", "13712345678");
        device.click("edit_merchant_submit");
        assertEquals("修改成功", device.toast());
        assertTrue(device.top() instanceof MainActivity);
        // Submitting stores the uploaded logo URL and the new mobile on the server account.
        assertEquals(url[0], account.merchant.logoUrl);
        assertEquals("13712345678", account.merchant.contactPhoneNumber);
        // the main screen reloads the merchant and shows its logo
        assertEquals(url[0], PersistManager.getMerchantInfo().merchant.logoUrl);
        assertTrue(device.waitFor(() -> shown(url[0])));
    }

    @Test
    public void drawerOpensTheFormWhichChecksTheMobileAndKeepsAnUnchangedLogo() {
        device.loginAs("13800138000", "abc123");
        assertTrue(openFromDrawer(device, R.id.nav_co_info) instanceof EditMerchantActivity);
        assertEquals("红星家居旗舰店", device.text("edit_merchant_name"));
        assertEquals("13857108866", device.text("edit_merchant_mobile"));
        State.Merchant merchant = device.server.state.accountByLogin("13800138000").merchant;
        String logo = merchant.logoUrl;

        // Fourteen digits fail the mobile check.
        device.type("edit_merchant_mobile", "13113113857108"); // 14 digits
        device.click("edit_merchant_submit");
        assertEquals("手机号格式不正确", device.toast());
        device.back(); // allowed once the merchant has a contact phone
        assertTrue(device.top() instanceof MainActivity);
        openFromDrawer(device, R.id.nav_co_info);

        // an upload that cannot reach the content service
        FileUploaderThread.URL_UPLOAD_BASE = "http://127.0.0.1:9/";
        // waitFor polls because the failure toast appears only after the upload attempt ends.
        pickPicture();
        assertTrue(device.waitFor(() -> "图片上传失败，请重试".equals(device.toast())));

        device.type("edit_merchant_name", "红星家居");
        device.type("edit_merchant_mobile", "13857108867");
        device.click("edit_merchant_submit");
        assertEquals("修改成功", device.toast());
        assertEquals("红星家居", merchant.name);
        // The failed upload leaves the logo unchanged, so the stored URL is the one from before.
        assertEquals(logo, merchant.logoUrl);
    }

    @Test
    public void aFormWhoseInfoFailedToLoadSavesNothingAndStays() {
        device.loginAs("13800138000", "abc123");
        // the info call cannot reach the server
        String base = NetworkConsts.URL_CBS_BASE;
        // Swapped only while the form opens and restored right after, so the info load fails but
        // later calls reach the server again.
        NetworkConsts.URL_CBS_BASE = "http://127.0.0.1:9";
        openFromDrawer(device, R.id.nav_co_info);
        NetworkConsts.URL_CBS_BASE = base;

        device.type("edit_merchant_mobile", "13857108867");
        device.click("edit_merchant_submit");
        // A form whose info never loaded refuses to submit, stays on top and leaves the server's
        // mobile as it was.
        assertEquals("商户信息加载失败，请重新打开", device.toast());
        assertTrue(device.top() instanceof EditMerchantActivity);
        assertEquals("13857108866", device.server.state.accountByLogin("13800138000").merchant.contactPhoneNumber);
    }
}
