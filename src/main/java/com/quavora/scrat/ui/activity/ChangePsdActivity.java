/*
 * Lets a logged-in user change their password using an SMS verification code. getCode reads the
 * account's mobile number from MerchantManager's login response and asks NetworkManager to send a
 * code. Only on success does it start a 60-second SMSTimeCount and disable the send button; the
 * timer re-enables the button when it finishes. changePsd checks the three inputs locally before
 * sending the code and new password, and closes the screen once the server accepts. Both handlers
 * take a View argument, the shape of a click handler.
 */
package com.quavora.scrat.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quavora.common.base.BaseActivity;
import com.quavora.network.library.BaseResponse;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.manager.MerchantManager;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.utils.ValueValidator;

public class ChangePsdActivity extends BaseActivity {

    Button mSendCodeBtn;

    EditText mCode;

    EditText mPsd;

    EditText mPsdConfirm;

    /**
     * Created once in onCreate and restarted on each successful code request; it writes to
     * mSendCodeBtn, so it must be cancelled when the activity goes away.
     */
    SMSTimeCount mSMSTimeCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_psd);

        mSendCodeBtn = (Button) findViewById(R.id.send_code);
        mCode = (EditText) findViewById(R.id.code);
        mPsd = (EditText) findViewById(R.id.psd);
        mPsdConfirm = (EditText) findViewById(R.id.confirm_psd);
        // 60000 ms in total with a tick every 1000 ms, so the button counts down roughly once per
        // second.
        mSMSTimeCount = new SMSTimeCount(60000,1000);

    }

    public void getCode(View view) {
        showLoading(null);
        String mobile = MerchantManager.getInstance(this)
                .getLoginResponse().account.mobile;
        NetworkManager.getInstance().sendChangePsdValidationCode(mobile,
                new RequestListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        hideLoading();
                        // The countdown starts only after the server accepts the request, so on
                        // failure the button stays enabled and the user can retry at once.
                        mSMSTimeCount.start();
                        mSendCodeBtn.setEnabled(false);
                        Toast.makeText(ChangePsdActivity.this, "获取成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailed(VolleyError error) {
                        hideLoading();
                        NetworkManager.HandleNetworkException(ChangePsdActivity.this, error);
                    }
                });
    }

    /**
     * Checks run in a fixed order: empty code, empty password, empty confirmation, format of both
     * passwords, then equality. The first failing check shows its message and returns before any
     * network call.
     */
    public void changePsd(View view) {
        // Trimming drops leading and trailing whitespace, so the trimmed value is both checked and
        // sent.
        String code = mCode.getText().toString().trim();
        String psd = mPsd.getText().toString().trim();
        String confirmPsd = mPsdConfirm.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(psd)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(confirmPsd)) {
            Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both entries are format-checked before comparing them, so a bad format is reported even
        // when the two entries match.
        if (!ValueValidator.isValidPassword(psd)
                || !ValueValidator.isValidPassword(confirmPsd)) {
            showText("密码由长度为6-16位的字母和数字组成，至少包含一个字母");
            return;
        }
        if (!psd.equals(confirmPsd)) {
            Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoading(null);
        NetworkManager.getInstance().changePsd(code, psd,
                new RequestListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        hideLoading();
                        Toast.makeText(ChangePsdActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                        // The screen closes only after the server confirms; on failure it stays
                        // open with the inputs intact.
                        finish();
                    }

                    @Override
                    public void onFailed(VolleyError error) {
                        hideLoading();
                        NetworkManager.HandleNetworkException(ChangePsdActivity.this, error);
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the button after the activity is destroyed.
        mSMSTimeCount.cancel();
    }

    private class SMSTimeCount extends CountDownTimer {

        public SMSTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mSendCodeBtn.setBackgroundResource(R.drawable.bg_gray_button);
            // Integer division truncates, so 59400 ms remaining shows as 59 seconds.
            mSendCodeBtn.setText(String.format("剩余%1$s秒"
                    , millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Restores the enabled state, the normal background and the resend label, undoing the
            // grey style set on each tick.
            mSendCodeBtn.setEnabled(true);
            mSendCodeBtn.setBackgroundResource(R.drawable.bg_base_button);
            mSendCodeBtn.setText(String.format("再次发送"));
        }
    }
}
