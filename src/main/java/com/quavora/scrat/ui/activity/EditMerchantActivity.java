/*
 * Lets a merchant view and edit their name, contact person, mobile number and logo. initView
 * fetches the current info, fills the fields and keeps the response for its id. Tapping the logo
 * opens a single-picture picker. Its result comes back through onActivityResult and is uploaded by
 * getSignature, and the outcome goes to the handler to refresh the logo or warn. Submitting
 * validates the mobile, saves through NetworkManager with the uploaded URL, posts an
 * EditMerchantEvent and closes. Back is blocked while the loaded info had no contact phone.
 */
package com.quavora.scrat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quavora.common.base.BaseActivity;
import com.quavora.common.file.FileUpload;
import com.quavora.common.manager.EventManager;
import com.quavora.common.utils.ImageTools;
import com.quavora.network.library.BaseResponse;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.consts.EventConsts;
import com.quavora.scrat.manager.ImageManager;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.MerchantInfoResponse;
import com.quavora.scrat.utils.ValueValidator;

import java.io.File;
import java.util.List;

public class EditMerchantActivity extends BaseActivity {

    /**
     * URL of a logo uploaded during this visit. It is null until an upload succeeds, and submit
     * sends it as the logo rather than the logoUrl loaded from the server.
     */
    private String imageUrl;
    /**
     * Set from the loaded info: true when its contact phone is empty. It stays false if loading
     * fails, so back is then allowed.
     */
    private boolean mIsNewMerchantAccount = false;

    /**
     * Opens the screen with no extras; all data comes from the request made in initView.
     */
    public static void Start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, EditMerchantActivity.class);
        context.startActivity(intent);
    }

    /**
     * Loaded merchant info, null until getMerchantInfo succeeds; submit refuses to run while it is
     * null.
     */
    private MerchantInfoResponse response;
    private EditText nameEditText;
    private EditText contactEditText;
    private EditText mobileEditText;
    private ImageView logoView;
    private Button submitButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_merchant);
        initTitle("商户信息");
        initLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        initView();
    }
    /**
     * The Handler is created with the activity, so it runs on the thread that built it. The upload
     * callbacks only post a code: 1 shows the failure toast, and any other code (the callbacks use
     * 0) shows imageUrl in the logo view.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                showText("图片上传失败，请重试");
            } else {
                ImageManager.getInstance().displayCommonImage(imageUrl, logoView, R.mipmap.bg_photo_fail);
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // here.
            return false;
        }
    });
    private void initView() {
        nameEditText = (EditText) findViewById(R.id.edit_merchant_name);
        contactEditText = (EditText) findViewById(R.id.edit_merchant_contact);
        mobileEditText = (EditText) findViewById(R.id.edit_merchant_mobile);
        logoView = (ImageView) findViewById(R.id.edit_merchant_logo);
        submitButton = (Button) findViewById(R.id.edit_merchant_submit);

        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One picture at most; the pick comes back through onActivityResult, which hands
                // it to ImageTools.
                ImageTools.selectPicture(EditMerchantActivity.this, 1, null);
            }
        });

        // The loading state started here is cleared by whichever callback fires.
        showLoading(null);
        NetworkManager.getInstance().getMerchantInfo(new RequestListener<MerchantInfoResponse>() {
            @Override
            public void onSuccess(MerchantInfoResponse merchantInfoResponse) {
                hideLoading();
                mIsNewMerchantAccount = TextUtils.isEmpty(merchantInfoResponse.merchant.contactPhoneNumber);
                response = merchantInfoResponse;
                nameEditText.setText(merchantInfoResponse.merchant.name);
                contactEditText.setText(merchantInfoResponse.merchant.contactName);
                mobileEditText.setText(merchantInfoResponse.merchant.contactPhoneNumber);
                ImageManager.getInstance().displayCommonImage(merchantInfoResponse.merchant.logoUrl, logoView, R.mipmap.bg_photo_fail);
            }

            @Override
            public void onFailed(VolleyError error) {
                hideLoading();
                NetworkManager.HandleNetworkException(EditMerchantActivity.this, error);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEditText.getText().toString().trim();
                String contact = contactEditText.getText().toString().trim();
                String mobile = mobileEditText.getText().toString().trim();
                // Null when no new picture was uploaded; it is passed to modifyMerchantInfo as is.
                String logoUrl = imageUrl;

                // Mobile is the only field validated, so name and contact may be sent empty after
                // trimming.
                if (!ValueValidator.isValidMobile(mobile)) {
                    showText("手机号格式不正确");
                    return;
                }

                // Without the loaded info there is no merchant id to save to.
                if (response == null) {
                    showText("商户信息加载失败，请重新打开");
                    return;
                }

                showLoading(null);
                NetworkManager.getInstance().modifyMerchantInfo(response.merchant.id,
                        name, logoUrl, contact, mobile, new RequestListener<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse response) {
                                hideLoading();
                                showText("修改成功");
                                // Posted before finish; this screen does not itself read the
                                // event.
                                EventManager.getInstance().post(new EventConsts.EditMerchantEvent());
                                // finish() closes directly and skips the onBackPressed check, even
                                // for a new account.
                                EditMerchantActivity.this.finish();
                            }

                            @Override
                            public void onFailed(VolleyError error) {
                                hideLoading();
                                NetworkManager.HandleNetworkException(EditMerchantActivity.this, error);
                            }
                        });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ImageTools decides from requestCode and resultCode whether this result is its picker's.
        // A null or empty list leaves the logo unchanged.
        List<String> paths = ImageTools.handleActivityResult(requestCode, resultCode, data);
        if (paths != null && !paths.isEmpty()) {
            // Only the first path is used, matching the picker limit of one.
            getSignature(paths.get(0));
        }
    }

    /**
     * Uploads the chosen file and records its returned path as imageUrl. Both callbacks go through
     * the handler instead of touching views directly.
     */
    private void getSignature(String realPath) {
        File file = new File(realPath);
        String filePath = file.getPath();
        FileUpload.addTask(filePath, new FileUpload.SingleFileUploadCallBack() {
            @Override
            public void onSuccess(String path) {
                hideLoading();
                // Set before posting message 0 so that the handler displays the new URL.
                imageUrl = path;
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailed() {
                hideLoading();
                handler.sendEmptyMessage(1);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Blocks both the back key and the title-bar back button, which routes here, while the
        // loaded merchant had no contact phone.
        if (mIsNewMerchantAccount) {
            Toast.makeText(EditMerchantActivity.this, "请补充商户信息", Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }
}
