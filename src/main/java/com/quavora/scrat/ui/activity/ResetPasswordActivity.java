/*
 * Form for setting a new password: it checks the first entry with ValueValidator, then checks that
 * the repeat entry matches. It sends only the password to NetworkManager.resetPassword. On success
 * it opens LoginActivity and finishes. On failure it hands the error to
 * NetworkManager.HandleNetworkException and stays on the form.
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
import com.quavora.network.library.BaseResponse;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.utils.ValueValidator;

public class ResetPasswordActivity extends BaseActivity {

    private EditText passwordEditText;
    private EditText repeatEditText;
    private Button nextButton;

    public static void Start(final Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ResetPasswordActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initTitle("找回密码");
        initBackButton();

        initView();
    }

    private void initView() {

        passwordEditText = (EditText) findViewById(R.id.reset_password);
        repeatEditText = (EditText) findViewById(R.id.reset_password_repeat);
        nextButton = (Button) findViewById(R.id.reset_next);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String password = passwordEditText.getText().toString().trim();
                // The format check runs first, so the mismatch message appears only when the first
                // entry is already valid.
                if (!ValueValidator.isValidPassword(password)) {
                    showText("密码由长度为6-16位的字母和数字组成，至少包含一个字母");
                    return;
                }

                String passwordRepeat = repeatEditText.getText().toString().trim();
                // Both values are trimmed before comparing, so entries that differ only in
                // surrounding spaces count as equal.
                if (!password.equals(passwordRepeat)) {
                    showText("两次输入密码不一致");
                    return;
                }

                // 重置密码
                showLoading(null);
                NetworkManager.getInstance().resetPassword(password, new RequestListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        hideLoading();
                        showText("修改成功，请重新登录");
                        // The login screen is started before finish(), so pressing back from login
                        // does not return to this form.
                        LoginActivity.Start(ResetPasswordActivity.this);
                        finish();
                    }

                    @Override
                    public void onFailed(VolleyError error) {
                        hideLoading();
                        NetworkManager.HandleNetworkException(ResetPasswordActivity.this, error);
                    }
                });

            }
        });
    }
}
