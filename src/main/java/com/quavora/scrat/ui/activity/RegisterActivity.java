/*
 * Registration form that collects an account name, password, mobile number, SMS code, an optional
 * recommend code and agreement consent. The send-code button asks the server for an SMS. On
 * success it starts SMSTimeCount, a 60-second countdown that keeps the button disabled and
 * relabels it every second until onFinish enables it again. Submit checks the fields in a fixed
 * order and shows the first failing message. When registration succeeds, it logs in with the
 * mobile number and password, stores the LoginResponse in MerchantManager and opens MainActivity.
 */
package com.quavora.scrat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.quavora.common.base.BaseActivity;
import com.quavora.network.library.BaseResponse;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.manager.MerchantManager;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.LoginResponse;
import com.quavora.scrat.response.RegisterRequest;
import com.quavora.scrat.utils.StringUtils;
import com.quavora.scrat.utils.ValueValidator;

public class RegisterActivity extends BaseActivity {


    private EditText accountEditText;
    private EditText mobileEditText;
    private EditText codeEditText;
    private Button sendCodeButton;
    private EditText recommendCodeEditText;
    private EditText passwordEditText;
    private ImageButton showPasswordButton;
    private CheckBox checkBox;
    private TextView agreementTextView;
    private Button submitButton;

    /**
     * Created once in onCreate, started after each successful code request and cancelled in
     * onDestroy.
     */
    private SMSTimeCount smsTime;

    public static void Start(final Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RegisterActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initTitle("注册");
        initBackButton();

        // 60000 ms in total, ticking every 1000 ms.
        smsTime = new SMSTimeCount(60000, 1000);

        initView();
    }

    private void initView() {

        accountEditText = (EditText) findViewById(R.id.register_account);
        mobileEditText = (EditText) findViewById(R.id.register_mobile);
        codeEditText = (EditText) findViewById(R.id.register_mobile_code);
        sendCodeButton = (Button) findViewById(R.id.register_send_code);
        recommendCodeEditText = (EditText) findViewById(R.id.register_recommend_code);
        passwordEditText = (EditText) findViewById(R.id.register_password);
        showPasswordButton = (ImageButton) findViewById(R.id.register_password_show);
        checkBox = (CheckBox) findViewById(R.id.register_check_box);
        agreementTextView = (TextView) findViewById(R.id.register_agreement);
        // Underlines the agreement text so it reads as a link.
        agreementTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        submitButton = (Button) findViewById(R.id.register_submit);

        showPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state means the password is currently visible. Clicking then masks
                // it again and shows the closed-eye icon, while the else branch unmasks it.
                if (showPasswordButton.isSelected()) {
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPasswordButton.setBackgroundResource(R.mipmap.icon_eye_close);
                } else {
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                    showPasswordButton.setBackgroundResource(R.mipmap.icon_eye_open);
                }
                // The flag flips after the input type has changed, so the next click takes the
                // other branch.
                showPasswordButton.setSelected(!showPasswordButton.isSelected());
            }
        });

        agreementTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WebActivity.Start(RegisterActivity.this, "https://portal.example/security/register/agreement.html", "用户协议");
            }
        });

        // 发送验证码
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here. The mobile format is validated only on submit.
                String mobile = mobileEditText.getText().toString().trim();
                if (StringUtils.isEmpty(mobile)) {
                    showText("请输入手机号");
                } else {
                    showLoading(null);
                    NetworkManager.getInstance().sendValidationCode(mobile, new RequestListener<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            hideLoading();
                            showText("发送成功");
                            // The button is disabled only after the server reports success, so a
                            // failed request leaves it usable for a retry.
                            smsTime.start(); // 开始倒计时
                            sendCodeButton.setEnabled(false);
                        }

                        @Override
                        public void onFailed(VolleyError error) {
                            hideLoading();
                            NetworkManager.HandleNetworkException(RegisterActivity.this, error);
                        }
                    });
                }
            }
        });

        // 注册
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so leading and trailing spaces never reach validation or the
                // server, and that includes the password.
                final String account = accountEditText.getText().toString().trim();
                final String password = passwordEditText.getText().toString().trim();
                final String mobile = mobileEditText.getText().toString().trim();
                String validationCode = codeEditText.getText().toString().trim();
                String recommendCode = recommendCodeEditText.getText().toString().trim();

                // Checks run in a fixed order and stop at the first failure. The recommend code is
                // never checked, so it may be empty.
                if (StringUtils.isEmpty(account)) {
                    showText("请输入用户名");
                } else if (!ValueValidator.isValidCustomerLoginName(account)) {
                    showText("用户名不合法，应为4-20个字符，支持英文、数字和中文组合，且不能全都为数字");
                } else if (StringUtils.isEmpty(password)) {
                    showText("请输入密码");
                } else if (!ValueValidator.isValidPassword(password)) {
                    showText("密码由长度为6-16位的字母和数字组成，至少包含一个字母");
                } else if (StringUtils.isEmpty(mobile)) {
                    showText("请输入手机号");
                } else if (!ValueValidator.isValidMobile(mobile)) {
                    showText("手机号格式错误");
                } else if (StringUtils.isEmpty(validationCode)) {
                    showText("请输入验证码");
                } else if (!checkBox.isChecked()) {
                    showText("请同意用户协议");
                } else {
                    RegisterRequest registerRequest = new RegisterRequest();
                    registerRequest.loginName = account;
                    registerRequest.password = password;
                    registerRequest.mobile = mobile;
                    registerRequest.validationCode = validationCode;
                    registerRequest.recommendCode = recommendCode;

                    showLoading(null);
                    // 注册
                    NetworkManager.getInstance().register(registerRequest, new RequestListener<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            hideLoading();
                            showText("注册成功");

                            // 登录
                            showLoading(null);
                            // Logs in with the mobile number, not the account name, using the
                            // trimmed password.
                            NetworkManager.getInstance().userLogin(mobile, password, new RequestListener<LoginResponse>() {
                                public void onSuccess(LoginResponse loginResponse) {
                                    hideLoading();
                                    // The mobile number is written into the returned account
                                    // before it is stored in MerchantManager.
                                    loginResponse.account.mobile = mobile;
                                    MerchantManager.getInstance().setLoginResponse(loginResponse);
                                    MainActivity.Start(RegisterActivity.this);
                                }

                                public void onFailed(VolleyError error) {
                                    hideLoading();
                                    NetworkManager.HandleNetworkException(RegisterActivity.this, error);
                                }
                            });

                            // Runs right after the login request is issued, without waiting for
                            // its result, so the login callbacks run while this activity is
                            // already finishing.
                            finish();
                        }

                        @Override
                        public void onFailed(VolleyError error) {
                            hideLoading();
                            NetworkManager.HandleNetworkException(RegisterActivity.this, error);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出时停止计时器
        smsTime.cancel();
        // Called directly to put the send button back into its enabled, default state.
        smsTime.onFinish();
    }

    /**
     * 短信验证码倒计时
     */
    private class SMSTimeCount extends CountDownTimer {
        public SMSTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick shows the gray background and the whole seconds left. For example, 45500
            // ms shows 45.
            sendCodeButton.setBackgroundResource(R.drawable.bg_gray_button);
            sendCodeButton.setText(String.format("剩余%1$s秒", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Re-enables the button that was disabled after a successful send.
            sendCodeButton.setEnabled(true);
            sendCodeButton.setBackgroundResource(R.drawable.bg_base_button);
            sendCodeButton.setText(String.format("再次发送"));
        }
    }

}
