/*
 * Logs a merchant in with a mobile number and password, or skips the form when a stored login
 * already carries permissions. Two text watchers keep the submit button enabled only while both
 * fields hold text. A successful login stores the response through MerchantManager and binds the
 * account id to the push service. It then opens MainActivity in place of this screen. The forget
 * and register buttons only open their own screens.
 */
package com.quavora.scrat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.android.volley.VolleyError;
import com.quavora.common.base.BaseActivity;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.manager.MerchantManager;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.LoginResponse;
import com.quavora.scrat.utils.StringUtils;

public class LoginActivity extends BaseActivity {

    private EditText mobileEditText;
    private EditText passwordEditText;
    private Button submitButton;
    private Button forgetButton;
    private Button registerButton;

    /**
     * NEW_TASK with CLEAR_TASK wipes the current task, so the login screen becomes the only
     * activity and back cannot return to screens opened before it. NEW_TASK also lets a
     * non-activity context start it.
     */
    public static void Start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initTitle("登录");

        mobileEditText = (EditText) findViewById(R.id.login_mobile);
        passwordEditText = (EditText) findViewById(R.id.login_password);
        submitButton = (Button) findViewById(R.id.login_submit);
        forgetButton = (Button) findViewById(R.id.login_forget_password);
        registerButton = (Button) findViewById(R.id.login_register);
        // A stored login without permissions is cleared and the form is shown; with permissions
        // the user goes straight to MainActivity. finish() does not return from onCreate, so the
        // listeners below are still set in that case.
        if (MerchantManager.getInstance(this).getLoginResponse() != null) {
            if (MerchantManager.getInstance(this).getLoginResponse().account.permissions != null) {
                // 查看是否已经登录
                MainActivity.Start(this);
                finish();
            } else
                MerchantManager.getInstance().logout(this);
        }
        mobileEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The check uses untrimmed text, so a field of spaces enables the button. The
                // click handler trims it and rejects it: for example, a mobile of "   " enables
                // submit, but a tap then shows the empty-account text.
                if (StringUtils.isNotEmpty(charSequence.toString())
                        && StringUtils.isNotEmpty(passwordEditText.getText().toString())) {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.bg_base_button);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.bg_gray_login_button);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Mirrors the mobile watcher with the roles swapped. Each watcher reads the other
                // field, because a change in either one can switch the button.
                if (StringUtils.isNotEmpty(charSequence.toString())
                        && StringUtils.isNotEmpty(mobileEditText.getText().toString())) {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.bg_base_button);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.bg_gray_login_button);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String mobile = mobileEditText.getText().toString().trim();
                if (StringUtils.isEmpty(mobile))
                    showText("请输入账号");
                else {
                    // The password is trimmed too, so leading or trailing spaces are never sent.
                    String password = passwordEditText.getText().toString().trim();
                    if (StringUtils.isEmpty(password))
                        showText("请输入密码");
                    else {
                        showLoading(null);
                        NetworkManager.getInstance().userLogin(mobile, password, new RequestListener<LoginResponse>() {
                            @Override
                            public void onSuccess(LoginResponse loginResponse) {
                                hideLoading();
                                showText("登录成功");
                                // The number typed here is written into the account before the
                                // response is stored.
                                loginResponse.account.mobile = mobile;
                                MerchantManager.getInstance().setLoginResponse(loginResponse);
                                CloudPushService pushService = PushServiceFactory.getCloudPushService();
                                // The push binding's result is only logged. Login goes on to
                                // MainActivity without waiting for it, even if binding fails.
                                pushService.bindAccount(loginResponse.account.id, new CommonCallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                        Log.v("bind account success", "" + response);
                                    }

                                    @Override
                                    public void onFailed(String errorCode, String errorMessage) {
                                        Log.v("bind account failed", errorCode + errorMessage);
                                    }
                                });
                                MainActivity.Start(LoginActivity.this);
                                // Finishing removes the login screen, so back from MainActivity
                                // does not return to it.
                                finish();
                            }

                            @Override
                            public void onFailed(VolleyError volleyError) {
                                hideLoading();
                                NetworkManager.HandleNetworkException(LoginActivity.this, volleyError);
                            }
                        });
                    }
                }
            }
        });
        forgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgetPasswordActivity.Start(LoginActivity.this);
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterActivity.Start(LoginActivity.this);
            }
        });
    }
}
