/*
 * Binds a list of orders to scrollable cards, one per order. Each card shows the customer line,
 * address, expected time, status, optional tags, one row per product, note chips and an action
 * button chosen by status. Views are looked up once in OrderViewHolder when a card is created.
 * onBindViewHolder then resets and refills every part of a recycled card, so nothing from the
 * previously bound order is left behind. Phone clicks go to a listener supplied by the caller, and
 * product clicks open a preview or a detail screen.
 */
package com.quavora.scrat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.quavora.common.utils.ImageTools;
import com.quavora.scrat.R;
import com.quavora.scrat.manager.ImageManager;
import com.quavora.scrat.response.vo.Order;
import com.quavora.scrat.response.vo.OrderListProduct;
import com.quavora.scrat.response.vo.OrderMerchantNoteTypeVO;
import com.quavora.scrat.ui.activity.ProductDetailActivity;
import com.quavora.scrat.utils.StyleUtils;

import java.util.List;

public class OrderHistoryAdapter extends BaseAdapter<Order, OrderHistoryAdapter.OrderViewHolder> {

    private Context context;
    /**
     * One listener shared by every card; the number to use travels as the tag of the clicked view.
     */
    private View.OnClickListener mPhoneListener;

    public OrderHistoryAdapter(List<Order> data, Context context, View.OnClickListener phoneListener) {
        super(data, context);
        this.context = context;
        this.mPhoneListener = phoneListener;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the item use the RecyclerView's
        // layout params; the RecyclerView attaches it itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
        return new OrderViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final Order order = data.get(position);

        holder.orderNumberTextView.setText(order.orderNumber);

        // The name is followed by a space; when a mobile exists, StyleUtils.textStyle is given
        // this same builder, the trimmed mobile and the highlight color.
        SpannableStringBuilder builder = new SpannableStringBuilder(order.customerName).append(" ");
        if (TextUtils.isEmpty(order.mobile)) {
            holder.customerName.setText(builder);
            // Clearing the listener matters because a recycled card may still hold the listener
            // from an earlier order that had a mobile.
            holder.customerContainer.setOnClickListener(null);
        } else {
            StyleUtils.textStyle(builder, order.mobile.trim(), Color.parseColor("#00a5da"));
            holder.customerName.setText(builder);
            // The shared listener receives the customer container as its view, so the number is
            // stored as that view's tag.
            holder.customerContainer.setTag(order.mobile);
            holder.customerContainer.setOnClickListener(mPhoneListener);
        }
        holder.addressTextView.setText(order.customerAddress);
        // A null date or time is concatenated as the text "null" rather than failing.
        holder.timeTextView.setText(order.expectDate + " " + order.expectTime);

        holder.statusTextView.setText("状态：" + order.statusName);

        // Hidden by default; either tag block below shows it again, so the container is visible
        // only if at least one tag is shown.
        holder.tagContainer.setVisibility(View.GONE);

        // The flags are Boolean objects, so a null flag counts as false and hides the tag.
        if (order.agentCharge != null && order.agentCharge) {
            holder.tagContainer.setVisibility(View.VISIBLE);
            if (order.agentCharge) {
                holder.agentChargeTagTextView.setVisibility(View.VISIBLE);
            } else {
                holder.agentChargeTagTextView.setVisibility(View.GONE);
            }
        } else {
            holder.agentChargeTagTextView.setVisibility(View.GONE);
        }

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

        // Product rows from the last order bound to this card are removed before this order's rows
        // are added. Requires order.products to be non-null.
        holder.productView.removeAllViews();
        for (final OrderListProduct product : order.products) {
            // Inflated with no parent, so the row's root layout params from the XML are not
            // applied.
            View containerView = LayoutInflater.from(context).inflate(R.layout.item_product, null);
            ImageView picView = (ImageView) containerView.findViewById(R.id.item_product_pic);
            ImageManager.getInstance().displayCommonImage(product.mainPicUrl, picView, R.mipmap.bg_photo_fail);

            // The picture has its own listener, so a tap on it opens the image preview and does
            // not reach the row's detail listener.
            picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageTools.preview(context, product.mainPicUrl);
                }
            });

            TextView productNameView = (TextView) containerView.findViewById(R.id.item_product_name);
            productNameView.setText(product.name);

            TextView productCountView = (TextView) containerView.findViewById(R.id.item_product_count);
            productCountView.setText("数量：" + product.number);
            holder.productView.addView(containerView);

            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the product detail for this product within this order; the final flag
                    // is passed as false.
                    ProductDetailActivity.Start(context, product.productId, order.orderId, false);
                }
            });
        }

        // Note chips are cleared on every bind, and the outer block is hidden when the list is
        // null or empty.
        holder.mNoteContainer.removeAllViews();
        if (order.merchantNoteTypes == null || order.merchantNoteTypes.size() == 0) {
            holder.mNoteOutsideContainer.setVisibility(View.GONE);
        } else {
            holder.mNoteOutsideContainer.setVisibility(View.VISIBLE);
            for (OrderMerchantNoteTypeVO vo : order.merchantNoteTypes) {
                // Inflated against the FlexboxLayout without attaching, so each chip gets that
                // layout's params before addView.
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_note_type, holder.mNoteContainer, false);
                tv.setText(vo.description);
                holder.mNoteContainer.addView(tv);
            }
        }

        // Visibility is reset here because the default case hides the button on a recycled card.
        // The switch requires a non-null statusCode, since switching on a null String throws.
        holder.actionButton.setVisibility(View.VISIBLE);
        switch (order.statusCode) {
            // Waiting-for-grab and waiting-for-confirm both show the cancel label;
            // waiting-for-delivery shows the ship label.
            case "WAITING_GRAB":
                holder.actionButton.setText("取消");
                break;

            case "WAITING_CONFIRM":
                holder.actionButton.setText("取消");
                break;

            case "WAITING_DELIVERY":
                holder.actionButton.setText("发货");
                break;

            default:
                holder.actionButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the card's views, looked up once per inflated card so each bind can reuse them.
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
        protected TextView customerName;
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
            // This view shows the whole customer line, the name followed by the highlighted
            // mobile.
            customerName = (TextView) itemView.findViewById(R.id.item_order_customer_mobile);
            mNoteOutsideContainer = itemView.findViewById(R.id.note_outside_container);
            mNoteContainer = (FlexboxLayout) itemView.findViewById(R.id.note_container);
        }
    }
}
