/*
 * Second step of password recovery: it shows the account phone number masked, requests an SMS code
 * as soon as the screen opens, and moves on to ResetPasswordActivity once the server accepts the
 * entered code. A 60-second SMSTimeCount held in smsTime disables the resend button between sends
 * and restores it when the countdown finishes or the screen is destroyed. Meanwhile the server
 * supplies a support phone number, shown as an underlined link. Tapping it goes through
 * VerifyInfoActivityPermissionsDispatcher, which checks the call permission and calls back into
 * callPhone or onCallPhoneAskAgain.
 */
package com.quavora.scrat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.quavora.common.base.BaseActivity;
import com.quavora.network.library.BaseResponse;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.PhoneNumberResponse;
import com.quavora.scrat.utils.StringUtils;

public class VerifyInfoActivity extends BaseActivity {

    /**
     * Read from the launching Intent; initView requires it to be non-null and at least 11
     * characters long.
     */
    private String mobile;  // 用户电话

    private SMSTimeCount smsTime;

    private TextView contentTextView;
    private TextView mobileTextView;
    private EditText codeEditText;
    private Button sendCodeButton;
    private Button nextButton;

    /**
     * onCreate reads the number back under this same extra key; without the extra, mobile is null
     * and the masking in initView throws.
     */
    public static void Start (Context context, String mobile) {
        Intent intent = new Intent();
        intent.setClass(context, VerifyInfoActivity.class);
        intent.putExtra("VERIFY_INFO_MOBILE", mobile);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_info);
        initTitle("找回密码");
        initBackButton();
        mobile = getIntent().getStringExtra("VERIFY_INFO_MOBILE");
        // 60000 ms in total with 1000 ms ticks gives the one-minute resend lockout. It must exist
        // before sendCode runs, because that method's success callback starts it.
        smsTime = new SMSTimeCount(60000, 1000);
        // initView must run before sendCode and the phone-number request, because their callbacks
        // write to the views it looks up.
        initView();
        sendCode();

        // The support number becomes clickable only after this request succeeds; on failure the
        // text view keeps its layout text and gets no click listener.
        NetworkManager.getInstance(this).getServingPhoneNumber(new RequestListener<PhoneNumberResponse>() {
            @Override
            public void onSuccess(final PhoneNumberResponse phoneNumberResponse) {
                contentTextView.setText(phoneNumberResponse.phoneNumber);
                contentTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VerifyInfoActivityPermissionsDispatcher.callPhoneWithCheck(VerifyInfoActivity.this, phoneNumberResponse.phoneNumber);
                    }
                });
            }

            @Override
            public void onFailed(VolleyError error) {
                NetworkManager.HandleNetworkException(VerifyInfoActivity.this, error);
            }
        });


    }

    private void initView() {
        contentTextView = (TextView)findViewById(R.id.verify_info_content);
        // Underlines the text so the support number reads as a tappable link.
        contentTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
        mobileTextView = (TextView)findViewById(R.id.verify_info_mobile);
        codeEditText = (EditText)findViewById(R.id.verify_info_code);
        sendCodeButton = (Button)findViewById(R.id.verify_info_send_code);
        nextButton = (Button)findViewById(R.id.verify_info_next);

        // Keeps the first three and last four characters of an 11-character number, e.g.
        // 12345678901 becomes 123****8901; a shorter string throws
        // StringIndexOutOfBoundsException.
        String maskedMobile = mobile.substring(0,3) + "****" + mobile.substring(7,11);
        mobileTextView.setText(maskedMobile);

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCode();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = codeEditText.getText().toString().trim();
                // Only emptiness is checked here; whether the code is correct is left to the
                // server.
                if (StringUtils.isEmpty(code)) {
                    showText("请输入验证码");
                } else {
                    showLoading(null);
                    NetworkManager.getInstance().verifyCode(code, new RequestListener<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            hideLoading();
                            // The verified code is not passed on; ResetPasswordActivity receives
                            // only this Context.
                            ResetPasswordActivity.Start(VerifyInfoActivity.this);
                        }

                        @Override
                        public void onFailed(VolleyError error) {
                            hideLoading();
                            NetworkManager.HandleNetworkException(VerifyInfoActivity.this, error);
                        }
                    });
                }
            }
        });
    }

    /**
     * Called once from onCreate and again from the resend button. The button is disabled only
     * after the server confirms the send, so a failed send leaves it usable for another try.
     */
    private void sendCode () {

        showLoading(null);
        NetworkManager.getInstance().verifySendCode(new RequestListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                hideLoading();
                showText("发送成功");
                smsTime.start();
                sendCodeButton.setEnabled(false);
            }

            @Override
            public void onFailed(VolleyError error) {
                hideLoading();
                NetworkManager.HandleNetworkException(VerifyInfoActivity.this, error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel() stops further ticks but does not call onFinish, so onFinish is invoked directly
        // to put the button back into its enabled state.
        smsTime.cancel();
        smsTime.onFinish();
    }

    /**
     * 短信倒计时类
     */
    private class SMSTimeCount extends CountDownTimer {

        public SMSTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            sendCodeButton.setEnabled(true);
            sendCodeButton.setBackgroundResource(R.drawable.bg_base_button);
            sendCodeButton.setText(String.format("再次发送"));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            sendCodeButton.setBackgroundResource(R.drawable.bg_gray_button);
            // Converts to whole seconds by integer division, e.g. 59999 ms left shows 59. sendCode
            // has already disabled the button, so only its look and text change here.
            sendCodeButton.setText(String.format("剩余%1$s秒", millisUntilFinished / 1000));
        }
    }


    /**
     * Reached only through the dispatcher, either when CALL_PHONE is already held or after it is
     * granted, since ACTION_CALL dials straight away.
     */
    void callPhone(String mobile) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
        startActivity(intent);
    }

    /**
     * Called by the dispatcher when the call permission is denied and the system reports that no
     * rationale should be shown.
     */
    void onCallPhoneAskAgain() {
        showText("您已禁止拨打电话权限，请在设置中打开");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so a call that is waiting on the permission dialog can go ahead.
        VerifyInfoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
