/*
 * Shows the publish form for one order: onCreate binds a PublishOrderRequest carrying the order
 * id, plus itself as click handler, then loads that order's price info into the binding. A click
 * checks the agent-charge fields and sends the request. On success it posts a refresh event, opens
 * the QR code screen for the order and closes this one. Start it through getIntent so the order id
 * extra is set; otherwise orderId is null.
 */
package com.quavora.scrat.mvvm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quavora.common.base.BaseActivity;
import com.quavora.common.manager.EventManager;
import com.quavora.network.library.BaseResponse;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.consts.EventConsts;
import com.quavora.scrat.databinding.ActivityOrderPublishBinding;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.PriceInfoResponse;
import com.quavora.scrat.response.PublishOrderRequest;
import com.quavora.scrat.ui.activity.OrderQrcodeActivity;

@SuppressLint("Registered")
public class OrderPublishActivity extends BaseActivity implements ClickedHandler {
    private static final String KEY_ORDER_ID = "KEY_ORDER_ID";

    ActivityOrderPublishBinding mBinding;

    public static Intent getIntent(Context context, String orderId) {
        Intent intent = new Intent(context, OrderPublishActivity.class);
        intent.putExtra(KEY_ORDER_ID, orderId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_order_publish);

        final PublishOrderRequest request = new PublishOrderRequest();
        request.orderId = getIntent().getStringExtra(KEY_ORDER_ID);

        mBinding.setRequest(request);
        mBinding.setHandler(this);

        // The loading indicator is hidden in both callbacks, so every outcome of the price request
        // clears it.
        showLoading("");
        NetworkManager.getInstance().priceInfo(request.orderId, new RequestListener<PriceInfoResponse>() {
            @Override
            public void onSuccess(PriceInfoResponse priceInfoResponse) {
                hideLoading();
                mBinding.setPriceInfo(priceInfoResponse);
            }

            @Override
            public void onFailed(VolleyError volleyError) {
                hideLoading();
                NetworkManager.HandleNetworkException(OrderPublishActivity.this, volleyError);
            }
        });
    }

    @Override
    public void onViewClicked(View v) {
        // This is the same object bound in onCreate, so it holds any values written into it since.
        final PublishOrderRequest request = mBinding.getRequest();
        // Agent charge switched on with amount 0 is rejected with a toast and nothing is sent;
        // switched on with 50, or switched off with any amount, goes through.
        if (request.agentCharge && request.agentChargeAmount == 0) {
            Toast.makeText(this, "请填写代收款金额", Toast.LENGTH_SHORT).show();
        } else {
            showLoading(null);
            NetworkManager.getInstance().publishOrder(request, new RequestListener<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {
                    hideLoading();
                    showText("发布成功");
                    // The refresh event goes out before the QR code screen opens, and finish
                    // removes this form so back navigation skips it.
                    EventManager.getInstance().post(new EventConsts.RefreshOrderEvent());
                    OrderQrcodeActivity.Start(OrderPublishActivity.this, request.orderId);
                    finish();
                }

                @Override
                public void onFailed(VolleyError volleyError) {
                    hideLoading();
                    // On failure the screen stays open with its inputs so the user can try again.
                    NetworkManager.HandleNetworkException(OrderPublishActivity.this, volleyError);
                }
            });


        }
    }
}
