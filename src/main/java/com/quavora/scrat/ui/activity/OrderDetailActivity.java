/*
 * Shows one order's details on a screen with three tabs (details, status history, and comment),
 * loaded from three requests that onCreate starts one after another without waiting. The order id
 * comes in through the launch intent and is shared by every request, the history adapter and the
 * QR code URL. The order detail response fills the price rows, the note-type tags and one inflated
 * card per product. The history response fills the adapter, and some status codes trigger a second
 * request whose result is attached to that entry. The comment response sets commentId, which
 * decides whether the comment tab is offered and which comment a reply is posted to.
 */
package com.quavora.scrat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.flexbox.FlexboxLayout;
import com.quavora.common.base.BaseActivity;
import com.quavora.common.utils.ImageTools;
import com.quavora.network.library.BaseResponse;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.adapter.OrderContrailAdapter;
import com.quavora.scrat.consts.NetworkConsts;
import com.quavora.scrat.inject.InjectUtils;
import com.quavora.scrat.inject.InjectView;
import com.quavora.scrat.manager.ImageManager;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.AcceptDetailResponse;
import com.quavora.scrat.response.CommentDetailResponse;
import com.quavora.scrat.response.EnvAfterResponse;
import com.quavora.scrat.response.EnvBeforeResponse;
import com.quavora.scrat.response.OrderContrailResponse;
import com.quavora.scrat.response.OrderDetailResponse;
import com.quavora.scrat.response.SignDetailResponse;
import com.quavora.scrat.response.vo.CommentReply;
import com.quavora.scrat.response.vo.OrderMerchantNoteTypeVO;
import com.quavora.scrat.response.vo.OrderProduct;
import com.quavora.scrat.response.vo.OrderProductServingEnv;
import com.quavora.scrat.response.vo.OrderProductServingEnvTypeItem;
import com.quavora.scrat.response.vo.OrderProductSpecification;
import com.quavora.scrat.response.vo.OrderStatusContrail;
import com.quavora.scrat.ui.view.ScrollInternalListView;
import com.quavora.scrat.utils.StringUtils;
import com.quavora.scrat.utils.StyleUtils;

public class OrderDetailActivity extends BaseActivity {

    /**
     * Launches this screen for one order; the extra key must match the one read back in onCreate,
     * otherwise orderId is null and every request is made with a null id.
     */
    public static void Start(Context context, String id) {
        Intent intent = new Intent();
        intent.setClass(context, OrderDetailActivity.class);
        intent.putExtra("ORDER_DETAIL_ID", id);
        context.startActivity(intent);
    }

    private String orderId;
    /**
     * The annotation names the same view id that onCreate also looks up directly with
     * findViewById.
     */
    @InjectView(id = R.id.order_price_view, visible = "order.price.read")
    private View mOrderPriceView;
    private LinearLayout detailView;
    private ScrollInternalListView contrailListView;
    private LinearLayout commentView;

    private TextView idTextView;
    private TextView statusTextView;
    private TextView createTimeTextView;
    private TextView exceptTimeTextView;
    private TextView confirmTimeTextView;
    private TextView customerNameTextView;
    private TextView customerAddressTextView;
    private TextView noteTextView;
    private TextView totalPriceTextView;
    private TextView servingPriceTextView;
    private TextView distancePriceTextView;
    private TextView additionPriceTextView;
    private TextView merchantAgentChargePaymentTextView;
    private TextView merchantRedPacketPaymentTextView;
    private TextView takingProductAddressTextView;
    private TextView takingProductTextView;
    private TextView deliveryInfoTextView;
    private TextView agentChargeTextView;


    /**
     * Built in onCreate with the order id and bound to the history list. It is filled once the
     * history response arrives, and redrawn each time a follow-up request attaches extra detail to
     * one of its entries.
     */
    private OrderContrailAdapter adapter;

    private LinearLayout productView;
    private LinearLayout commentListView;
    private TextView commentContentTextView;
    private ImageView commentPic1ImageView;
    private ImageView commentPic2ImageView;
    private ImageView commentPic3ImageView;
    private EditText replyEditText;
    private Button replyButton;
    private ImageView qrcodeImageView;

    private RatingBar ratingBar;
    /**
     * Stays null until the comment response arrives, and stays null afterwards if that response
     * carries no comment id. The tab switch reads it to decide whether the comment panel may
     * appear, and the reply button posts to it.
     */
    private String commentId;

    private View takingProductAddressView;

    private View deliveryInfoView;

    private View agentChargeView;

    private RadioGroup group;

    private RadioButton commentRadioButton;

    /**
     * Holds one inflated tag per merchant note type and is cleared before each fill, so a refill
     * cannot leave stale tags behind.
     */
    FlexboxLayout mNotyContianer;

    private View mChannelContainer;
    private TextView mChannelTv;
    private TextView mChannelNumber;
    private TextView mChannelCustomerAccount;
    private TextView mCustomerPay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Runs after setContentView because the annotated view ids are only resolvable once the
        // layout is inflated.
        InjectUtils.injectView(this);
        initTitle("工单详情");
        initBackButton();

        // Read before any request or the adapter is built, since all of them take this id.
        orderId = getIntent().getStringExtra("ORDER_DETAIL_ID");
        mOrderPriceView = findViewById(R.id.order_price_view);
        detailView = (LinearLayout) findViewById(R.id.order_detail_detail);
        contrailListView = (ScrollInternalListView) findViewById(R.id.order_detail_contrail);
        commentView = (LinearLayout) findViewById(R.id.order_detail_comment);
        productView = (LinearLayout) findViewById(R.id.item_order_products);

        idTextView = (TextView) findViewById(R.id.order_id);
        statusTextView = (TextView) findViewById(R.id.order_status);
        createTimeTextView = (TextView) findViewById(R.id.order_create_time);
        exceptTimeTextView = (TextView) findViewById(R.id.order_except_time);
        confirmTimeTextView = (TextView) findViewById(R.id.order_confirm_time);
        customerNameTextView = (TextView) findViewById(R.id.order_customer_name);
        customerAddressTextView = (TextView) findViewById(R.id.order_customer_address);
        noteTextView = (TextView) findViewById(R.id.order_note);
        totalPriceTextView = (TextView) findViewById(R.id.order_total_price);
        servingPriceTextView = (TextView) findViewById(R.id.order_serving_price);
        distancePriceTextView = (TextView) findViewById(R.id.order_distance_price);
        additionPriceTextView = (TextView) findViewById(R.id.order_addition_price);
        merchantAgentChargePaymentTextView = (TextView) findViewById(R.id.order_merchant_agent_charge_price);
        merchantRedPacketPaymentTextView = (TextView) findViewById(R.id.order_red_packet_price);
        takingProductTextView = (TextView) findViewById(R.id.order_taking_product);
        takingProductAddressTextView = (TextView) findViewById(R.id.order_taking_product_address);
        takingProductAddressView = findViewById(R.id.order_taking_product_address_container);
        deliveryInfoTextView = (TextView) findViewById(R.id.order_taking_delivery_info);
        deliveryInfoView = findViewById(R.id.order_taking_delivery_info_container);
        agentChargeTextView = (TextView) findViewById(R.id.order_agent_charge_price);
        agentChargeView = findViewById(R.id.order_agent_charge_price_container);

        commentListView = (LinearLayout) findViewById(R.id.order_detail_comment_list);
        commentContentTextView = (TextView) findViewById(R.id.order_detail_comment_content);
        commentPic1ImageView = (ImageView) findViewById(R.id.order_detail_comment_pic1);
        commentPic2ImageView = (ImageView) findViewById(R.id.order_detail_comment_pic2);
        commentPic3ImageView = (ImageView) findViewById(R.id.order_detail_comment_pic3);
        replyEditText = (EditText) findViewById(R.id.order_detail_comment_reply);
        replyButton = (Button) findViewById(R.id.order_detail_comment_reply_submit);

        ratingBar = (RatingBar) findViewById(R.id.order_detail_rating);

        mNotyContianer = (FlexboxLayout) findViewById(R.id.note_container);

        mChannelContainer = findViewById(R.id.channel_container);
        mChannelTv = (TextView) findViewById(R.id.order_channel);
        mChannelNumber = (TextView) findViewById(R.id.channel_number);
        mChannelCustomerAccount = (TextView) findViewById(R.id.customer_channel_account);
        mCustomerPay = (TextView) findViewById(R.id.order_customer_pay);


        // Posts the typed text as a reply to the current commentId. On success it clears the input
        // and reloads the comment detail, so the reply list is rebuilt from the server and
        // includes the new entry.
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = replyEditText.getText().toString();
                NetworkManager.getInstance().commentReply(commentId, content, new RequestListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        showText("回复成功");
                        replyEditText.setText("");
                        getCommentDetail();
                    }

                    @Override
                    public void onFailed(VolleyError error) {
                        NetworkManager.HandleNetworkException(OrderDetailActivity.this, error);
                    }
                });
            }
        });

        // Builds the QR image address from the base URL and the order id; for example, orderId 42
        // gives URL_CBS_BASE followed by /scrat/qrcode?orderId=42.
        String url = String.format("%s/scrat/qrcode?orderId=%s", NetworkConsts.URL_CBS_BASE,
                orderId);
        qrcodeImageView = (ImageView) findViewById(R.id.order_detail_qrcode);
        NetworkManager.getInstance().displayImage(qrcodeImageView, url);

        adapter = new OrderContrailAdapter(this, orderId);
        contrailListView.setAdapter(adapter);

        group  = (RadioGroup) findViewById(R.id.order_detail_group);
        // Each tab shows exactly one of the three panels and hides the other two. The comment tab
        // is the exception: it shows nothing when no comment has been loaded yet or the order has
        // none.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.order_detail_group_detail:
                        detailView.setVisibility(View.VISIBLE);
                        contrailListView.setVisibility(View.GONE);
                        commentView.setVisibility(View.GONE);
                        break;
                    case R.id.order_detail_group_contrail:
                        detailView.setVisibility(View.GONE);
                        contrailListView.setVisibility(View.VISIBLE);
                        commentView.setVisibility(View.GONE);
                        break;
                    case R.id.order_detail_group_comment:
                        detailView.setVisibility(View.GONE);
                        contrailListView.setVisibility(View.GONE);
                        // Guards against showing an empty comment panel if the tab is selected
                        // before the comment response arrives or when the order has no comment.
                        if (commentId == null) {
                            commentView.setVisibility(View.GONE);
                        } else
                            commentView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // Looked up here so getCommentDetail can hide or show the comment tab depending on whether
        // a comment exists.
        commentRadioButton = (RadioButton) findViewById(R.id.order_detail_group_comment);
        showLoading(null);
        // Fills the details tab. Each request in onCreate shows its own loading indicator and
        // hides it in both callbacks, so no path leaves it showing.
        NetworkManager.getInstance().orderDetail(orderId, new RequestListener<OrderDetailResponse>() {
            @Override
            public void onSuccess(final OrderDetailResponse orderDetailResponse) {
                hideLoading();
                mChannelTv.setText(orderDetailResponse.channel);
                mChannelNumber.setText(orderDetailResponse.channelOrderNumber);
                mChannelCustomerAccount.setText(orderDetailResponse.customerChannelAccount);
                // customerPayment chooses between two fixed labels; the same pair of labels is
                // used for the product-pickup row below.
                mCustomerPay.setText(orderDetailResponse.customerPayment ? "是" : "否");

                idTextView.setText(orderDetailResponse.orderNumber);
                statusTextView.setText(orderDetailResponse.statusName);
                createTimeTextView.setText(orderDetailResponse.createTime);
                exceptTimeTextView.setText(orderDetailResponse.userExpectDate + " " + orderDetailResponse.userExpectTimeSolt);
                // Each null part becomes an empty string before joining; for example, a null date
                // with slot 09:00-12:00 yields " 09:00-12:00", with the leading space kept.
                confirmTimeTextView.setText((orderDetailResponse.finalAgreeDate == null? "" : orderDetailResponse.finalAgreeDate) + " " + (orderDetailResponse.finalAgreeTimeSolt == null? "" : orderDetailResponse.finalAgreeTimeSolt));
                // A SpannableStringBuilder keeps character styling through setText, so the color
                // applied by StyleUtils.textStyle to the phone number survives; a plain String
                // would lose it.
                SpannableStringBuilder builder = new SpannableStringBuilder(orderDetailResponse.customerName).append(" ");
                StyleUtils.textStyle(builder, orderDetailResponse.customerPhoneNumber, Color.parseColor("#00a5da"));
                customerNameTextView.setText(builder);
                // The four address parts are joined with no separator, in order: province, city,
                // street address and house number.
                customerAddressTextView.setText(orderDetailResponse.provinceName+orderDetailResponse.cityName+orderDetailResponse.address+orderDetailResponse.houseNumber);
                noteTextView.setText(orderDetailResponse.note);
                // The click handler captures this response, so the number dialed is the one from
                // this load. The call goes through the permission dispatcher rather than calling
                // callPhone directly.
                findViewById(R.id.customer_name_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderDetailActivityPermissionsDispatcher.callPhoneWithCheck(OrderDetailActivity.this, orderDetailResponse.customerPhoneNumber);
                    }
                });

                mNotyContianer.removeAllViews();

                // A null list hides the whole note section. An empty but non-null list leaves the
                // section visible with no tags in it.
                if (orderDetailResponse.merchantNoteTypes != null) {
                    for (OrderMerchantNoteTypeVO vo : orderDetailResponse.merchantNoteTypes) {
                        // Inflating with the container as parent but attachToRoot false gives each
                        // tag the flexbox's layout params. The tag is then added explicitly on the
                        // next step.
                        TextView tv = (TextView) LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.item_note_type, mNotyContianer, false);
                        tv.setText(vo.description);

                        mNotyContianer.addView(tv);
                    }
                } else {
                    findViewById(R.id.note_outside_container).setVisibility(View.GONE);
                }

                // Each money row follows the same rule: a null amount hides the row (and, for most
                // rows, its divider). Inside the else the amount is known to be non-null, so the
                // text is its string form; for example, 120.5 shows "120.5".
                if(orderDetailResponse.merchantTotalPaymentAmount == null){
                    findViewById(R.id.total_price_container).setVisibility(View.GONE);
                }else{
                    totalPriceTextView.setText(""+(orderDetailResponse.merchantTotalPaymentAmount == null? "" : orderDetailResponse.merchantTotalPaymentAmount));
                }
                if(orderDetailResponse.merchantServicePaymentAmount == null){
                    findViewById(R.id.serving_price_divider).setVisibility(View.GONE);
                    findViewById(R.id.serving_price_container).setVisibility(View.GONE);
                }else{
                    servingPriceTextView.setText(""+(orderDetailResponse.merchantServicePaymentAmount == null? "" : orderDetailResponse.merchantServicePaymentAmount));
                }
                if(orderDetailResponse.merchantDistancePaymentAmount == null){
                    findViewById(R.id.distance_price_divider).setVisibility(View.GONE);
                    findViewById(R.id.distance_price_container).setVisibility(View.GONE);
                }else{
                    distancePriceTextView.setText(""+(orderDetailResponse.merchantDistancePaymentAmount == null? "" : orderDetailResponse.merchantDistancePaymentAmount));
                }
                // The discount row is also hidden when the amount is present but zero, whether it
                // is 0 or 0.00. It hides the price text itself rather than a divider.
                if(orderDetailResponse.merchantDiscountAmount == null || orderDetailResponse.merchantDiscountAmount.doubleValue() == 0){
                    findViewById(R.id.order_discount_price).setVisibility(View.GONE);
                    findViewById(R.id.discount_price_container).setVisibility(View.GONE);
                }else{
                    TextView discountTv = (TextView) findViewById(R.id.order_discount_price);
                    discountTv.setText(""+(orderDetailResponse.merchantDiscountAmount == null? "" : orderDetailResponse.merchantDiscountAmount));
                }
                // The extra-charge row is hidden when the amount equals 0. Otherwise the amount is
                // shown, followed by the note in parentheses with a fixed label when a note
                // exists, such as 20 followed by the labelled note.
                if(orderDetailResponse.merchantAdditionPaymentAmount == 0){
                    findViewById(R.id.addition_price_divider).setVisibility(View.GONE);

                    findViewById(R.id.addition_price_contianer).setVisibility(View.GONE);
                }else{
                    additionPriceTextView.setText(""+orderDetailResponse.merchantAdditionPaymentAmount+(orderDetailResponse.merchantAdditionPaymentAmountNote == null? "" : "(备注:"+orderDetailResponse.merchantAdditionPaymentAmountNote+")"));
                }
                if (orderDetailResponse.merchantAgentChargePaymentAmount == null) {
                    findViewById(R.id.agent_charge_divider).setVisibility(View.GONE);
                    findViewById(R.id.agent_charge_container).setVisibility(View.GONE);
                } else {
                    merchantAgentChargePaymentTextView.setText(""+(orderDetailResponse.merchantAgentChargePaymentAmount == null? "" : orderDetailResponse.merchantAgentChargePaymentAmount));
                }
                if (orderDetailResponse.merchantRedPacketPaymentAmount == null) {
                    findViewById(R.id.red_packet_divider).setVisibility(View.GONE);
                    findViewById(R.id.red_packet_container).setVisibility(View.GONE);
                } else {
                    merchantRedPacketPaymentTextView.setText(""+(orderDetailResponse.merchantRedPacketPaymentAmount == null? "" : orderDetailResponse.merchantRedPacketPaymentAmount));
                }

                // takingProduct is a Boolean that may be null. Null is treated the same as false,
                // both for the label and for hiding the address and delivery rows below.
                if (orderDetailResponse.takingProduct == null) {
                    takingProductTextView.setText("否");
                } else {
                    takingProductTextView.setText(orderDetailResponse.takingProduct ? "是" : "否");
                }
                if (orderDetailResponse.takingProduct == null || orderDetailResponse.takingProduct == false) {
                    takingProductAddressView.setVisibility(View.GONE);
                    deliveryInfoView.setVisibility(View.GONE);
                } else {
                    // Null address or delivery text is shown as empty rather than left unchanged.
                    // Both rows are then made visible explicitly, since a previous false case may
                    // have hidden them.
                    takingProductAddressTextView.setText(orderDetailResponse.artisanAddress == null ? "" : orderDetailResponse.artisanAddress);
                    deliveryInfoTextView.setText(orderDetailResponse.deliveryInfo == null ? "" : orderDetailResponse.deliveryInfo);
                    takingProductAddressView.setVisibility(View.VISIBLE);
                    deliveryInfoView.setVisibility(View.VISIBLE);
                }

                // The agent charge row is shown only for a nonzero amount, and its visibility is
                // set both ways.
                if (orderDetailResponse.agentChargeAmount == 0) {
                    agentChargeView.setVisibility(View.GONE);
                } else {
                    agentChargeView.setVisibility(View.VISIBLE);
                    agentChargeTextView.setText(""+orderDetailResponse.agentChargeAmount);
                }

                // Clears the product cards before rebuilding them, so every product in the
                // response gets exactly one card.
                productView.removeAllViews();
                for (final OrderProduct product : orderDetailResponse.products) {
                    View containerView = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.item_detail_product, null);
                    ImageView mainView = (ImageView) containerView.findViewById(R.id.item_product_pic);
                    // Shows a fixed fallback drawable if the main picture cannot be loaded;
                    // tapping the picture previews it full size.
                    ImageManager.getInstance().displayCommonImage(product.mainPicUrl, mainView, R.mipmap.bg_photo_fail);
                    mainView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageTools.preview(OrderDetailActivity.this, product.mainPicUrl);
                        }
                    });
                    TextView productNameView = (TextView) containerView.findViewById(R.id.item_product_name);
                    productNameView.setText(product.name);

                    TextView productCountView = (TextView) containerView.findViewById(R.id.item_product_count);
                    productCountView.setText("数量："+product.number);

                    TextView productServingView = (TextView) containerView.findViewById(R.id.item_product_serving_type_name);
                    productServingView.setText(product.productServing.productCategoryServingName);

                    // Joins every specification as name:attribute followed by a space. For
                    // example, Size:L and Color:Red give "Size:L Color:Red " with a trailing
                    // space; a null list gives an empty string.
                    String specificationText = "";
                    if (product.productSpecifications != null) {
                        for (OrderProductSpecification specification : product.productSpecifications) {
                            specificationText +=
                                    specification.specificationName + ":" + specification.specificationAttributeName + " ";
                        }
                    }
                    TextView productSpecification = (TextView) containerView.findViewById(R.id.item_product_detail_specification);
                    productSpecification.setText(specificationText);

                    // Each serving environment becomes its type name, a colon and its item names
                    // joined with no separator, then a space. For example, type Floor with items
                    // Wood and Tile gives "Floor:WoodTile ".
                    String envText = "";
                    if (product.productServingEnvs != null) {
                        for (OrderProductServingEnv servingEnv : product.productServingEnvs) {
                            String envItemText = "";
                            if (servingEnv.servingEnvTypeItems != null) {
                                for (OrderProductServingEnvTypeItem item : servingEnv.servingEnvTypeItems) {
                                    envItemText += item.servingEnvTypeItemName;
                                }
                            }
                            envText += servingEnv.servingEnvTypeName + ":" + envItemText + " ";
                        }
                    }
                    TextView productEnv = (TextView) containerView.findViewById(R.id.item_product_detail_env);
                    productEnv.setText(envText);

                    // Each of the three environment pictures is made visible and loaded only when
                    // its URL is non-empty; an empty or missing URL leaves that view untouched.
                    if(StringUtils.isNotEmpty(product.productServing.servingEnvPicUrl1)){
                        ImageView pic1View = (ImageView) containerView.findViewById(R.id.item_product_detail_pic1);
                        pic1View.setVisibility(View.VISIBLE);
                        ImageManager.getInstance().displayCommonImage(product.productServing.servingEnvPicUrl1, pic1View,  R.mipmap.bg_photo_fail);
                        pic1View.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImageTools.preview(OrderDetailActivity.this, product.productServing.servingEnvPicUrl1);
                            }
                        });
                    }
                    if(StringUtils.isNotEmpty(product.productServing.servingEnvPicUrl2)){
                        ImageView pic2View = (ImageView) containerView.findViewById(R.id.item_product_detail_pic2);
                        pic2View.setVisibility(View.VISIBLE);
                        ImageManager.getInstance().displayCommonImage(product.productServing.servingEnvPicUrl2, pic2View, R.mipmap.bg_photo_fail);
                        pic2View.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImageTools.preview(OrderDetailActivity.this, product.productServing.servingEnvPicUrl2);
                            }
                        });
                    }
                    if(StringUtils.isNotEmpty(product.productServing.servingEnvPicUrl3)){
                        ImageView pic3View = (ImageView) containerView.findViewById(R.id.item_product_detail_pic3);
                        pic3View.setVisibility(View.VISIBLE);
                        ImageManager.getInstance().displayCommonImage(product.productServing.servingEnvPicUrl3, pic3View, R.mipmap.bg_photo_fail);
                        pic3View.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImageTools.preview(OrderDetailActivity.this, product.productServing.servingEnvPicUrl3);
                            }
                        });
                    }

                    View noteView = containerView.findViewById(R.id.item_product_detail_note_container);
                    TextView noteTextView = (TextView) containerView.findViewById(R.id.item_product_detail_note);
                    // The per-product note row is hidden for an empty note and shown with the text
                    // otherwise.
                    if (StringUtils.isEmpty(product.productServing.note))
                        noteView.setVisibility(View.GONE);
                    else {
                        noteView.setVisibility(View.VISIBLE);
                        noteTextView.setText(product.productServing.note);
                    }

                    productView.addView(containerView);

                    // Tapping the card outside the pictures opens the product detail for this
                    // product and order. The pictures set their own click listeners, so a tap on a
                    // picture previews the image instead.
                    containerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProductDetailActivity.Start(OrderDetailActivity.this, product.productId, orderId, true);
                        }
                    });
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                hideLoading();
                NetworkManager.HandleNetworkException(OrderDetailActivity.this, error);
            }
        });
        showLoading(null);
        // Fills the history tab. Entries are added and drawn first, and extra details for some
        // statuses arrive later and redraw the list.
        NetworkManager.getInstance().orderContrail(orderId, new RequestListener<OrderContrailResponse>() {

            @Override
            public void onSuccess(OrderContrailResponse orderContrailResponse) {
                hideLoading();
                adapter.addAll(orderContrailResponse.orderStatusContrails);
                adapter.notifyDataSetChanged();
                // Some statuses carry extra details that are fetched separately and attached to the entry
                for (final OrderStatusContrail orderStatusContrail : orderContrailResponse.orderStatusContrails) {
                    // Codes are matched exactly. Only these four codes trigger a follow-up
                    // request, and each matching entry gets its own request, whose result is
                    // stored on that entry.
                    if (orderStatusContrail.statusCode.equals("WAITING_ENV_CHECK")) {
                        showLoading(null);
                        // The callback captures this loop entry as a final reference, so the
                        // result is attached to the right entry even though it arrives after the
                        // loop ends.
                        NetworkManager.getInstance().orderSignDetail(orderId, new RequestListener<SignDetailResponse>() {
                            @Override
                            public void onSuccess(SignDetailResponse signDetailResponse) {
                                hideLoading();
                                orderStatusContrail.signDetailResponse = signDetailResponse;
                                adapter.notifyDataSetChanged();
                            }

                            // A failed follow-up only hides the loading indicator. The entry keeps
                            // showing without its extra detail, and no error is reported.
                            @Override
                            public void onFailed(VolleyError error) {
                                hideLoading();
                            }
                        });
                    }else if (orderStatusContrail.statusCode.equals("WAITING_CONSTRUCT")) {
                        showLoading(null);
                        // Attaches the before-work environment record to the entry that carries
                        // this status, then redraws the list.
                        NetworkManager.getInstance().orderEnvBefore(orderId, new RequestListener<EnvBeforeResponse>() {
                            @Override
                            public void onSuccess(EnvBeforeResponse envBeforeResponse) {
                                hideLoading();
                                orderStatusContrail.envBeforeResponse = envBeforeResponse;
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailed(VolleyError error) {
                                hideLoading();
                            }
                        });
                    }else if (orderStatusContrail.statusCode.equals("WAITING_CUSTOMER_ACCEPT")) {
                        showLoading(null);
                        // Attaches the after-work environment record; here the redraw happens
                        // before the loading indicator is hidden.
                        NetworkManager.getInstance().orderEnvAfter(orderId, new RequestListener<EnvAfterResponse>() {
                            @Override
                            public void onSuccess(EnvAfterResponse envAfterResponse) {
                                orderStatusContrail.envAfterResponse = envAfterResponse;
                                adapter.notifyDataSetChanged();
                                hideLoading();
                            }

                            @Override
                            public void onFailed(VolleyError error) {
                                hideLoading();
                            }
                        });
                    }else if (orderStatusContrail.statusCode.equals("SERVING_QUALITY_ASSURANCE")){
                        showLoading(null);
                        // Attaches the acceptance detail to the quality-assurance entry, following
                        // the same attach-then-redraw pattern as the branches above.
                        NetworkManager.getInstance().orderAcceptDetail(orderId, new RequestListener<AcceptDetailResponse>() {
                            @Override
                            public void onSuccess(AcceptDetailResponse acceptDetailResponse) {
                                orderStatusContrail.acceptDetailResponse = acceptDetailResponse;
                                adapter.notifyDataSetChanged();
                                hideLoading();
                            }

                            @Override
                            public void onFailed(VolleyError error) {
                                hideLoading();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                hideLoading();
                NetworkManager.HandleNetworkException(OrderDetailActivity.this, error);
            }
        });
        // Started last in onCreate, but its response may arrive before or after the other two.
        getCommentDetail();
    }

    /**
     * Loads the order's comment and rebuilds the comment panel. It is called on create and again
     * after each successful reply, so every step in it must be safe to repeat: the reply list is
     * cleared before refilling, and each picture's visibility is set both ways.
     */
    private void getCommentDetail() {
        showLoading(null);
        NetworkManager.getInstance().orderCommentDetail(orderId, new RequestListener<CommentDetailResponse>() {
            @Override
            public void onSuccess(final CommentDetailResponse response) {
                hideLoading();
                // Updating commentId here both arms the reply button with the right target and
                // drives the comment tab's visibility on the next lines.
                commentId = response.commentId;
                if (commentId == null)
                    commentRadioButton.setVisibility(View.GONE);
                else
                    commentRadioButton.setVisibility(View.VISIBLE);

                // The comment text is set only when content is present, so a reload without
                // content keeps the earlier text. The format is author, then time in brackets,
                // then content; for example, A, T and C give "A【T】C".
                if (response.content != null)
                    commentContentTextView.setText(response.createByName+"【"+response.createTime+"】"+response.content);

                commentPic1ImageView = (ImageView) findViewById(R.id.order_detail_comment_pic1);
                commentPic2ImageView = (ImageView) findViewById(R.id.order_detail_comment_pic2);
                commentPic3ImageView = (ImageView) findViewById(R.id.order_detail_comment_pic3);

                // Maps COMMENT_STAR_1 through COMMENT_STAR_5 to ratings 1 to 5; for example,
                // COMMENT_STAR_3 sets 3 stars. Any other code, or an empty one, leaves the bar as
                // it was.
                if(!StringUtils.isEmpty(response.rateCode)){
                    if(response.rateCode.equals("COMMENT_STAR_1")){
                        ratingBar.setRating(1);
                    }else if(response.rateCode.equals("COMMENT_STAR_2")){
                        ratingBar.setRating(2);
                    }else if(response.rateCode.equals("COMMENT_STAR_3")){
                        ratingBar.setRating(3);
                    }else if(response.rateCode.equals("COMMENT_STAR_4")){
                        ratingBar.setRating(4);
                    }else if(response.rateCode.equals("COMMENT_STAR_5")){
                        ratingBar.setRating(5);
                    }
                }

                // Each comment picture is hidden when its URL is empty. Otherwise it is shown,
                // loaded with the fallback drawable, and opens a full-size preview when tapped.
                if(StringUtils.isEmpty(response.commentPicUrl1)){
                    commentPic1ImageView.setVisibility(View.GONE);
                }else{
                    commentPic1ImageView.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().displayCommonImage(response.commentPicUrl1, commentPic1ImageView, R.mipmap.bg_photo_fail);
                    commentPic1ImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageTools.preview(OrderDetailActivity.this, response.commentPicUrl1);
                        }
                    });
                }

                if(StringUtils.isEmpty(response.commentPicUrl2)){
                    commentPic2ImageView.setVisibility(View.GONE);
                }else{
                    commentPic2ImageView.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().displayCommonImage(response.commentPicUrl2, commentPic2ImageView, R.mipmap.bg_photo_fail);
                    commentPic2ImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageTools.preview(OrderDetailActivity.this, response.commentPicUrl2);
                        }
                    });
                }

                if(StringUtils.isEmpty(response.commentPicUrl3)){
                    commentPic3ImageView.setVisibility(View.GONE);
                }else{
                    commentPic3ImageView.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().displayCommonImage(response.commentPicUrl3, commentPic3ImageView,  R.mipmap.bg_photo_fail);
                    commentPic3ImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageTools.preview(OrderDetailActivity.this, response.commentPicUrl3);
                        }
                    });
                }

                // Removes previous replies so a reload after posting does not duplicate them. A
                // null reply list leaves the panel empty.
                commentListView.removeAllViews();
                if (response.replies != null)
                    for (CommentReply commentReply : response.replies) {
                        View containerView = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.item_comment, null);
                        TextView commentView = (TextView) containerView.findViewById(R.id.item_comment_content);
                        // Uses the same author, bracketed time and content layout as the main
                        // comment line.
                        commentView.setText(commentReply.createByName+"【"+commentReply.createTime + "】" + commentReply.content);
                        commentListView.addView(containerView);
                    }
            }

            @Override
            public void onFailed(VolleyError error) {
                hideLoading();
                NetworkManager.HandleNetworkException(OrderDetailActivity.this, error);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Calls super first so the base activity's own handling runs before the dispatcher.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the dispatcher place the pending call once CALL_PHONE is granted.
        OrderDetailActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Starts a direct call to the given number with ACTION_CALL, which dials without further
     * confirmation and needs the CALL_PHONE permission. Within this class it is reached only
     * through the permission dispatcher, which its package-level visibility allows.
     */
    void callPhone(String mobile) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
        startActivity(intent);
    }
}
