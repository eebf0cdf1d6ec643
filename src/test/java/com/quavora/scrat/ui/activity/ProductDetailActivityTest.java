/*
 * Tests the product detail screen, reached from a product list row or opened directly with Start.
 * One test checks the fields and picture counts, then follows the picture viewer and the video.
 * The other two follow the instruction PDF: a storage permission request, then a loading dialog
 * and a DownloadManager request. A completion broadcast carrying that request's id opens the PDF
 * viewer, while one carrying another id only closes the dialog. Robolectric's shadows let the
 * tests read the enqueued request and the requested permissions, and Device finishes the download.
 */
package com.quavora.scrat.ui.activity;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingViewActivity;
import com.quavora.scrat.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.util.List;

import static com.quavora.scrat.ui.activity.MainActivityTest.loadMore;
import static com.quavora.scrat.ui.activity.ProductListActivityTest.product;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {
    /**
     * The two permissions the PDF button must request, compared as an array in this order.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Rule
    public final Device device = new Device();
    /**
     * Used to reach the download manager, grant permissions and send the completion broadcast.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens the detail straight from the main screen; the cast fails at once if another screen
     * ended up on top.
     */
    private ProductDetailActivity openDetail(String id) {
        device.loginAs("13800138000", "abc123");
        ProductDetailActivity.Start(device.top(), id, "", false);
        device.settle();
        return (ProductDetailActivity) device.top();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rowOpensTheDetailWithPicturesVideoAndPdf() {
        device.loginAs("13800138000", "abc123");
        ProductListActivity.Start(device.top());
        device.settle();
        // The list runs newest first from 1012, so after the second page loads, position 11 is
        // product 1001 and position 10 is 1002.
        loadMore(device);
        device.row("recycler_view", 11).performClick();
        device.settle();
        assertTrue(device.top() instanceof ProductDetailActivity);
        assertEquals("【恒洁】智能马桶盖", device.text("product_detail_name"));
        assertEquals("货号：HJ-Z101", device.text("product_detail_product_number"));
        assertEquals("分类：卫浴洁具 智能马桶", device.text("product_detail_category"));
        assertEquals("服务类型：安装维修拆旧换新", device.text("product_detail_serving"));
        assertEquals("商品质保期：24月", device.text("product_detail_quality_assurance_months"));
        // Each specification line is the name and its values, each followed by a space, and each
        // line ends with a newline.
        assertEquals("颜色 白色 象牙白 \n加热方式 即热式 储热式 \n", device.text("product_detail_specification"));
        assertEquals("即热式，支持暖风烘干", device.text("product_detail_note"));
        assertEquals("智能马桶盖安装说明书.pdf", device.text("product_detail_pdf"));
        assertEquals(3, ((RecyclerView) device.find("product_detail_pictures")).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) device.find("product_detail_instruction_pictures")).getAdapter().getItemCount());

        // The second picture is clicked, and the viewer's first selected media is picUrl2, so the
        // viewer starts at the clicked picture rather than the first one.
        device.row("product_detail_pictures", 1).performClick();
        device.settle();
        assertTrue(device.top() instanceof BoxingViewActivity);
        List<BaseMedia> shown = (List<BaseMedia>) device.top().getIntent().getSerializableExtra(Boxing.EXTRA_SELECTED_MEDIA);
        assertEquals(product(device, "1001").pics.get("picUrl2"), shown.get(0).getPath());
        device.back();

        // The video opens in a WebActivity that loads the product's video URL.
        device.click("product_detail_video_container");
        assertTrue(device.top() instanceof WebActivity);
        assertEquals(product(device, "1001").video, shadowOf((WebView) device.find("web_view")).getLastLoadedUrl());
        // Two steps back lead from the web screen through the detail to the list.
        device.back();
        device.back();

        // 1002 has neither video nor PDF; the list is back at page 1.
        loadMore(device);
        device.row("recycler_view", 10).performClick();
        device.settle();
        assertEquals("【九牧】一体式智能马桶", device.text("product_detail_name"));
        assertEquals(View.GONE, device.find("product_detail_video_container").getVisibility());
        assertEquals(View.GONE, device.find("product_detail_pdf_container").getVisibility());
    }

    @Test
    public void instructionPdfIsDownloadedAndOpensWhenComplete() throws Exception {
        ProductDetailActivity detail = openDetail("1001");
        device.click("product_detail_pdf_container");
        // The first click asks for both storage permissions; granting them shows the loading
        // dialog and enqueues exactly one request.
        assertArrayEquals(STORAGE, shadowOf(detail).getLastRequestedPermission().requestedPermissions);
        device.answerPermissions(true);
        assertEquals("加载中", device.text("dialog_loading_title"));

        // The download manager's request; the device then fetches it where asked and reports completion.
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, manager.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(0));
        // The request fetches the product's PDF URL under the app's title. It saves into a folder
        // named after the app on external storage, using the PDF's shown file name; the paths are
        // compared in canonical form so equivalent spellings match.
        assertEquals(product(device, "1001").instructionsPdfUrl, request.getUri().toString());
        assertEquals("示例应用", request.getTitle().toString());
        File file = new File(request.getDestination().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "示例应用/智能马桶盖安装说明书.pdf").getCanonicalPath(),
                file.getCanonicalPath());
        device.finishDownloads();

        // Once the download completes, the PDF viewer opens and reports page 1 of 1.
        assertTrue(device.top() instanceof PDFViewActivity);
        assertEquals("1 / 1", device.find("pdfView").getContentDescription().toString());
    }

    @Test
    public void deniedStorageOrAnotherDownloadOpensNothing() {
        openDetail("1001");
        device.click("product_detail_pdf_container");
        device.answerPermissions(false);
        // Denying the permission only shows a toast, and no download starts.
        assertEquals("您已禁止读取设备存储权限，请在设置中打开", device.toast());

        // Once the grant is made through the shadow, the next click skips the prompt and goes
        // straight to the download and its dialog.
        shadowOf(app).grantPermissions(STORAGE);
        device.click("product_detail_pdf_container");
        assertNotNull(device.dialog());
        long ours = shadowOf(shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0)).getId();
        // A completion for an id other than ours closes the loading dialog but opens no PDF, so
        // the detail stays on top.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, ours + 1));
        device.settle();
        assertNull(device.dialog());
        assertTrue(device.top() instanceof ProductDetailActivity);
    }
}
