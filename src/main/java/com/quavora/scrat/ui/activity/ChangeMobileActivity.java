/*
 * Changes the account's mobile number through two SMS verifications. onCreate sends a code to the
 * current number straight away. checkMobilePhone validates the new number and asks the server
 * whether it is taken, and only a free number gets a code through onNewSend, which also records it
 * in mMobile. onCommit sends both codes and, on success, writes mMobile into the stored login
 * response. Each send button has its own SMSTimeCount, and both timers are cancelled in onDestroy.
 */
package com.quavora.scrat.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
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
import com.quavora.scrat.response.LoginResponse;
import com.quavora.scrat.response.MobileExistResponse;
import com.quavora.scrat.utils.ValueValidator;

public class ChangeMobileActivity extends BaseActivity {

    EditText mCodeEt;

    EditText mMobileEt;

    EditText mNewCodeEt;

    Button mSendBtn;

    Button mNewSendBtn;

    /**
     * Locks the button that sends to the current number; mNewTimer does the same for the new
     * number.
     */
    SMSTimeCount mOldTimer;

    SMSTimeCount mNewTimer;

    /**
     * Set only after a code was sent to the new number, so onCommit saves the number that was
     * verified even if the field is edited afterwards.
     */
    String mMobile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile);

        mCodeEt = (EditText) findViewById(R.id.code);
        mMobileEt = (EditText) findViewById(R.id.mobile);
        mNewCodeEt = (EditText) findViewById(R.id.new_code);
        mSendBtn = (Button) findViewById(R.id.send_btn);
        mNewSendBtn = (Button) findViewById(R.id.new_send_btn);

        mOldTimer = new SMSTimeCount(mSendBtn);
        mNewTimer = new SMSTimeCount(mNewSendBtn);

        // onSend ignores its View argument, so it can be called directly to send the first code.
        onSend(null);
    }

    public void onSend(View view) {
        showLoading(null);
        // The code goes to the mobile in the stored login response; the path argument selects the
        // endpoint for verifying the current number.
        NetworkManager.getInstance().sendVerificationCode(MerchantManager.getInstance(this).getLoginResponse().account.mobile,
                "/services/scrat/rs/account/mobile/modification/validation/code/send", new RequestListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        hideLoading();

                        // The countdown starts only once the server accepts, so a failed send
                        // leaves the button usable.
                        mOldTimer.startCount();
                    }

                    @Override
                    public void onFailed(VolleyError error) {
                        hideLoading();
                        NetworkManager.HandleNetworkException(ChangeMobileActivity.this, error);
                    }
                });
    }


    public void checkMobilePhone(View view) {
        String mobile = mMobileEt.getText().toString().trim();
        if (!ValueValidator.isValidMobile(mobile)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading(null);
        NetworkManager.getInstance().mobileExist(mobile, new RequestListener<MobileExistResponse>() {
            @Override
            public void onSuccess(MobileExistResponse mobileExistResponse) {
                hideLoading();
                // Only a number not yet registered gets a code.
                if (!mobileExistResponse.existed) {
                    onNewSend(mobile);
                } else {
                    Toast.makeText(ChangeMobileActivity.this, "该手机号已存在", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                hideLoading();
                NetworkManager.HandleNetworkException(ChangeMobileActivity.this, error);
            }
        });
    }

    public void onNewSend(final String mobile) {
        showLoading(null);

        NetworkManager.getInstance().sendVerificationCode(mobile,
                "/services/scrat/rs/account/mobile/modification/new/validation/code/send", new RequestListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        hideLoading();
                        mMobile = mobile;
                        mNewTimer.startCount();
                    }

                    @Override
                    public void onFailed(VolleyError error) {
                        hideLoading();
                        NetworkManager.HandleNetworkException(ChangeMobileActivity.this, error);
                    }
                });
    }

    public void onCommit(View view) {
        String oldCode = mCodeEt.getText().toString().trim();
        String newCode = mNewCodeEt.getText().toString().trim();

        showLoading(null);

        // The server checks the code sent to the old number together with the code sent to the new
        // one.
        NetworkManager.getInstance().changeMobile(oldCode, newCode, new RequestListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                hideLoading();
                // When no login response is stored, the local update is skipped, but the screen
                // still reports success and closes.
                LoginResponse response = MerchantManager.getInstance().getLoginResponse();
                if (response != null) {
                    response.account.mobile = mMobile;
                    MerchantManager.getInstance().setLoginResponse(response);
                }
                Toast.makeText(ChangeMobileActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailed(VolleyError error) {
                hideLoading();
                NetworkManager.HandleNetworkException(ChangeMobileActivity.this, error);
            }
        });
    }

    /**
     * Blocks a send button for sixty seconds while showing the seconds left, then enables it again
     * for a resend.
     */
    private class SMSTimeCount extends CountDownTimer {
        Button mButton;

        public SMSTimeCount(Button button) {
            // The timer runs for 60,000 ms and ticks every 1,000 ms.
            super(1000 * 60, 1000);
            this.mButton = button;
        }

        public void startCount() {
            this.start();
            mButton.setBackgroundResource(R.drawable.bg_gray_button);
            mButton.setEnabled(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 59,999 ms left shows as 59.
            mButton.setText(String.format("剩余%1$s秒", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            mButton.setEnabled(true);
            mButton.setBackgroundResource(R.drawable.bg_base_button);
            mButton.setText(String.format("再次发送"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks and the finish callback from touching the buttons after the
        // activity is gone.
        mOldTimer.cancel();
        mNewTimer.cancel();
    }
}
