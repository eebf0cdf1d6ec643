/*
 * Robolectric tests that drive the settings screen through the Device rule, after changing the
 * state of the server it holds where a test needs to. Logging out, and a session the server has
 * dropped, must both clear the cached login, the push binding, the cookies and the server session,
 * and must end on the login screen. The update flow is followed from the dialog through the
 * storage permission and the DownloadManager request to the install intent, for both an optional
 * and a forced update. The version row, help and about pages are checked last.
 */
package com.quavora.scrat.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.quavora.scrat.Device;
import com.quavora.scrat.R;
import com.quavora.scrat.manager.AppUpdateManager;
import com.quavora.scrat.manager.MerchantManager;
import com.quavora.network.library.cookie.CookieManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.quavora.scrat.ui.activity.MainActivityTest.openFromDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * JUnit needs a rule field to be public; a new Device is built for each test, so no server
     * state or login carries over between tests.
     */
    @Rule
    public final Device device = new Device();

    /** The account that the push service stand-in holds bound. */
    private static String boundPushAccount() {
        // The push service offers no getter, so its private field is read by reflection; renaming
        // that field breaks these tests.
        return ReflectionHelpers.getField(PushServiceFactory.getCloudPushService(), "mBoundAccount");
    }

    /** Logs in and opens the settings from the drawer. */
    private SettingActivity openSettings() {
        device.loginAs("13800138000", "abc123");
        // The cast holds only while the drawer's settings entry opens a SettingActivity.
        return (SettingActivity) openFromDrawer(device, R.id.nav_setting);
    }

    @Test
    public void logoutClearsTheLoginAndOpensTheLoginScreen() {
        openSettings();
        // Logging in binds a push account, so the later null shows that logout unbound it rather
        // than that nothing was ever bound.
        assertEquals("1", boundPushAccount());
        device.click("setting_logout");
        // Logout goes through a confirm dialog, and the effects checked below are expected only
        // after its confirm button.
        device.click("dialog_confirm_or_cancel_confirm");

        assertTrue(device.top() instanceof LoginActivity);
        assertNull(MerchantManager.getInstance().getLoginResponse());
        assertNull(boundPushAccount());
        // No cookie may remain for the server's root URL once logged out.
        assertTrue(CookieManager.getInstance(RuntimeEnvironment.getApplication()).getJavaNetCookieJar()
                .loadForRequest(URI.create(device.server.url() + "/")).isEmpty());
        // The server's own session list must be empty too, so logout has to reach the server and
        // not only clear local state.
        assertTrue(device.server.sessions.isEmpty());
    }

    @Test
    public void anExpiredSessionLogsOutTheSameWay() {
        device.loginAs("13800138000", "abc123");
        // The app keeps its local login while the server forgets every session, so the app's next
        // call is refused.
        device.server.sessions.clear();
        // the merchant screen's call now answers "session expired"
        openFromDrawer(device, R.id.nav_co_info);
        assertTrue(device.top() instanceof LoginActivity);
        // Only this exact toast text passes.
        assertEquals("登录已失效，请重新登录", device.toast());
        assertNull(MerchantManager.getInstance().getLoginResponse());
        assertNull(boundPushAccount());
    }

    @Test
    public void updateIsDownloadedAndTheFinishedDownloadIsInstalled() throws Exception {
        // A version code of 2 is newer than the installed app, whereas the default server state is
        // not (the version row test gets "already latest" without changing it).
        device.server.state.appVersion.versionCode = 2;
        device.server.state.appVersion.versionName = "1.1.0";
        // loginAs returns the main screen, whose start runs the update check that opens the
        // dialog.
        Activity main = device.loginAs("13800138000", "abc123");
        Dialog dialog = device.dialog();
        assertNotNull(dialog);
        assertEquals("最新版本：1.1.0", device.text("update_version"));
        // A non-forced update leaves the cancel button visible.
        assertEquals(View.VISIBLE, device.find("cancel").getVisibility());

        Application app = RuntimeEnvironment.getApplication();
        // confirming asks for storage first; the download starts once it is granted
        device.click("confirm");
        // Index 1 assumes the storage permission is the second entry in the app's request, so
        // reordering that request breaks this line.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[1]);
        device.answerPermissions(true);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager sdm = shadowOf(dm);
        // Granting the permission must start exactly one download.
        assertEquals(1, sdm.getRequestCount());
        // The update manager keeps the id of the request it enqueued, and that id is used to look
        // up the request.
        long id = AppUpdateManager.getInstance(app).getId();
        ShadowDownloadManager.ShadowRequest request = shadowOf(sdm.getRequest(id));
        assertEquals(device.server.state.appVersion.downloadUrl, request.getUri().toString());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "quavora/quavora1.0.0.apk").getPath(),
                request.getDestination().getPath());

        // forced: no cancel, stays open after confirm until the download completes
        device.server.state.appVersion.forcedUpdate = true;
        ((MainActivity) main).checkUpdate(main); // as at each start of the main screen
        device.settle();
        dialog = device.dialog();
        assertEquals(View.GONE, device.find("cancel").getVisibility());
        device.click("confirm");
        // A forced update keeps the dialog open after confirm, so the user cannot go on without
        // it.
        assertTrue(dialog.isShowing());
        id = AppUpdateManager.getInstance(app).getId();
        // This completion broadcast carries a foreign id (id + 100), so it must be ignored and the
        // dialog must stay open.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 100));
        device.settle();
        assertTrue(dialog.isShowing());
        // Only completing the real request closes the dialog and starts the install.
        device.finishDownloads();
        assertFalse(dialog.isShowing());
        // the finished update, and only that download, is handed to the installer
        Intent install = device.external.get(device.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(dm.getUriForDownloadedFile(id), install.getData());
        // The install URI comes from DownloadManager and uses the content scheme, not a file path.
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Exactly one VIEW intent proves that the broadcast with the foreign id installed nothing.
        assertEquals(1, device.external.stream().filter(i -> Intent.ACTION_VIEW.equals(i.getAction())).count());
    }

    @Test
    public void updateRowOffersOnlyANewerUnsuspendedVersion() {
        openSettings();
        device.click("setting_version");
        // With the server's default version the row only shows a toast and opens no dialog.
        assertEquals("已经是最新版本了", device.toast());
        assertNull(device.dialog());

        device.server.state.appVersion.versionCode = 2;
        device.server.state.appVersion.suspendedUpdate = true;
        device.click("setting_version");
        // A newer version that is marked suspended still opens no dialog.
        assertNull(device.dialog());

        device.server.state.appVersion.suspendedUpdate = false;
        device.click("setting_version");
        assertNotNull(device.dialog());
        device.click("cancel");
        // Cancel closes the optional update dialog.
        assertNull(device.dialog());
    }

    @Test
    public void helpAndAbout() throws Exception {
        openSettings();
        device.click("setting_usage");
        assertTrue(device.top() instanceof WebActivity);
        WebView web = device.top().findViewById(R.id.web_view);
        // Help loads the server's help page in the web view.
        assertEquals(device.server.url() + "/scrat/help/index.html", shadowOf(web).getLastLoadedUrl());
        // The URL is actually fetched, to show the server serves a page with the expected title.
        try (InputStream page = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<title>帮助</title>"));
        }
        device.back();

        device.click("setting_about");
        assertTrue(device.top() instanceof AboutActivity);
        assertEquals(device.top().getString(R.string.app_name), device.text("about_name"));
        // The about screen shows the installed version name, 1.0.0.
        assertEquals("版本 1.0.0", device.text("about_version"));
    }
}
