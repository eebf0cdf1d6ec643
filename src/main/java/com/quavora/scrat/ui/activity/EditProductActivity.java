/*
 * Edits a product's name, brand, article number, warranty months, main picture and install notes,
 * then sends them to the server. onCreate parses a SimpleProduct from the JSON extra
 * "INTENT_EDIT_PRODUCT" and uses its id to fetch the full detail, which fills the form.
 * mainImageUrl holds the current picture URL. The detail load, the photo view's upload and delete
 * callbacks and the submit check all share it. A photo tap opens the library; the result comes
 * back through onActivityResult and goes into an upload whose URL lands in mainImageUrl.
 */
package com.quavora.scrat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.quavora.common.base.BaseActivity;
import com.quavora.common.utils.ImageTools;
import com.quavora.network.library.BaseResponse;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.ModifyProductRequest;
import com.quavora.scrat.response.ProductDetailResponse;
import com.quavora.scrat.response.vo.SimpleProduct;
import com.quavora.scrat.ui.view.AddPhotoView;
import com.quavora.scrat.ui.view.AddPhotonListener;
import com.quavora.scrat.utils.DataUtils;
import com.quavora.scrat.utils.StringUtils;

import java.util.List;

public class EditProductActivity extends BaseActivity {

    private EditText nameEditText;
    private EditText brandEditText;
    private EditText articleNumberEditText;
    private EditText monthEditText;
    private AddPhotoView mainPicView;
    private EditText installCautionEditText;
    private Button submitButton;

    private SimpleProduct simpleProduct;
    /**
     * URL of the main picture to submit. It is seeded from the loaded detail, replaced after a
     * successful upload, and set to null on delete, which makes submit refuse with the
     * missing-picture text.
     */
    private String mainImageUrl;

    /**
     * Upload failures are routed through this handler, which is built on the thread that creates
     * the activity. The text is shown on that thread, whatever thread reports the failure. Message
     * 1 marks a failed upload.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                showText("图片上传失败，请重试");
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_product);
        initTitle("编辑商品");
        initBackButton();
        String product = getIntent().getStringExtra("INTENT_EDIT_PRODUCT");
        if (StringUtils.isNotEmpty(product)) {
            simpleProduct = (SimpleProduct) DataUtils.CreateFromJsonString(product, SimpleProduct.class);
        }
        initView();
        // The form fields are filled only when this request succeeds.
        getProductDetail(simpleProduct.id);
    }

    private void initView() {
        nameEditText = (EditText) findViewById(R.id.edit_product_name);
        brandEditText = (EditText) findViewById(R.id.edit_product_brand);
        articleNumberEditText = (EditText) findViewById(R.id.edit_product_article_number);
        monthEditText = (EditText) findViewById(R.id.edit_product_month);
        mainPicView = (AddPhotoView) findViewById(R.id.edit_product_main_pic);
        installCautionEditText = (EditText) findViewById(R.id.edit_product_install_caution);
        submitButton = (Button) findViewById(R.id.edit_product_submit);
        mainPicView.setAddPhotonListener(new AddPhotonListener() {
            @Override
            public void onUploadSuccess(String url) {
                mainImageUrl = url;
            }

            @Override
            public void onSignatureSuccess(String url) {

            }

            @Override
            public void onFailure(String reason) {
                // Sends message 1 rather than showing text directly, so the text goes through the
                // handler above.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onPhotoClick() {
                // Opens the picture library. The chosen picture comes back through
                // onActivityResult.
                mainPicView.openLibrary();
            }

            @Override
            public void onDeleteClick() {
                mainImageUrl = null;
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = nameEditText.getText().toString().trim();
                String brand = brandEditText.getText().toString().trim();
                String articleNumber = articleNumberEditText.getText().toString().trim();
                String mainPicUrl = mainImageUrl;
                String installCaution = installCautionEditText.getText().toString().trim();
                String month = monthEditText.getText().toString().trim();
                // Checks run in this order and only the first empty field is reported; nothing is
                // sent until all six are filled. Values are trimmed, so a field of spaces counts
                // as empty.
                if (StringUtils.isEmpty(name))
                    showText("请输入商品名称");
                else if (StringUtils.isEmpty(brand))
                    showText("请输入品牌名称");
                else if (StringUtils.isEmpty(articleNumber))
                    showText("请输入货号");
                else if (StringUtils.isEmpty(month))
                    showText("请输入质保期");
                else if (StringUtils.isEmpty(mainPicUrl))
                    showText("请上传主图");
                else if (StringUtils.isEmpty(installCaution))
                    showText("请输入安装注意事项");
                else {
                    ModifyProductRequest modifyProductRequest = new ModifyProductRequest();
                    modifyProductRequest.id = simpleProduct.id;
                    modifyProductRequest.name = name;
                    modifyProductRequest.brandName = brand;
                    modifyProductRequest.articleNumber = articleNumber;
                    modifyProductRequest.mainPicUrl = mainPicUrl;
                    modifyProductRequest.installCaution = installCaution;
                    // The warranty period is sent as a whole number of months parsed from the
                    // text.
                    modifyProductRequest.qualityAssuranceMonths = Integer.valueOf(month);
                    showLoading(null);
                    NetworkManager.getInstance().modifyProduct(modifyProductRequest, new RequestListener<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse baseResponse) {
                            hideLoading();
                            showText("修改成功");
                            // The screen closes only on success. On failure the form stays open
                            // for another try.
                            finish();
                        }

                        @Override
                        public void onFailed(VolleyError volleyError) {
                            hideLoading();
                            NetworkManager.HandleNetworkException(EditProductActivity.this, volleyError);
                        }
                    });
                }
            }
        });
    }

    private void getProductDetail(String productId) {
        showLoading(null);
        NetworkManager.getInstance().getProductDetail(productId,
                new RequestListener<ProductDetailResponse>() {
                    @Override
                    public void onSuccess(ProductDetailResponse productDetailResponse) {
                        hideLoading();
                        mainImageUrl = productDetailResponse.mainPicUrl;
                        nameEditText.setText(productDetailResponse.name);
                        // The brand comes from the SimpleProduct passed in, not from the detail
                        // response.
                        brandEditText.setText(simpleProduct.brandName);
                        articleNumberEditText.setText(productDetailResponse.articleNumber);
                        monthEditText.setText("" + productDetailResponse.qualityAssuranceMonths);
                        // The photo view shows the existing picture, and mainImageUrl above
                        // already holds its URL, so an untouched picture passes the submit check.
                        mainPicView.setDefaultImage(productDetailResponse.mainPicUrl);
                        installCautionEditText.setText(productDetailResponse.installCaution);
                    }

                    @Override
                    public void onFailed(VolleyError volleyError) {
                        hideLoading();
                        NetworkManager.HandleNetworkException(EditProductActivity.this, volleyError);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first returned path is uploaded. A null or empty list leaves the picture
        // unchanged.
        List<String> pathList = ImageTools.handleActivityResult(requestCode, resultCode, data);
        if (pathList != null && !pathList.isEmpty())
            mainPicView.startUpload(pathList.get(0));
    }
}
