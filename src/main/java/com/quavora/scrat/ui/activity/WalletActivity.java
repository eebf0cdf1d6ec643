/*
 * Shows the wallet balance and the totals of recharges and expenses, with a button to recharge and
 * a title action that opens the balance history. The figures are fetched in onResume rather than
 * onCreate. So returning from RechargeActivity or any other screen fetches and redraws all three
 * values again.
 */
package com.quavora.scrat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.quavora.common.base.BaseActivity;
import com.quavora.common.widget.TitleBar;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.WalletDetailResponse;

public class WalletActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private TextView walletBalance;
    private TextView totalRechargeTextView;
    private TextView totalExpenseTextView;
    private Button rechargeButton;

    public static void Start (Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WalletActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        // The TitleBar from the layout gets a right-side text action that opens
        // WalletTransactionActivity.
        mTitleBar = (TitleBar)findViewById(R.id.title_bar);
        mTitleBar.addRightView("余额明细", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletTransactionActivity.Start(WalletActivity.this);
            }
        });
        initView();
    }

    private void initView () {
        walletBalance = (TextView)findViewById(R.id.wallet_balance);
        rechargeButton = (Button)findViewById(R.id.wallet_recharge);
        totalRechargeTextView = (TextView)findViewById(R.id.wallet_total_recharge);
        totalExpenseTextView = (TextView)findViewById(R.id.wallet_total_expense);

        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RechargeActivity.Start(WalletActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; the loading indicator is hidden on both success and failure, so it
        // does not stay up after a response.
        showLoading(null);
        NetworkManager.getInstance().walletDetail(new RequestListener<WalletDetailResponse>() {
            @Override
            public void onSuccess(WalletDetailResponse walletDetailResponse) {
                hideLoading();
                // Two decimal places with rounding, e.g. a balance of 12.5 shows as ￥12.50元; the
                // same pattern is used for both totals.
                walletBalance.setText(String.format("￥%.2f元", walletDetailResponse.balance));
                totalRechargeTextView.setText(String.format("充值总额：%.2f元", walletDetailResponse.totalRechargeAmount));
                totalExpenseTextView.setText(String.format("支出总额：%.2f元", walletDetailResponse.totalExpenseAmount));
            }

            @Override
            public void onFailed(VolleyError error) {
                hideLoading();
                NetworkManager.HandleNetworkException(WalletActivity.this, error);
            }
        });
    }

}
