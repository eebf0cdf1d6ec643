/*
 * Loads one product by id and shows its name, article number, categories, service types, warranty,
 * notes, specifications, two picture grids, and optional video and instruction-PDF entries. Start
 * passes the product id, an optional order id and whether that order is current; the order id
 * decides whether a title-bar order button appears. The response is stored in productDetail, which
 * the video click, the PDF download and the download receiver all read. A PDF tap passes through
 * the permission dispatcher to showDownload, which enqueues a DownloadManager job. The receiver
 * registered in onCreate opens PDFViewActivity when the completed download's id matches.
 */
package com.quavora.scrat.ui.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quavora.common.base.BaseActivity;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.App;
import com.quavora.scrat.R;
import com.quavora.scrat.adapter.ImageAdapter;
import com.quavora.scrat.manager.ImageManager;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.ProductDetailResponse;
import com.quavora.scrat.response.vo.ProductSpecification;
import com.quavora.scrat.response.vo.ProductSpecificationAttribute;
import com.quavora.scrat.ui.view.recyclerView.DividerGridItemDecoration;
import com.quavora.scrat.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivity extends BaseActivity {

    /**
     * orderId may be empty. isCurrentOrder chooses whether the title button opens the
     * current-order screen or the order-history screen.
     */
    public static void Start(Context context, String productId, String orderId, boolean isCurrentOrder) {
        Intent intent = new Intent();
        intent.setClass(context, ProductDetailActivity.class);
        intent.putExtra("PRODUCT_DETAIL_ID", productId);
        intent.putExtra("PRODUCT_DETAIL_ORDER_ID", orderId);
        intent.putExtra("PRODUCT_DETAIL_CURRENT", isCurrentOrder);
        context.startActivity(intent);
    }

    private String productId;
    private String orderId;
    private ImageView mainPictureImageView;
    private TextView nameTextView;
    private TextView productNumberTextView;
    private TextView categoryTextView;
    private TextView servingTextView;
    private TextView specificationTextView;
    private TextView noteTextView;
    private TextView installCautionTextView;
    private TextView assuranceMonthsTextView;
    private ImageAdapter pictureAdapter;
    private RecyclerView pictureView;
    /**
     * Read with a default of false, so callers that omit the extra get OrderHistoryDetailActivity
     * from the title button.
     */
    private boolean isCurrentOrder;

    private ImageAdapter instructionAdapter;
    private RecyclerView instructionPictureView;

    private View videoContainer;
    private View pdfContainer;
    private TextView pdfTextView;

    /**
     * Null until the detail request succeeds. It is read later by the video click handler,
     * showDownload and the download receiver.
     */
    private ProductDetailResponse productDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_detail);

        initTitle("商品详情");
        initBackButton();

        // Must run before the request is started, because the callbacks write into the views that
        // initView looks up.
        initView();

        productId = this.getIntent().getStringExtra("PRODUCT_DETAIL_ID");
        orderId = this.getIntent().getStringExtra("PRODUCT_DETAIL_ORDER_ID");
        isCurrentOrder = this.getIntent().getBooleanExtra("PRODUCT_DETAIL_CURRENT", false);

        // The order button is added only when an order id was passed in; otherwise the title bar
        // has no right button.
        if (StringUtils.isNotEmpty(orderId)) {
            initRightButton("工单详情", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isCurrentOrder) {
                        OrderDetailActivity.Start(ProductDetailActivity.this, orderId);
                    } else {
                        OrderHistoryDetailActivity.Start(ProductDetailActivity.this, orderId);
                    }
                }
            });
        }

        // Hidden again in either callback. showDownload shows its own loading state, which the
        // download receiver hides.
        showLoading(null);
        NetworkManager.getInstance().getProductDetail(productId, new RequestListener<ProductDetailResponse>() {
            @Override
            public void onSuccess(ProductDetailResponse response) {
                hideLoading();

                productDetail = response;

                ImageManager.getInstance().displayCommonImage(response.mainPicUrl, mainPictureImageView, R.mipmap.bg_photo_fail);
                nameTextView.setText(response.name);
                productNumberTextView.setText("货号：" + response.articleNumber);
                categoryTextView.setText("分类：" + response.productFirstCategoryName + " " + response.productSecondCategoryName);
                // Service names are joined with no separator, so ["A", "B"] is shown as "AB".
                String servingStr = "";
                for (String serving : response.categoryServingName) {
                    servingStr = servingStr + serving;
                }
                servingTextView.setText("服务类型：" + servingStr);
                assuranceMonthsTextView.setText("商品质保期：" + response.qualityAssuranceMonths + "月");
                // A null note or install caution is mapped to empty text.
                noteTextView.setText(response.note == null ? "" : response.note);
                installCautionTextView.setText(response.installCaution == null ? "" : response.installCaution);

                // The video row is shown only when a video URL exists. Its click handler passes
                // that URL to WebActivity.
                if (response.video != null) {
                    videoContainer.setVisibility(View.VISIBLE);
                } else {
                    videoContainer.setVisibility(View.GONE);
                }

                // The PDF name shown here is later used as the downloaded file's name and as the
                // name PDFViewActivity opens.
                if (response.instructionsPdfUrl != null) {
                    pdfContainer.setVisibility(View.VISIBLE);
                    pdfTextView.setText(response.instructionsPdfName);
                } else {
                    pdfContainer.setVisibility(View.GONE);
                }

                // Each specification becomes one line made of its name and then each attribute
                // name, each followed by a space. For example, "Color" with "Red" and "Blue" gives
                // "Color Red Blue \n". A null specification list leaves the text empty.
                String spec = "";
                if (response.specifications != null) {
                    for (ProductSpecification specification : response.specifications) {
                        spec += specification.name + " ";
                        String attStr = "";
                        for (ProductSpecificationAttribute attribute : specification.attributes) {
                            attStr += attribute.name + " ";
                        }
                        spec += attStr + "\n";
                    }
                }
                specificationTextView.setText(spec);

                // The six numbered picture slots are copied in order and null slots are skipped,
                // so the grid has no gaps. For example, if only slots 1 and 3 are set, the list
                // holds two URLs in that order.
                List<String> images = new ArrayList<String>();
                if (response.pics.picUrl1 != null)
                    images.add(response.pics.picUrl1);
                if (response.pics.picUrl2 != null)
                    images.add(response.pics.picUrl2);
                if (response.pics.picUrl3 != null)
                    images.add(response.pics.picUrl3);
                if (response.pics.picUrl4 != null)
                    images.add(response.pics.picUrl4);
                if (response.pics.picUrl5 != null)
                    images.add(response.pics.picUrl5);
                if (response.pics.picUrl6 != null)
                    images.add(response.pics.picUrl6);
                // The nine instruction-picture slots are collected the same way, in slot order
                // with nulls skipped.
                List<String> instructions = new ArrayList<String>();
                if (response.instructionPics.instructionPicUrl1 != null)
                    instructions.add(response.instructionPics.instructionPicUrl1);
                if (response.instructionPics.instructionPicUrl2 != null)
                    instructions.add(response.instructionPics.instructionPicUrl2);
                if (response.instructionPics.instructionPicUrl3 != null)
                    instructions.add(response.instructionPics.instructionPicUrl3);
                if (response.instructionPics.instructionPicUrl4 != null)
                    instructions.add(response.instructionPics.instructionPicUrl4);
                if (response.instructionPics.instructionPicUrl5 != null)
                    instructions.add(response.instructionPics.instructionPicUrl5);
                if (response.instructionPics.instructionPicUrl6 != null)
                    instructions.add(response.instructionPics.instructionPicUrl6);
                if (response.instructionPics.instructionPicUrl7 != null)
                    instructions.add(response.instructionPics.instructionPicUrl7);
                if (response.instructionPics.instructionPicUrl8 != null)
                    instructions.add(response.instructionPics.instructionPicUrl8);
                if (response.instructionPics.instructionPicUrl9 != null)
                    instructions.add(response.instructionPics.instructionPicUrl9);

                // Each list goes to its own adapter, followed by a full data refresh, so both
                // grids redraw together.
                pictureAdapter.addItems(images);
                pictureAdapter.notifyDataSetChanged();
                instructionAdapter.addItems(instructions);
                instructionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(VolleyError error) {
                hideLoading();
                NetworkManager.HandleNetworkException(ProductDetailActivity.this, error);
            }
        });

        // The filter and receiver are instance fields initialised before onCreate runs. This
        // registration is paired with the unregisterReceiver call in onDestroy.
        registerReceiver(receiver, filter);
    }

    /**
     * Looks up every view the success callback fills. It also sets up the product-picture and
     * instruction-picture grids, and the video and PDF row click handlers.
     */
    private void initView() {
        mainPictureImageView = (ImageView) findViewById(R.id.product_detail_main_pic);
        nameTextView = (TextView) findViewById(R.id.product_detail_name);
        productNumberTextView = (TextView) findViewById(R.id.product_detail_product_number);
        categoryTextView = (TextView) findViewById(R.id.product_detail_category);
        servingTextView = (TextView) findViewById(R.id.product_detail_serving);
        assuranceMonthsTextView = (TextView) findViewById(R.id.product_detail_quality_assurance_months);
        specificationTextView = (TextView) findViewById(R.id.product_detail_specification);
        noteTextView = (TextView) findViewById(R.id.product_detail_note);
        installCautionTextView = (TextView) findViewById(R.id.product_detail_install_caution);

        // 商品图片列表
        pictureView = (RecyclerView) findViewById(R.id.product_detail_pictures);
        // Both picture grids use three columns with the same divider decoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        pictureView.setLayoutManager(gridLayoutManager);
        pictureView.addItemDecoration(new DividerGridItemDecoration(this));
        pictureAdapter = new ImageAdapter(this);
        pictureView.setAdapter(pictureAdapter);
        pictureAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {

            }
        });

        videoContainer = findViewById(R.id.product_detail_video_container);
        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // productDetail is only set in onSuccess, so this click depends on the detail
                // having loaded.
                WebActivity.Start(ProductDetailActivity.this, productDetail.video, "");
            }
        });

        pdfContainer = findViewById(R.id.product_detail_pdf_container);
        pdfTextView = (TextView) findViewById(R.id.product_detail_pdf);
        pdfContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the dispatcher so that storage permissions are checked or requested
                // before showDownload runs.
                ProductDetailActivityPermissionsDispatcher.showDownloadWithCheck(ProductDetailActivity.this);
            }
        });

        // 安装说明图片列表
        instructionPictureView = (RecyclerView) findViewById(R.id.product_detail_instruction_pictures);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 3);
        instructionPictureView.setLayoutManager(gridLayoutManager2);
        instructionPictureView.addItemDecoration(new DividerGridItemDecoration(this));
        instructionAdapter = new ImageAdapter(this);
        instructionPictureView.setAdapter(instructionAdapter);
        instructionAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call at the end of onCreate.
        unregisterReceiver(receiver);
    }

    /**
     * Only download-complete broadcasts reach the receiver.
     */
    IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Loading is hidden for any completed download, before the id is checked.
            hideLoading();
            String action = intent.getAction();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // A missing id extra yields -1. pdfDownloadId stays 0 until a download has been
                // enqueued.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (pdfDownloadId == downloadId) {
                    // Only the file name is passed on; PDFViewActivity rebuilds the full path from
                    // the same folder name.
                    PDFViewActivity.Start(ProductDetailActivity.this, productDetail.instructionsPdfName);
                }
            }
        }
    };

    /**
     * Id returned by enqueue. The receiver uses it to recognise this screen's own download among
     * all completed downloads.
     */
    private long pdfDownloadId;

    /**
     * Package-private so the dispatcher in the same package can call it, which it does only once
     * both storage permissions are held.
     */
    void showDownload() {
        showLoading("加载中");
        DownloadManager.Request req = new DownloadManager.Request(Uri.parse(productDetail.instructionsPdfUrl));
        // The system notification stays visible while downloading and after completion.
        req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        req.setTitle("示例应用");
        req.setDescription("下载完后请点击打开");
        // Saves into the public external folder "/示例应用/" under the PDF's own name, which is where
        // PDFViewActivity looks for it.
        req.setDestinationInExternalPublicDir("/示例应用/", productDetail.instructionsPdfName);

        DownloadManager dm = (DownloadManager) App.getApp().getSystemService(DOWNLOAD_SERVICE);
        pdfDownloadId = dm.enqueue(req);
    }

    /**
     * Called by the dispatcher when permission is denied and no rationale should be shown, meaning
     * further requests will not prompt the user.
     */
    void onShowDownloadNeverAskAgain() {
        Toast.makeText(this, "您已禁止读取设备存储权限，请在设置中打开", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // delegate the permission handling to the dispatcher
        ProductDetailActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
