/*
 * Shows the acceptance QR code for one order and the order's visit time, customer and product
 * list. Start passes the order id as an extra, and onCreate reads it back. onCreate then starts
 * two independent loads: the QR image from a server URL built from the id, and an order-detail
 * request. The detail request's success callback fills the text views and inflates one row per
 * product. Each row opens ProductDetailActivity, and its picture opens a preview. The complete
 * button only closes the screen.
 */
package com.quavora.scrat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.quavora.common.base.BaseActivity;
import com.quavora.common.utils.ImageTools;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.consts.NetworkConsts;
import com.quavora.scrat.manager.ImageManager;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.OrderDetailResponse;
import com.quavora.scrat.response.vo.OrderProduct;

public class OrderQrcodeActivity extends BaseActivity {

    /**
     * The extra key written here must match the one read in onCreate. The id is passed on
     * unchanged, so a null id becomes the text "null" once it is concatenated into the QR URL.
     */
    public static void Start(Context context, String orderId) {
        Intent intent = new Intent();
        intent.setClass(context, OrderQrcodeActivity.class);
        intent.putExtra("ORDER_QRCODE_ORDER_ID", orderId);
        context.startActivity(intent);
    }

    /**
     * Kept as a field so the product-row click handlers can pass the same order id on to
     * ProductDetailActivity.
     */
    private String orderId;
    private ImageView qrcodeImageView;
    private TextView exceptTimeTextView;
    private TextView customerNameTextView;
    private TextView customerMobileTextView;
    private TextView customerAddressTextView;
    private LinearLayout productView;
    private Button completeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_qrcode);
        initTitle("二维码");
        initBackButton();

        orderId = this.getIntent().getStringExtra("ORDER_QRCODE_ORDER_ID");

        // For example, an order id of "A1" gives URL_CBS_BASE followed by
        // "/scrat/qrcode?orderId=A1".
        String url = NetworkConsts.URL_CBS_BASE + "/scrat/qrcode?orderId=" + orderId;
        qrcodeImageView = (ImageView) findViewById(R.id.acceptance_qrcode);
        // The QR image loads on its own and does not wait for the detail request below.
        NetworkManager.getInstance().displayImage(qrcodeImageView, url);

        exceptTimeTextView = (TextView) findViewById(R.id.order_qrcode_time);
        customerNameTextView = (TextView) findViewById(R.id.order_qrcode_customer_name);
        customerMobileTextView = (TextView) findViewById(R.id.order_qrcode_customer_mobile);
        customerAddressTextView = (TextView) findViewById(R.id.order_qrcode_address);
        productView = (LinearLayout) findViewById(R.id.order_qrcode_products);
        completeButton = (Button) findViewById(R.id.acceptance_complete);

        // Finishing is the button's only effect; it sends no request.
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 查询详情
        showLoading(null);
        // The loading indicator shown just above is hidden first in both the success and the
        // failure callback.
        NetworkManager.getInstance().orderDetail(orderId, new RequestListener<OrderDetailResponse>() {
            @Override
            public void onSuccess(OrderDetailResponse orderDetailResponse) {
                hideLoading();
                // The expected date and time slot are joined with one space into a single line.
                exceptTimeTextView.setText(orderDetailResponse.userExpectDate + " " + orderDetailResponse.userExpectTimeSolt);
                customerMobileTextView.setText(orderDetailResponse.customerPhoneNumber);
                customerNameTextView.setText(orderDetailResponse.customerName);
                customerAddressTextView.setText(orderDetailResponse.completeAddress);
                // Rows are cleared before they are added, so a repeated success callback does not
                // duplicate the product list.
                productView.removeAllViews();
                // The loop variable is final so the anonymous click listeners below can capture
                // each product.
                for (final OrderProduct product : orderDetailResponse.products) {
                    View productContainer = LayoutInflater.from(OrderQrcodeActivity.this).inflate(R.layout.item_product, null);

                    ImageView picView = (ImageView) productContainer.findViewById(R.id.item_product_pic);
                    ImageManager.getInstance().displayCommonImage(product.mainPicUrl, picView, R.mipmap.bg_photo_fail);
                    picView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageTools.preview(OrderQrcodeActivity.this, product.mainPicUrl);
                        }
                    });

                    TextView nameTextView = (TextView) productContainer.findViewById(R.id.item_product_name);
                    nameTextView.setText(product.name);

                    TextView numberTextView = (TextView) productContainer.findViewById(R.id.item_product_count);
                    // The count is shown after the "数量：" label prefix.
                    numberTextView.setText("数量：" + product.number);
                    productView.addView(productContainer);
                    productContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passing true marks the order as current, so the product screen's
                            // title button opens OrderDetailActivity rather than the history
                            // screen.
                            ProductDetailActivity.Start(OrderQrcodeActivity.this, product.productId, orderId, true);
                        }
                    });
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                hideLoading();
                // On failure the views keep their layout defaults, and error reporting is left to
                // HandleNetworkException.
                NetworkManager.HandleNetworkException(OrderQrcodeActivity.this, error);
            }
        });
    }
}
