/*
 * Opens a recharge screen whose submit button sends the trimmed amount to the network manager and
 * shows the returned payment info as a text message. An empty amount is stopped with a prompt
 * before any request is made. Otherwise a loading indicator covers the call until either callback
 * hides it, and failures go to the manager's shared error handler with this activity as context.
 */
package com.quavora.scrat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.quavora.common.base.BaseActivity;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.RechargeResponse;

/**
 * Wallet recharge: the amount is sent as typed, and the payment info the server returns is shown.
 */
public class RechargeActivity extends BaseActivity {

    /**
     * Started with no extras, since the screen reads nothing from its intent.
     */
    public static void Start(Context context) {
        context.startActivity(new Intent(context, RechargeActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initTitle("充值");
        initBackButton();

        final EditText amountEdit = (EditText) findViewById(R.id.recharge_amount);
        findViewById(R.id.recharge_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty. The amount is not parsed or
                // range-checked here, so any non-blank text reaches the server.
                String amount = amountEdit.getText().toString().trim();
                if (TextUtils.isEmpty(amount)) {
                    showText("请输入充值金额");
                    return;
                }
                showLoading(null);
                NetworkManager.getInstance().getRecharge(amount, new RequestListener<RechargeResponse>() {
                    @Override
                    public void onSuccess(RechargeResponse response) {
                        hideLoading();
                        showText(response.paymentInfo);
                    }

                    @Override
                    public void onFailed(VolleyError error) {
                        hideLoading();
                        NetworkManager.HandleNetworkException(RechargeActivity.this, error);
                    }
                });
            }
        });
    }
}
