/*
 * Starts password recovery. It takes a mobile number and asks the server whether an account exists
 * for it; only then does it open VerifyInfoActivity with that number.
 */
package com.quavora.scrat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.quavora.common.base.BaseActivity;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.MobileExistResponse;
import com.quavora.scrat.utils.StringUtils;

public class ForgetPasswordActivity extends BaseActivity {

    private EditText mobileEditText;
    private Button nextButton;

    /**
     * Starts the screen without extras.
     */
    public static void Start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ForgetPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initTitle("找回密码");
        initBackButton();
        initView();
    }

    private void initView() {
        mobileEditText = (EditText) findViewById(R.id.forget_mobile);
        nextButton = (Button) findViewById(R.id.forget_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Final so that the callback below can pass the same trimmed number to the next
                // screen.
                final String mobile = mobileEditText.getText().toString().trim();
                // An empty or all-space entry is stopped here, without a network call.
                if (StringUtils.isEmpty(mobile)) {
                    showText("请输入手机号");
                } else {
                    showLoading(null);
                    NetworkManager.getInstance().mobileExist(mobile,
                            new RequestListener<MobileExistResponse>() {
                                @Override
                                public void onSuccess(MobileExistResponse mobileExistResponse) {
                                    hideLoading();
                                    // An unknown number stays on this screen with a text. An
                                    // existing one moves on, and this screen stays behind it
                                    // because nothing finishes it.
                                    if (!mobileExistResponse.existed)
                                        showText("手机号码不存在");
                                    else
                                        VerifyInfoActivity.Start(ForgetPasswordActivity.this, mobile);
                                }

                                @Override
                                public void onFailed(VolleyError volleyError) {
                                    // Hides the loading indicator first, then hands the error to
                                    // the shared network error handler.
                                    hideLoading();
                                    NetworkManager.HandleNetworkException(ForgetPasswordActivity.this, volleyError);
                                }
                            });
                }
            }
        });
    }
}
