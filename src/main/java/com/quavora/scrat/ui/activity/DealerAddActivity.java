/*
 * Adds a dealer, or edits one passed in through start. When a Dealer arrives in the "key_dealer"
 * extra, the form is prefilled, the title and button change, and its original mobile is
 * remembered; otherwise a fresh Dealer is filled in. commit validates the phone and name, copies
 * the trimmed fields into the dealer, and then chooses create or modify. It asks the user to
 * confirm the number unless an existing dealer keeps its original mobile. Either request finishes
 * the screen on success.
 */
package com.quavora.scrat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.vo.Dealer;
import com.quavora.scrat.utils.DialogUtil;
import com.quavora.scrat.utils.ValueValidator;

public class DealerAddActivity extends BaseActivity {
    private EditText mNameEt;
    private EditText mRemarkEt;
    private Button mCommitBtn;

    /**
     * The dealer being edited, or a new one in add mode; commit writes the form values into it
     * before sending.
     */
    private Dealer mDealer;
    private EditText mPhoneEt;
    /**
     * Mobile the dealer had when the screen opened, null in add mode. It is compared with the
     * edited mobile so that an unchanged number skips the confirmation.
     */
    private String mOldPhone;


    /**
     * Opens in add mode: the null extra comes back as null from getSerializableExtra.
     */
    public static void start(Context context) {
        start(context, null);
    }

    public static void start(Context context, Dealer dealer) {
        Intent intent = new Intent(context, DealerAddActivity.class);
        intent.putExtra("key_dealer", dealer);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_add);
        initBackButton();

        mPhoneEt = (EditText) findViewById(R.id.phone_et);
        mNameEt = (EditText) findViewById(R.id.name_et);
        mRemarkEt = (EditText) findViewById(R.id.remark_et);
        mCommitBtn = (Button) findViewById(R.id.commit_btn);
        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });

        // A dealer in the extra puts the screen in edit mode.
        mDealer = (Dealer) getIntent().getSerializableExtra("key_dealer");
        if (mDealer != null) {
            mOldPhone = mDealer.mobile;
        }

        if (mDealer != null) {
            mPhoneEt.setText(mDealer.mobile);
            mNameEt.setText(mDealer.fullName);
            mRemarkEt.setText(mDealer.note);
            initTitle("经销商编辑");
            mCommitBtn.setText("提交");
            // The tips container is hidden only in edit mode.
            findViewById(R.id.item_order_tips_container).setVisibility(View.GONE);
        } else {
            mDealer = new Dealer();
            initTitle("经销商添加");
        }
    }

    private void commit() {
        // The phone is validated on the raw text, while the value saved below is trimmed; the name
        // is checked after trimming. The first failing check shows a toast and stops the commit.
        if (!ValueValidator.isValidMobile(mPhoneEt.getText().toString())) {
            Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(mNameEt.getText().toString().trim())) {
            Toast.makeText(this, "经销商不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        mDealer.fullName = mNameEt.getText().toString().trim();
        mDealer.mobile = mPhoneEt.getText().toString().trim();
        mDealer.note = mRemarkEt.getText().toString().trim();

        // Branch cases: a dealer without an id is created after confirmation; an existing dealer
        // with its original mobile, e.g. opened and saved with the same number, is modified at
        // once; an existing dealer with a changed mobile is modified after confirmation.
        if (mDealer.id==null){
            DialogUtil dialogUtil = new DialogUtil(this);
            dialogUtil.confirmOrCancelDialog("请确认手机号是否填写正确", mDealer.mobile, "填写无误", "回去修改", new DialogUtil.OnConfirmOrCancelListener() {
                @Override
                public void onConfirm() {
                    createDealer(mDealer);
                }

                // Cancel only closes the dialog, leaving the entered values in the form for
                // correction.
                @Override
                public void onCancel() {
                }
            });
            dialogUtil.show();
        } else if (mDealer.mobile.equals(mOldPhone)) {
            modifyDealer(mDealer);

        } else {
            DialogUtil dialogUtil = new DialogUtil(this);
            dialogUtil.confirmOrCancelDialog("请确认手机号是否填写正确", mDealer.mobile, "填写无误", "回去修改", new DialogUtil.OnConfirmOrCancelListener() {
                @Override
                public void onConfirm() {
                    modifyDealer(mDealer);
                }

                @Override
                public void onCancel() {
                }
            });
            dialogUtil.show();
        }
    }

    /**
     * On success shows a toast and finishes; on failure the network error is handled and the form
     * stays open for another try.
     */
    private void createDealer(Dealer dealer) {
        showLoading("提交中");
        NetworkManager.getInstance(this).createDealer(dealer, new RequestListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                hideLoading();
                Toast.makeText(DealerAddActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailed(VolleyError error) {
                hideLoading();
                NetworkManager.HandleNetworkException(DealerAddActivity.this, error);
            }
        });
    }

    /**
     * Same flow as createDealer, but sends the edited dealer to the modify request.
     */
    private void modifyDealer(Dealer dealer) {
        showLoading("提交中");
        NetworkManager.getInstance(this).modifyDealer(dealer, new RequestListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                hideLoading();
                Toast.makeText(DealerAddActivity.this, "修改成功", Toast.LENGTH_SHORT).show();

                finish();
            }

            @Override
            public void onFailed(VolleyError error) {
                hideLoading();
                NetworkManager.HandleNetworkException(DealerAddActivity.this, error);
            }
        });
    }
}
