/*
 * Binds each Order from the inherited data list into an order card. The card shows the number, a
 * customer line with a coloured, clickable phone number, the address, the expected date and time,
 * the status, optional charge and pickup tags, one inflated row per product, a row of note labels
 * and buttons that depend on the status. Holders are recycled, so every bind first clears child
 * containers and hides the optional views before showing what the current order needs. Button
 * clicks read statusCode again when tapped, then open address editing, order editing or publishing
 * screens, or confirm and send a cancel request whose success posts a refresh event through
 * EventManager.
 */
package com.quavora.scrat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.flexbox.FlexboxLayout;
import com.quavora.common.manager.EventManager;
import com.quavora.common.utils.ImageTools;
import com.quavora.network.library.BaseResponse;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.consts.EventConsts;
import com.quavora.scrat.manager.ImageManager;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.mvvm.OrderPublishActivity;
import com.quavora.scrat.response.vo.Order;
import com.quavora.scrat.response.vo.OrderListProduct;
import com.quavora.scrat.response.vo.OrderMerchantNoteTypeVO;
import com.quavora.scrat.ui.activity.AddOrderActivity;
import com.quavora.scrat.ui.activity.EditAddressActivity;
import com.quavora.scrat.ui.activity.ProductDetailActivity;
import com.quavora.scrat.utils.DialogUtil;
import com.quavora.scrat.utils.StyleUtils;

import java.util.List;

/**
 * Rows come from the data list held by BaseAdapter; getItemCount returns its size directly, so
 * that list must not be null.
 */
public class OrderAdapter extends BaseAdapter<Order, OrderAdapter.OrderViewHolder> {

    private Context context;
    /**
     * One listener is shared by every row's customer area; it receives the clicked view, whose tag
     * holds that row's mobile number.
     */
    private View.OnClickListener mCallListener;

    public OrderAdapter(List<Order> data, Context context, View.OnClickListener callListener) {
        super(data, context);
        this.context = context;
        this.mCallListener = callListener;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false keeps item_order's layout params
        // without adding the view to the parent twice.
        View view = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OrderViewHolder holder, int position) {
        // Runs BaseAdapter's own binding before the order fields are filled in.
        super.onBindViewHolder(holder, position);
        // The order is final so the click listeners below can read it; each bind installs new
        // listeners that capture the current order.
        final Order order = data.get(position);

//        设置编号
        holder.orderNumberTextView.setText(order.orderNumber);

//      设置客户
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(order.customerName);
        stringBuilder.append(" ");
        // Appends the mobile number after the name and a space, coloured by StyleUtils, so both
        // appear on one line.
        StyleUtils.textStyle(stringBuilder, order.mobile, Color.parseColor("#00a5da"));
        holder.customerName.setText(stringBuilder);
        // The tag carries this row's number to the shared mCallListener; without it that one
        // listener could not tell rows apart.
        holder.customerContainer.setTag(order.mobile);
        holder.customerContainer.setOnClickListener(mCallListener);

//      设置地址
        holder.addressTextView.setText(order.customerAddress);

//        设置时间
        holder.timeTextView.setText(order.expectDate + " " + order.expectTime);

//        设置状态
        holder.statusTextView.setText("状态：" + order.statusName);


        // The tag strip is hidden by default so a recycled card does not keep another order's
        // tags. Each block below shows the strip again only when its own flag is true, so it is
        // visible when at least one of agentCharge or takingProduct is true.
        holder.tagContainer.setVisibility(View.GONE);

//        设置代收费标识
        if (order.agentCharge != null && order.agentCharge) {
            holder.tagContainer.setVisibility(View.VISIBLE);
            if (order.agentCharge) {
                holder.agentChargeTagTextView.setVisibility(View.VISIBLE);
            } else {
                holder.agentChargeTagTextView.setVisibility(View.GONE);
            }
        } else {
            // A null flag is treated like false: the tag stays hidden.
            holder.agentChargeTagTextView.setVisibility(View.GONE);
        }
//        设置取货标识
        if (order.takingProduct != null && order.takingProduct) {
            holder.tagContainer.setVisibility(View.VISIBLE);
            if (order.takingProduct) {
                holder.takingProductTagTextView.setVisibility(View.VISIBLE);
            } else {
                holder.takingProductTagTextView.setVisibility(View.GONE);
            }
        } else {
            holder.takingProductTagTextView.setVisibility(View.GONE);
        }

//      设置商品
        holder.productView.removeAllViews();
        // The product list was cleared just above, because recycled cards keep the rows from their
        // previous order. Each product gets a new item_product row: tapping the picture previews
        // the full image, and tapping the row opens the product detail.
        for (final OrderListProduct product : order.products) {
            // The row is inflated without a parent, so item_product's root layout params are not
            // applied; rows are added to the LinearLayout in list order.
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_product, null);
            ImageView picView = (ImageView) itemView.findViewById(R.id.item_product_pic);
            ImageManager.getInstance().displayCommonImage(product.mainPicUrl, picView, R.mipmap.bg_photo_fail);
            picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageTools.preview(context, product.mainPicUrl);
                }
            });

            TextView productNameView = (TextView) itemView.findViewById(R.id.item_product_name);
            productNameView.setText(product.name);

            TextView productCountView = (TextView) itemView.findViewById(R.id.item_product_count);
            productCountView.setText("数量：" + product.number);

            holder.productView.addView(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail screen gets both the product id and the id of the order that owns
                    // it, plus a fixed true flag.
                    ProductDetailActivity.Start(context, product.productId, order.orderId, true);
                }
            });
        }


//        设置留言
        holder.mNoteContainer.removeAllViews();
        // A null note list and an empty one both hide the whole note section. Otherwise one label
        // per note type is inflated into the flexbox.
        if(order.merchantNoteTypes == null || order.merchantNoteTypes.size() == 0) {
            holder.mNoteOutsideContainer.setVisibility(View.GONE);
        } else {
            holder.mNoteOutsideContainer.setVisibility(View.VISIBLE);
            for (OrderMerchantNoteTypeVO vo : order.merchantNoteTypes) {
                // The label is inflated with the container as parent but not attached, so it gets
                // flexbox layout params before addView.
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_note_type, holder.mNoteContainer, false);
                tv.setText(vo.description);
                holder.mNoteContainer.addView(tv);
            }
        }



//      设置按钮
        holder.actionButton.setVisibility(View.GONE);
        // All three buttons start hidden, so a recycled card never keeps the buttons of another
        // status.
        holder.editButton.setVisibility(View.GONE);
        holder.publishButton.setVisibility(View.GONE);

        // WAITING_DELIVERY shows only the action button, labelled as a ship action.
        // WAITING_CONFIRM shows it as cancel, together with edit and publish.
        // WAITING_CONTACT_CUSTOMER and WAITING_GRAB show only a cancel action. Any other code
        // leaves all three buttons hidden.
        switch (order.statusCode) {
            case "WAITING_DELIVERY":
                holder.actionButton.setText("发货");
                holder.actionButton.setVisibility(View.VISIBLE);
                break;
            case "WAITING_CONFIRM":
                holder.actionButton.setText("取消");
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.editButton.setVisibility(View.VISIBLE);
                holder.publishButton.setVisibility(View.VISIBLE);
                break;
            case "WAITING_CONTACT_CUSTOMER":
            case "WAITING_GRAB":
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText("取消");
                break;
            default:
                holder.actionButton.setVisibility(View.GONE);
                break;
        }
        // Listeners are attached on every bind, even to hidden buttons. The action listener reads
        // order.statusCode when clicked, so the branch it takes matches the label set above for
        // the same order.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (order.statusCode) {
                    case "WAITING_DELIVERY":
                        // Shipping starts from the address editing screen, which is given the
                        // order id and the artisan id.
                        EditAddressActivity.Start(context, order.orderId, order.artisanId);
                        break;
                    case "WAITING_CONFIRM":
                    case "WAITING_CONTACT_CUSTOMER":
                    case "WAITING_GRAB":
                        // Cancelling goes through a confirm dialog. The request is sent only from
                        // onConfirm; choosing cancel in the dialog does nothing.
                        DialogUtil dialogUtil = new DialogUtil(context);
                        dialogUtil.confirmOrCancelDialog(null, "确定要取消工单吗", "确认", "取消", R.color.base_blue, R.color.gray, new DialogUtil.OnConfirmOrCancelListener() {
                            @Override
                            public void onConfirm() {
                                NetworkManager.getInstance().orderCancel(order.orderId, new RequestListener<BaseResponse>() {

                                    @Override
                                    public void onSuccess(BaseResponse baseResponse) {
                                        Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
                                        // The event lets any RefreshOrderEvent subscriber reload
                                        // orders; this adapter neither changes its own data nor
                                        // notifies itself here.
                                        EventManager.getInstance().post(new EventConsts.RefreshOrderEvent());
                                    }

                                    @Override
                                    public void onFailed(VolleyError volleyError) {
                                        // Network errors are passed to NetworkManager's shared
                                        // handler together with this context.
                                        NetworkManager.HandleNetworkException(context, volleyError);
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        dialogUtil.show();
                        break;
                }

            }
        });
        holder.publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The publish screen is started from an Intent that OrderPublishActivity builds
                // for this order id.
                context.startActivity(OrderPublishActivity.getIntent(context, order.orderId));
            }
        });
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Editing reuses the add-order screen, opened with the existing order's id.
                AddOrderActivity.start(context, order.orderId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds every view the bind step writes to; they are looked up once per inflated card, so
     * binds need no findViewById calls.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {

        protected View tagContainer;
        protected TextView agentChargeTagTextView;
        protected TextView takingProductTagTextView;
        protected TextView orderNumberTextView;
        protected View customerContainer;
        protected TextView addressTextView;
        protected TextView timeTextView;
        protected LinearLayout productView;
        protected TextView statusTextView;
        protected Button actionButton;
        protected Button publishButton;
        protected Button editButton;
        protected TextView customerName;
        /**
         * The outer note section is shown or hidden as a whole; mNoteContainer inside it receives
         * one label per note type.
         */
        View mNoteOutsideContainer;
        FlexboxLayout mNoteContainer;

        public OrderViewHolder(View itemView) {
            super(itemView);
            tagContainer = itemView.findViewById(R.id.item_order_tag_container);
            agentChargeTagTextView = (TextView) itemView.findViewById(R.id.item_order_tag_agent_charge);
            takingProductTagTextView = (TextView) itemView.findViewById(R.id.item_order_tag_taking_product);
            orderNumberTextView = (TextView) itemView.findViewById(R.id.item_order_number);
            customerContainer = itemView.findViewById(R.id.item_order_customer_container);
            addressTextView = (TextView) itemView.findViewById(R.id.item_order_address);
            timeTextView = (TextView) itemView.findViewById(R.id.item_order_time);
            productView = (LinearLayout) itemView.findViewById(R.id.item_order_products);
            statusTextView = (TextView) itemView.findViewById(R.id.item_order_status);
            actionButton = (Button) itemView.findViewById(R.id.item_order_action);
            publishButton = (Button) itemView.findViewById(R.id.item_order_publish);
            editButton = (Button) itemView.findViewById(R.id.item_order_edit);
            customerName = (TextView) itemView.findViewById(R.id.item_order_customer_name);
            mNoteOutsideContainer = itemView.findViewById(R.id.note_outside_container);
            mNoteContainer = (FlexboxLayout) itemView.findViewById(R.id.note_container);
        }
    }
}
