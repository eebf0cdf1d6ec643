/*
 * Shows the full history of one work order on three switchable tabs: the order details, a timeline
 * of status steps, and the customer comment with its replies. onCreate binds every view and wires
 * the tab switcher and the reply button. It then starts independent requests keyed by the order id
 * from the launching intent: the order detail, a comment-rate request, the status timeline and the
 * comment detail. The timeline response starts one more request for each step whose status code is
 * one of four known codes, and each result is attached to its step before the list is redrawn.
 * commentId is the state shared by getCommentDetail, the comment tab and the reply button: it
 * stays null until the comment detail arrives, and while it is null the comment tab is hidden.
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
import com.quavora.scrat.adapter.OrderHistoryContrailAdapter;
import com.quavora.scrat.inject.InjectUtils;
import com.quavora.scrat.inject.InjectView;
import com.quavora.scrat.manager.ImageManager;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.AcceptDetailResponse;
import com.quavora.scrat.response.CommentDetailResponse;
import com.quavora.scrat.response.CommentRateResponse;
import com.quavora.scrat.response.EnvAfterResponse;
import com.quavora.scrat.response.EnvBeforeResponse;
import com.quavora.scrat.response.OrderContrailResponse;
import com.quavora.scrat.response.OrderHistoryDetailResponse;
import com.quavora.scrat.response.SignDetailResponse;
import com.quavora.scrat.response.vo.CommentReply;
import com.quavora.scrat.response.vo.OrderHistoryProduct;
import com.quavora.scrat.response.vo.OrderHistoryProductServingEnv;
import com.quavora.scrat.response.vo.OrderHistoryProductSpecification;
import com.quavora.scrat.response.vo.OrderMerchantNoteTypeVO;
import com.quavora.scrat.response.vo.OrderProductHistoryServingEnvTypeItem;
import com.quavora.scrat.response.vo.OrderStatusContrail;
import com.quavora.scrat.ui.view.ScrollInternalListView;
import com.quavora.scrat.utils.StringUtils;
import com.quavora.scrat.utils.StyleUtils;

/**
 * Uses showLoading, hideLoading, showText, initTitle and initBackButton from BaseActivity. Every
 * request below that calls showLoading before it also calls hideLoading in both its success and
 * its failure callback.
 */
public class OrderHistoryDetailActivity extends BaseActivity {
    /**
     * The annotation is read by InjectUtils.injectView in onCreate; after that call, onCreate also
     * assigns this field directly with findViewById on the same id.
     */
    @InjectView(id = R.id.order_price_view, visible = "order.price.read")
    private View mPriceContainer;

    /**
     * Comment tab button; getCommentDetail hides it while the order has no comment and shows it
     * once a comment id comes back.
     */
    private RadioButton commentRadioButton;
    private RadioGroup group;
    private LinearLayout detailView;
    /**
     * Timeline panel, filled through adapter from the status-trail response.
     */
    private ScrollInternalListView contrailListView;
    /**
     * Holds the status steps. Per-step detail responses are attached to the step objects after the
     * list has been handed to it, so each attachment is followed by notifyDataSetChanged to
     * redraw.
     */
    private OrderHistoryContrailAdapter adapter;
    private LinearLayout commentView;

    /**
     * Channel name, channel order number, the customer's channel account and the customer-payment
     * flag, all bound from the order detail response.
     */
    private TextView mChannelTv, mChannelNumber, mChannelCustomerAccount, mCustomerPay;
    /**
     * Flexbox that holds one inflated tag per merchant note type; it is emptied before each fill.
     */
    private FlexboxLayout mNotyContianer;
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
    private TextView takingProductTextView;
    private TextView takingProductAddressTextView;
    private View takingProductAddressView;
    private TextView deliveryInfoTextView;
    private View deliveryInfoView;
    private TextView agentChargeTextView;
    private View agentChargeView;

    private LinearLayout productView;

    private LinearLayout commentListView;

    private TextView commentContentTextView;
    private EditText replyEditText;

    private Button replyButton;

    private ImageView commentPic1ImageView, commentPic2ImageView, commentPic3ImageView;

    private RatingBar ratingBar;

    /**
     * Read once from the launch intent. Every order-level request uses it as its key, and it is
     * also passed to the timeline adapter and to the product detail screen.
     */
    private String orderId;
    /**
     * Set only by getCommentDetail from its response; null means the order has no comment. The
     * reply button sends it along with the reply text, and the tab listener shows the comment
     * panel only while it is non-null.
     */
    private String commentId;

    /**
     * Launch helper; the extra key written here must match the one onCreate reads, otherwise
     * orderId comes back null.
     */
    public static void Start(Context context, String orderId) {
        Intent intent = new Intent();
        intent.setClass(context, OrderHistoryDetailActivity.class);
        intent.putExtra("ORDER_DETAIL_ID", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView comes first so that injection and the findViewById calls below resolve
        // views in this layout; findViewById returns null before a layout is set.
        setContentView(R.layout.activity_order_history_detail);
        InjectUtils.injectView(this);
        initTitle("工单详情");
        initBackButton();

        // getStringExtra returns null when the activity is started without this extra, for example
        // when it is not launched through Start.
        orderId = getIntent().getStringExtra("ORDER_DETAIL_ID");

        mPriceContainer = findViewById(R.id.order_price_view);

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
        mCustomerPay = (TextView) findViewById(R.id.order_customer_pay);

        commentListView = (LinearLayout) findViewById(R.id.order_detail_comment_list);
        commentContentTextView = (TextView) findViewById(R.id.order_detail_comment_content);

        commentPic1ImageView = (ImageView) findViewById(R.id.order_detail_comment_pic1);
        commentPic2ImageView = (ImageView) findViewById(R.id.order_detail_comment_pic2);
        commentPic3ImageView = (ImageView) findViewById(R.id.order_detail_comment_pic3);

        replyEditText = (EditText) findViewById(R.id.order_detail_comment_reply);
        replyButton = (Button) findViewById(R.id.order_detail_comment_reply_submit);

        ratingBar = (RatingBar) findViewById(R.id.order_detail_rating);

        mChannelTv = (TextView) findViewById(R.id.order_channel);
        mChannelNumber = (TextView) findViewById(R.id.channel_number);
        mChannelCustomerAccount = (TextView) findViewById(R.id.customer_channel_account);
        mNotyContianer = (FlexboxLayout) findViewById(R.id.note_container);

        // Sends the typed text as a reply to the comment identified by commentId, as set by the
        // last comment-detail response. On success the field is cleared and getCommentDetail
        // rebuilds the reply list so the new reply appears.
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String content = replyEditText.getText().toString();
                NetworkManager.getInstance().commentReply(commentId, content, new RequestListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        showText("回复成功");
                        replyEditText.setText("");
                        getCommentDetail();
                    }

                    @Override
                    public void onFailed(VolleyError error) {
                        // Failure goes to the shared network error handler, and the typed text
                        // stays in the field so it can be sent again.
                        NetworkManager.HandleNetworkException(OrderHistoryDetailActivity.this, error);
                    }
                });

            }
        });
        // The adapter starts empty here and is filled when the status-trail response arrives.
        adapter = new OrderHistoryContrailAdapter(this, orderId);
        contrailListView.setAdapter(adapter);

        group = (RadioGroup) findViewById(R.id.order_detail_group);
        // Makes the three panels mutually exclusive: each tab shows its own panel and hides the
        // other two. The comment tab reads commentId at the moment of switching, so if the comment
        // detail has not arrived yet the panel stays hidden even on that tab. Any other id is
        // ignored.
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
                        if (commentId == null) {
                            commentView.setVisibility(View.GONE);
                        } else {
                            commentView.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // getCommentDetail toggles this button's visibility once the comment response comes in.
        commentRadioButton = (RadioButton) findViewById(R.id.order_detail_group_comment);

        // Four requests are started from here without waiting on each other. Their callbacks can
        // arrive in any order, and each one fills only its own views.
        showLoading(null);
        NetworkManager.getInstance().orderHistoryDetail(orderId, new RequestListener<OrderHistoryDetailResponse>() {
            @Override
            public void onSuccess(final OrderHistoryDetailResponse orderDetailResponse) {
                hideLoading();
                // Binds the order header fields straight from the response.
                idTextView.setText(orderDetailResponse.orderNumber);
                statusTextView.setText(orderDetailResponse.statusName);
                createTimeTextView.setText(orderDetailResponse.createTime);
                // Date and time are joined with no separator: expectDate "D" and expectTime "T"
                // show as "DT".
                exceptTimeTextView.setText(orderDetailResponse.expectDate + orderDetailResponse.expectTime);
                // Unlike the expected time, each null part becomes empty and the parts are joined
                // by a space. So agreeDate null with agreeTime "T" shows " T", and both null show
                // a single space.
                confirmTimeTextView.setText((orderDetailResponse.agreeDate == null ? "" : orderDetailResponse.agreeDate) + " " + (orderDetailResponse.agreeTime == null ? "" : orderDetailResponse.agreeTime));
                // customerPayment is used directly as a boolean to choose one of two fixed labels.
                mCustomerPay.setText(orderDetailResponse.customerPayment ? "是" : "否");

                // Starts from the name plus a space, then hands the builder, the mobile and a
                // fixed colour to StyleUtils.textStyle before the result is shown.
                SpannableStringBuilder namePhone = new SpannableStringBuilder(orderDetailResponse.address.name).append(" ");
                StyleUtils.textStyle(namePhone, orderDetailResponse.address.mobile, Color.parseColor("#00a5da"));
                customerNameTextView.setText(namePhone);
                // Tapping the name row asks to call the customer's mobile. The request goes
                // through the dispatcher's checked entry point rather than calling callPhone
                // directly, because ACTION_CALL needs the CALL_PHONE permission.
                findViewById(R.id.customer_name_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderHistoryDetailActivityPermissionsDispatcher.callPhoneWithCheck(OrderHistoryDetailActivity.this, orderDetailResponse.address.mobile);
                    }
                });
                customerAddressTextView.setText(orderDetailResponse.address.detailAddress);
                noteTextView.setText(orderDetailResponse.note);

                mChannelTv.setText(orderDetailResponse.channel);
                mChannelNumber.setText(orderDetailResponse.channelOrderNumber);
                mChannelCustomerAccount.setText(orderDetailResponse.customerChannelAccount);

                // Cleared first so that a new response replaces the tags rather than adding to
                // them. Each tag is inflated with the flexbox as parent but attachToRoot false, so
                // it gets flexbox layout params and is then attached by addView. A null list hides
                // the whole note section, while an empty list leaves the section shown with no
                // tags.
                mNotyContianer.removeAllViews();
                if (orderDetailResponse.merchantNoteTypes != null) {
                    for (OrderMerchantNoteTypeVO vo : orderDetailResponse.merchantNoteTypes) {
                        TextView tv = (TextView) LayoutInflater.from(OrderHistoryDetailActivity.this).inflate(R.layout.item_note_type, mNotyContianer, false);
                        tv.setText(vo.description);
                        mNotyContianer.addView(tv);
                    }
                } else {
                    findViewById(R.id.note_outside_container).setVisibility(View.GONE);
                }

                // Each optional merchant amount follows one pattern: a null value hides its row,
                // and its divider where there is one; otherwise the value is shown as text through
                // string concatenation.
                if (orderDetailResponse.merchantTotalPaymentAmount == null) {
                    findViewById(R.id.total_price_container).setVisibility(View.GONE);
                } else {
                    totalPriceTextView.setText("" + (orderDetailResponse.merchantTotalPaymentAmount == null ? "" : orderDetailResponse.merchantTotalPaymentAmount));
                }

                if (orderDetailResponse.merchantServicePaymentAmount == null) {
                    findViewById(R.id.serving_price_divider).setVisibility(View.GONE);
                    findViewById(R.id.serving_price_container).setVisibility(View.GONE);
                } else {
                    servingPriceTextView.setText("" + (orderDetailResponse.merchantServicePaymentAmount == null ? "" : orderDetailResponse.merchantServicePaymentAmount));
                }

                if (orderDetailResponse.merchantDistancePaymentAmount == null) {
                    findViewById(R.id.distance_price_divider).setVisibility(View.GONE);
                    findViewById(R.id.distance_price_container).setVisibility(View.GONE);
                } else {
                    distancePriceTextView.setText("" + (orderDetailResponse.merchantDistancePaymentAmount == null ? "" : orderDetailResponse.merchantDistancePaymentAmount));
                }

                // merchantDiscountAmount is compared with 0 rather than null, so a zero discount
                // hides its row the way a missing amount does for the other rows.
                if (orderDetailResponse.merchantDiscountAmount == 0) {
                    findViewById(R.id.discount_price_divider).setVisibility(View.GONE);
                    findViewById(R.id.discount_price_container).setVisibility(View.GONE);
                } else {
                    TextView discountTv = (TextView) findViewById(R.id.order_discount_price);
                    discountTv.setText(String.valueOf(orderDetailResponse.merchantDiscountAmount));
                }

                if (orderDetailResponse.merchantAdditionPaymentAmount == null) {
                    findViewById(R.id.addition_price_divider).setVisibility(View.GONE);
                    findViewById(R.id.addition_price_contianer).setVisibility(View.GONE);
                } else {
                    // Shows the amount, followed by the note in parentheses after a fixed prefix
                    // when a note exists. An amount of 5 with a null note shows just "5".
                    additionPriceTextView.setText("" + (orderDetailResponse.merchantAdditionPaymentAmount == null ? "" : orderDetailResponse.merchantAdditionPaymentAmount) + (orderDetailResponse.merchantAdditionPaymentAmountNote == null ? "" : "(备注:" + orderDetailResponse.merchantAdditionPaymentAmountNote + ")"));
                }

                if (orderDetailResponse.merchantAgentChargePaymentAmount == null) {
                    findViewById(R.id.agent_charge_divider).setVisibility(View.GONE);
                    findViewById(R.id.agent_charge_container).setVisibility(View.GONE);
                } else {
                    merchantAgentChargePaymentTextView.setText("" + (orderDetailResponse.merchantAgentChargePaymentAmount == null ? "" : orderDetailResponse.merchantAgentChargePaymentAmount));
                }

                if (orderDetailResponse.merchantRedPacketPaymentAmount == null) {
                    findViewById(R.id.red_packet_divider).setVisibility(View.GONE);
                    findViewById(R.id.red_packet_container).setVisibility(View.GONE);
                } else {
                    merchantRedPacketPaymentTextView.setText("" + (orderDetailResponse.merchantRedPacketPaymentAmount == null ? "" : orderDetailResponse.merchantRedPacketPaymentAmount));
                }

                // takingProduct is a nullable Boolean, and null is shown with the same label as
                // false. Only a true value reveals the pickup address and delivery info rows,
                // where null fields are shown as empty text.
                if (orderDetailResponse.takingProduct == null) {
                    takingProductTextView.setText("否");
                } else {
                    takingProductTextView.setText(orderDetailResponse.takingProduct ? "是" : "否");
                }
                if (orderDetailResponse.takingProduct != null && orderDetailResponse.takingProduct) {
                    takingProductAddressTextView.setText(orderDetailResponse.artisanAddress == null ? "" : orderDetailResponse.artisanAddress);
                    deliveryInfoTextView.setText(orderDetailResponse.deliveryInfo == null ? "" : orderDetailResponse.deliveryInfo);

                    takingProductAddressView.setVisibility(View.VISIBLE);
                    deliveryInfoView.setVisibility(View.VISIBLE);
                } else {
                    takingProductAddressView.setVisibility(View.GONE);
                    deliveryInfoView.setVisibility(View.GONE);

                }

                // agentChargeAmount is compared with 0, so zero hides the row; both branches set
                // visibility explicitly.
                if (orderDetailResponse.agentChargeAmount == 0) {
                    agentChargeView.setVisibility(View.GONE);
                } else {
                    agentChargeView.setVisibility(View.VISIBLE);
                    agentChargeTextView.setText("" + orderDetailResponse.agentChargeAmount);
                }

                // Rebuilt from scratch on every response. Each product gets its own inflated row.
                // Because the row is inflated with a null parent, the root layout attributes from
                // its XML are not applied, and addView gives it the container's default params.
                productView.removeAllViews();
                for (final OrderHistoryProduct product : orderDetailResponse.products) {
                    View containerView = LayoutInflater.from(OrderHistoryDetailActivity.this).inflate(R.layout.item_detail_product, null);
                    ImageView mainView = (ImageView) containerView.findViewById(R.id.item_product_pic);
                    // The main picture is loaded from mainPicUrl, and tapping it opens
                    // ImageTools.preview on that same URL.
                    ImageManager.getInstance().displayCommonImage(product.mainPicUrl, mainView, R.mipmap.bg_photo_fail);

                    mainView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageTools.preview(OrderHistoryDetailActivity.this, product.mainPicUrl);
                        }
                    });

                    TextView productNameView = (TextView) containerView.findViewById(R.id.item_product_name);
                    productNameView.setText(product.name);

                    TextView productCountView = (TextView) containerView.findViewById(R.id.item_product_count);
                    // The count is shown after a fixed prefix.
                    productCountView.setText("数量：" + product.number);

                    TextView productServingView = (TextView) containerView.findViewById(R.id.item_product_serving_type_name);
                    productServingView.setText(product.servingTypeName);

                    // Each specification adds "name:attribute ", so Color/Red and Size/L give
                    // "Color:Red Size:L " with a trailing space. A null list leaves the text
                    // empty.
                    String specificationText = "";
                    if (product.specifications != null) {
                        for (OrderHistoryProductSpecification specification : product.specifications) {
                            specificationText += specification.name + ":" + specification.attributeName + " ";
                        }
                    }
                    TextView productSpecification = (TextView) containerView.findViewById(R.id.item_product_detail_specification);
                    productSpecification.setText(specificationText);

                    // Each env adds "envName:items ", with the item names joined with no
                    // separator: env "Wall" with items "A" and "B" gives "Wall:AB ". A null item
                    // list still writes "Wall: ".
                    String envText = "";
                    if (product.envs != null) {
                        for (OrderHistoryProductServingEnv servingEnv : product.envs) {
                            String envItemText = "";
                            if (servingEnv.servingEnvItems != null) {
                                for (OrderProductHistoryServingEnvTypeItem item : servingEnv.servingEnvItems) {
                                    envItemText += item.servingEnvItemName;
                                }
                            }
                            envText += servingEnv.servingEnvName + ":" + envItemText + " ";
                        }
                    }
                    TextView productEnv = (TextView) containerView.findViewById(R.id.item_product_detail_env);
                    productEnv.setText(envText);

                    // The three env pictures are handled alike. A picture view is made visible,
                    // loaded and given a preview tap only when its URL is non-empty; otherwise it
                    // keeps whatever visibility the row layout gives it.
                    if (StringUtils.isNotEmpty(product.servingEnvPic1)) {
                        ImageView pic1View = (ImageView) containerView.findViewById(R.id.item_product_detail_pic1);
                        pic1View.setVisibility(View.VISIBLE);
                        ImageManager.getInstance().displayCommonImage(product.servingEnvPic1, pic1View, R.mipmap.bg_photo_fail);
                        pic1View.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImageTools.preview(OrderHistoryDetailActivity.this, product.servingEnvPic1);
                            }
                        });
                    }

                    if (StringUtils.isNotEmpty(product.servingEnvPic2)) {
                        ImageView pic2View = (ImageView) containerView.findViewById(R.id.item_product_detail_pic2);
                        pic2View.setVisibility(View.VISIBLE);
                        ImageManager.getInstance().displayCommonImage(product.servingEnvPic2, pic2View, R.mipmap.bg_photo_fail);
                        pic2View.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImageTools.preview(OrderHistoryDetailActivity.this, product.servingEnvPic2);
                            }
                        });
                    }

                    if (StringUtils.isNotEmpty(product.servingEnvPic3)) {
                        ImageView pic3View = (ImageView) containerView.findViewById(R.id.item_product_detail_pic3);
                        pic3View.setVisibility(View.VISIBLE);
                        ImageManager.getInstance().displayCommonImage(product.servingEnvPic3, pic3View, R.mipmap.bg_photo_fail);
                        pic3View.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImageTools.preview(OrderHistoryDetailActivity.this, product.servingEnvPic3);
                            }
                        });
                    }

                    View noteView = containerView.findViewById(R.id.item_product_detail_note_container);
                    // This local shadows the field of the same name, so it refers to the note view
                    // inside this product row, not the order note set above.
                    TextView noteTextView = (TextView) containerView.findViewById(R.id.item_product_detail_note);
                    // A null or empty product note hides the note row; otherwise the row is shown
                    // with the text.
                    if (StringUtils.isEmpty(product.note)) {
                        noteView.setVisibility(View.GONE);
                    } else {
                        noteView.setVisibility(View.VISIBLE);
                        noteTextView.setText(product.note);
                    }

                    productView.addView(containerView);
                    // Tapping anywhere on the row opens the product detail with the product id,
                    // this order's id and false.
                    containerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProductDetailActivity.Start(OrderHistoryDetailActivity.this, product.productId, orderId, false);
                        }
                    });
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                // On failure the detail views keep whatever the XML layout shows, and the shared
                // error handler reports the error.
                hideLoading();
                NetworkManager.HandleNetworkException(OrderHistoryDetailActivity.this, error);
            }
        });

        NetworkManager.getInstance().getCommentRate(new RequestListener<CommentRateResponse>() {
            @Override
            public void onSuccess(CommentRateResponse commentRateResponse) {

            }

            @Override
            public void onFailed(VolleyError error) {

            }
        });

        // Loads the order's status steps for the timeline tab.
        showLoading(null);
        NetworkManager.getInstance().orderHistoryContrail(orderId, new RequestListener<OrderContrailResponse>() {
            @Override
            public void onSuccess(OrderContrailResponse orderContrailResponse) {
                hideLoading();
                // The steps are handed to the adapter first so the timeline shows at once; the
                // detail requests below fill in their steps later.
                adapter.addAll(orderContrailResponse.orderStatusContrails);
                adapter.notifyDataSetChanged();

                // Load the extra details belonging to each status step
                for (final OrderStatusContrail orderStatusContrail : orderContrailResponse.orderStatusContrails) {
                    // Only four status codes start an extra request, and each fetches a different
                    // detail type keyed by orderId rather than by the step. Any other step gets no
                    // extra detail. Each result is stored on the captured step object, which is
                    // final so the anonymous callback can reach it, and then the adapter redraws.
                    // If the same code appears on two steps, each step starts its own request.
                    if (orderStatusContrail.statusCode.equals("WAITING_ENV_CHECK")) {
                        showLoading(null);
                        NetworkManager.getInstance().orderHistorySignDetail(orderId, new RequestListener<SignDetailResponse>() {
                            @Override
                            public void onSuccess(SignDetailResponse signDetailResponse) {
                                hideLoading();
                                orderStatusContrail.signDetailResponse = signDetailResponse;
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailed(VolleyError error) {
                                // A failed step detail only clears the loading state, so the step
                                // is shown without that detail and no error is reported.
                                hideLoading();
                            }
                        });

                    } else if (orderStatusContrail.statusCode.equals("WAITING_CONSTRUCT")) {
                        showLoading(null);
                        // Same pattern as the step above, storing the env-before detail on its
                        // step.
                        NetworkManager.getInstance().orderHistoryEnvBefore(orderId, new RequestListener<EnvBeforeResponse>() {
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

                    } else if (orderStatusContrail.statusCode.equals("WAITING_CUSTOMER_ACCEPT")) {
                        showLoading(null);
                        // Same pattern again, storing the env-after detail; here hideLoading runs
                        // after the redraw rather than before it.
                        NetworkManager.getInstance().orderHistoryEnvAfter(orderId, new RequestListener<EnvAfterResponse>() {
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


                    } else if (orderStatusContrail.statusCode.equals("SERVING_QUALITY_ASSURANCE")) {
                        showLoading(null);
                        // Last recognised code; it stores the accept detail on its step.
                        NetworkManager.getInstance().orderHistoryAcceptDetail(orderId, new RequestListener<AcceptDetailResponse>() {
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
                NetworkManager.HandleNetworkException(OrderHistoryDetailActivity.this, error);
            }
        });
        // The comment detail starts right after the others and runs alongside them; the reply
        // button reuses the same method after a reply is posted.
        getCommentDetail();
    }

    /**
     * Fetches the comment for this order and rebuilds the comment panel from it. It sets commentId
     * first, because the tab button, the tab listener and the reply button all depend on it; a
     * null id hides the comment tab. The replies are cleared and re-added on every call, so
     * calling it again after a reply does not duplicate entries.
     */
    private void getCommentDetail(){
        showLoading(null);
        NetworkManager.getInstance().orderCommentDetail(orderId, new RequestListener<CommentDetailResponse>() {
            @Override
            public void onSuccess(final CommentDetailResponse response) {
                hideLoading();
                commentId = response.commentId;
                if (commentId == null) {
                    commentRadioButton.setVisibility(View.GONE);
                } else {
                    commentRadioButton.setVisibility(View.VISIBLE);
                }

                // The comment line is set only when content is non-null and reads
                // author【time】content. With null content, whatever text was there before stays.
                if (response.content != null) {
                    commentContentTextView.setText(response.createByName + "【" + response.createTime + "】" + response.content);
                }

                commentPic1ImageView = (ImageView) findViewById(R.id.order_detail_comment_pic1);
                commentPic2ImageView = (ImageView) findViewById(R.id.order_detail_comment_pic2);
                commentPic3ImageView = (ImageView) findViewById(R.id.order_detail_comment_pic3);
                // Maps the rate code to stars: "COMMENT_STAR_3" sets the bar to 3. An empty or
                // unrecognised code leaves the bar at its current rating.
                if (!StringUtils.isEmpty(response.rateCode)) {
                    if (response.rateCode.equals("COMMENT_STAR_1")) {
                        ratingBar.setRating(1);
                    } else if (response.rateCode.equals("COMMENT_STAR_2")) {
                        ratingBar.setRating(2);
                    } else if (response.rateCode.equals("COMMENT_STAR_3")) {
                        ratingBar.setRating(3);
                    } else if (response.rateCode.equals("COMMENT_STAR_4")) {
                        ratingBar.setRating(4);
                    } else if (response.rateCode.equals("COMMENT_STAR_5")) {
                        ratingBar.setRating(5);
                    }
                }

                // Each of the three comment pictures is hidden when its URL is empty, and
                // otherwise shown, loaded and given a tap that previews that URL. Both branches
                // set visibility, so a later reload can hide a picture that was shown before.
                if (StringUtils.isEmpty(response.commentPicUrl1)) {
                    commentPic1ImageView.setVisibility(View.GONE);
                } else {
                    commentPic1ImageView.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().displayCommonImage(response.commentPicUrl1, commentPic1ImageView, R.mipmap.bg_photo_fail);

                    commentPic1ImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageTools.preview(OrderHistoryDetailActivity.this, response.commentPicUrl1);

                        }
                    });
                }

                if (StringUtils.isEmpty(response.commentPicUrl2)) {
                    commentPic2ImageView.setVisibility(View.GONE);
                } else {
                    commentPic2ImageView.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().displayCommonImage(response.commentPicUrl2, commentPic2ImageView, R.mipmap.bg_photo_fail);

                    commentPic2ImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageTools.preview(OrderHistoryDetailActivity.this, response.commentPicUrl2);
                        }
                    });
                }

                if (StringUtils.isEmpty(response.commentPicUrl3)) {
                    commentPic3ImageView.setVisibility(View.GONE);
                } else {
                    commentPic3ImageView.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().displayCommonImage(response.commentPicUrl3, commentPic3ImageView, R.mipmap.bg_photo_fail);

                    commentPic3ImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageTools.preview(OrderHistoryDetailActivity.this, response.commentPicUrl3);
                        }
                    });
                }

                // Rebuilds the replies from scratch; a null list leaves the panel with no replies.
                commentListView.removeAllViews();
                if (response.replies != null) {
                    for (CommentReply commentReply : response.replies) {
                        View containerView = LayoutInflater.from(OrderHistoryDetailActivity.this).inflate(R.layout.item_comment, null);

                        // This local shadows the commentView field, so the comment panel itself is
                        // untouched; each reply uses the same author【time】content format as the
                        // comment.
                        TextView commentView = (TextView) containerView.findViewById(R.id.item_comment_content);
                        commentView.setText(commentReply.createByName + "【" + commentReply.createTime + "】" + commentReply.content);

                        commentListView.addView(containerView);
                    }
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                hideLoading();
                NetworkManager.HandleNetworkException(OrderHistoryDetailActivity.this, error);
            }
        });
    }

    /**
     * Android delivers the outcome of runtime permission requests made from this activity here,
     * and the super call keeps BaseActivity's handling ahead of the dispatcher.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the dispatcher place the pending call once CALL_PHONE is granted.
        OrderHistoryDetailActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The package-private target of the name-row call. ACTION_CALL dials at once and requires
     * CALL_PHONE, which is why the name row reaches this method through the dispatcher's checked
     * entry point. A mobile of "123" becomes the URI tel:123.
     */
    void callPhone(String mobile) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
        startActivity(intent);
    }
}
