package com.quavora.scrat.ui.activity;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingViewActivity;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.github.barteksc.pdfviewer.PDFView;
import com.quavora.scrat.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProductDetailActivityTest.LegacyStorageRequest.class)
public class ProductDetailActivityTest {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Robolectric's request refuses non-standard public folders whatever the app targets, and
     * resolves them apart from the external storage folder. A device keeps legacy storage for this
     * app (targetSdkVersion 28): the folder is made under the external storage folder, as here.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File dir = new File(Environment.getExternalStorageDirectory(), dirType);
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            return request;
        }
    }

    private Device device;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.shutdown();
    }

    /** Settles, lets the clock pass the list's delayed refresh, settles again. */
    private void pass() {
        device.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        device.settle();
    }

    private View row(String listId, int pos) {
        RecyclerView rv = (RecyclerView) device.find(listId);
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private ProductDetailActivity openDetail(String id) {
        device.loginAs("13800138000", "abc123");
        ProductDetailActivity.Start(device.top(), id, "", false);
        pass();
        return (ProductDetailActivity) device.top();
    }

    private State.Product product(String id) {
        for (State.Product p : device.server.state.products) if (p.id.equals(id)) return p;
        throw new AssertionError(id);
    }

    private boolean loading() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rowOpensTheDetailWithPicturesVideoAndPdf() {
        device.loginAs("13800138000", "abc123");
        ProductListActivity.Start(device.top());
        pass();
        ((PtrFrameLayout) device.find("refresh_layout")).performLoadMore();
        pass();
        row("recycler_view", 11).performClick();
        pass();
        assertTrue(device.top() instanceof ProductDetailActivity);
        assertEquals("【恒洁】智能马桶盖", device.text("product_detail_name"));
        assertEquals("货号：HJ-Z101", device.text("product_detail_product_number"));
        assertEquals("分类：卫浴洁具 智能马桶", device.text("product_detail_category"));
        assertEquals("服务类型：安装维修拆旧换新", device.text("product_detail_serving"));
        assertEquals("商品质保期：24月", device.text("product_detail_quality_assurance_months"));
        assertEquals("颜色 白色 象牙白 \n加热方式 即热式 储热式 \n", device.text("product_detail_specification"));
        assertEquals("即热式，支持暖风烘干", device.text("product_detail_note"));
        assertEquals("智能马桶盖安装说明书.pdf", device.text("product_detail_pdf"));
        assertEquals(3, ((RecyclerView) device.find("product_detail_pictures")).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) device.find("product_detail_instruction_pictures")).getAdapter().getItemCount());

        row("product_detail_pictures", 1).performClick();
        device.settle();
        assertTrue(device.top() instanceof BoxingViewActivity);
        List<BaseMedia> shown = (List<BaseMedia>) device.top().getIntent().getSerializableExtra(Boxing.EXTRA_SELECTED_MEDIA);
        assertEquals(product("1001").pics.get("picUrl2"), shown.get(0).getPath());
        device.back();

        device.click("product_detail_video_container");
        assertTrue(device.top() instanceof WebActivity);
        assertEquals(product("1001").video, shadowOf((WebView) device.find("web_view")).getLastLoadedUrl());
        device.back();
        device.back();

        // 1002 has neither video nor PDF; the list is back at page 1.
        pass();
        ((PtrFrameLayout) device.find("refresh_layout")).performLoadMore();
        pass();
        row("recycler_view", 10).performClick();
        pass();
        assertEquals("【九牧】一体式智能马桶", device.text("product_detail_name"));
        assertEquals(View.GONE, device.find("product_detail_video_container").getVisibility());
        assertEquals(View.GONE, device.find("product_detail_pdf_container").getVisibility());
    }

    @Test
    public void instructionPdfIsDownloadedAndOpensWhenComplete() throws Exception {
        ProductDetailActivity detail = openDetail("1001");
        device.click("product_detail_pdf_container");
        ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        shadowOf(app).grantPermissions(STORAGE);
        detail.onRequestPermissionsResult(asked.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        device.settle();
        assertEquals("加载中", device.text("dialog_loading_title"));

        // The test plays the download manager: fetch, write where asked, report completion.
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, manager.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(0));
        assertEquals(product("1001").instructionsPdfUrl, request.getUri().toString());
        assertEquals("示例应用", request.getTitle().toString());
        File file = new File(request.getDestination().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "示例应用/智能马桶盖安装说明书.pdf").getCanonicalPath(),
                file.getCanonicalPath());
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, file.toPath());
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
        device.settle();

        assertTrue(device.top() instanceof PDFViewActivity);
        assertEquals(1, ((PDFView) device.find("pdfView")).getPageCount());
    }

    @Test
    public void deniedStorageOrAnotherDownloadOpensNothing() {
        ProductDetailActivity detail = openDetail("1001");
        device.click("product_detail_pdf_container");
        detail.onRequestPermissionsResult(shadowOf(detail).getLastRequestedPermission().requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        device.settle();
        assertEquals("您已禁止读取设备存储权限，请在设置中打开", device.toast());

        shadowOf(app).grantPermissions(STORAGE);
        device.click("product_detail_pdf_container");
        assertTrue(loading());
        long ours = shadowOf(shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0)).getId();
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, ours + 1));
        device.settle();
        assertFalse(loading());
        assertTrue(device.top() instanceof ProductDetailActivity);
    }
}
