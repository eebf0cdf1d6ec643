/*
 * Shows each status step of one order's history as a list row: a title made of time and status
 * name, the step's text and, for four known status codes, an extra section built from that step's
 * detail response. getView inflates a row only when no recycled one is offered and caches its
 * child views in a ViewHolder stored as the row's tag, so reused rows skip the lookups. Every bind
 * hides all four sections, clears the serial-number list and rebuilds only what the current item
 * needs. Each picture is loaded through ImageManager and passed to ImageTools.preview when tapped.
 * The constructor starts the ArrayAdapter's list empty, so items arrive through its add methods.
 */
package com.quavora.scrat.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavora.common.utils.ImageTools;
import com.quavora.scrat.R;
import com.quavora.scrat.manager.ImageManager;
import com.quavora.scrat.response.AcceptDetailResponse;
import com.quavora.scrat.response.EnvAfterResponse;
import com.quavora.scrat.response.EnvBeforeResponse;
import com.quavora.scrat.response.SignDetailResponse;
import com.quavora.scrat.response.vo.OrderStatusContrail;
import com.quavora.scrat.response.vo.SerialNumberVO;
import com.quavora.scrat.utils.StringUtils;

public class OrderHistoryContrailAdapter extends ArrayAdapter<OrderStatusContrail> {

    /**
     * Used to inflate rows and serial-number views, and passed to ImageTools.preview from every
     * picture click listener.
     */
    private Context context;
    private String orderId;

    /**
     * Passes 0 as the layout resource because getView inflates item_order_contrail itself, and the
     * ArrayAdapter starts with an empty item list.
     */
    public OrderHistoryContrailAdapter(@NonNull Context context, String orderId) {
        super(context, 0);
        this.context = context;
        this.orderId = orderId;
    }

    @Override
    public @NonNull
    View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means the list has no recycled row to offer, so only then is the
        // layout inflated and every child looked up once. Passing parent with attachToRoot false
        // lets the row's XML layout attributes resolve against the list without adding the row,
        // which the list does itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_contrail, parent, false);
            holder = new ViewHolder();
            holder.titleTextView = (TextView) convertView.findViewById(R.id.item_order_contrail_title);
            holder.contentTextView = (TextView) convertView.findViewById(R.id.item_order_contrail_content);
            holder.signContainerView = (LinearLayout) convertView.findViewById(R.id.item_order_contrail_sign_container);
            holder.signDistanceTextView = (TextView) convertView.findViewById(R.id.item_order_contrail_sign_distance);
            holder.signPicImageView = (ImageView) convertView.findViewById(R.id.item_order_contrail_sign_pic);
            holder.envBeforeContainerView = (LinearLayout) convertView.findViewById(R.id.item_order_contrail_env_before_container);
            holder.envBeforeContentTextView = (TextView) convertView.findViewById(R.id.item_order_contrail_env_before_content);
            holder.envBeforeNoteTextView = (TextView) convertView.findViewById(R.id.item_order_contrail_env_before_note);
            holder.envBeforePic1ImageView = (ImageView) convertView.findViewById(R.id.item_order_contrail_env_before_pic1);
            holder.envBeforePic2ImageView = (ImageView) convertView.findViewById(R.id.item_order_contrail_env_before_pic2);
            holder.envBeforePic3ImageView = (ImageView) convertView.findViewById(R.id.item_order_contrail_env_before_pic3);
            holder.envAfterContainerView = (LinearLayout) convertView.findViewById(R.id.item_order_contrail_env_after_container);
            holder.envAfterContentTextView = (TextView) convertView.findViewById(R.id.item_order_contrail_env_after_content);
            holder.envAfterNoteTextView = (TextView) convertView.findViewById(R.id.item_order_contrail_env_after_note);
            holder.envAfterPic1ImageView = (ImageView) convertView.findViewById(R.id.item_order_contrail_env_after_pic1);
            holder.envAfterPic2ImageView = (ImageView) convertView.findViewById(R.id.item_order_contrail_env_after_pic2);
            holder.envAfterPic3ImageView = (ImageView) convertView.findViewById(R.id.item_order_contrail_env_after_pic3);
            holder.acceptContainerView = (LinearLayout) convertView.findViewById(R.id.item_order_contrail_env_accept_container);
            holder.acceptContentTextView = (TextView) convertView.findViewById(R.id.item_order_contrail_accept_content);
            holder.acceptNoteTextView = (TextView) convertView.findViewById(R.id.item_order_contrail_accept_note);
            holder.acceptPic1ImageView = (ImageView) convertView.findViewById(R.id.item_order_contrail_accept_pic1);
            holder.acceptPic2ImageView = (ImageView) convertView.findViewById(R.id.item_order_contrail_accept_pic2);
            holder.acceptPic3ImageView = (ImageView) convertView.findViewById(R.id.item_order_contrail_accept_pic3);
            // Holds one inflated item_show_sn view per serial number, and is emptied on every bind
            // below.
            holder.snContainer = (LinearLayout) convertView.findViewById(R.id.sn_content);
            convertView.setTag(holder);
        } else {
            // Recycled rows come from this adapter's own earlier calls, so the tag is the holder
            // stored above.
            holder = (ViewHolder) convertView.getTag();
        }
        // The code below calls statusCode.equals directly, so both the item and its statusCode
        // must be non-null.
        OrderStatusContrail orderStatusContrail = getItem(position);

        // Start with all four sections hidden. Only the branch matching this row's status turns
        // one back on, once that step's detail has arrived, so a recycled row never keeps another
        // row's section.
        holder.signContainerView.setVisibility(View.GONE);
        holder.envBeforeContainerView.setVisibility(View.GONE);
        holder.envAfterContainerView.setVisibility(View.GONE);
        holder.acceptContainerView.setVisibility(View.GONE);
        // Serial-number views are added fresh on each bind. Without this clear, a recycled row
        // would show the previous item's numbers followed by the new ones.
        holder.snContainer.removeAllViews();

        // Status codes are matched as exact strings. A code outside these four leaves every
        // section hidden, and the row shows only its title and content. Each branch shows its
        // section only when that step's detail response is non-null.
        if (orderStatusContrail.statusCode.equals("WAITING_ENV_CHECK")) {
            // Declared final so the click listener can read it. The listener is replaced on each
            // bind, so a tap previews the current item's picture and not one from a row this view
            // showed earlier.
            final SignDetailResponse signDetailResponse = orderStatusContrail.signDetailResponse;
            if (signDetailResponse != null) {
                holder.signContainerView.setVisibility(View.VISIBLE);
                // %.2f rounds the distance to two decimals, so 3.14159 shows as 3.14.
                // orderSignDetail must be non-null here.
                holder.signDistanceTextView.setText(String.format("签到位置距客户：%.2f 米", signDetailResponse.orderSignDetail.distance));
                ImageManager.getInstance().displayCommonImage(signDetailResponse.orderSignDetail.artisanSignPicUrl, holder.signPicImageView, R.mipmap.bg_photo_fail);
                holder.signPicImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageTools.preview(context, signDetailResponse.orderSignDetail.artisanSignPicUrl);
                    }
                });
            }
        } else if (orderStatusContrail.statusCode.equals("WAITING_CONSTRUCT")) {
            final EnvBeforeResponse envBeforeResponse = orderStatusContrail.envBeforeResponse;
            if (envBeforeResponse != null) {
                holder.envBeforeContainerView.setVisibility(View.VISIBLE);
                // SN
                if (envBeforeResponse.orderEnvBeforeDetail.serialNumbers != null) {
                    for (final SerialNumberVO vo : envBeforeResponse.orderEnvBeforeDetail.serialNumbers) {
                        // Each serial number gets its own newly inflated view. With no parent
                        // given, the XML root's layout attributes are not applied, and the
                        // container assigns default layout params when addView runs.
                        View snRoot = LayoutInflater.from(context).inflate(R.layout.item_show_sn, null);
                        TextView snName = (TextView) snRoot.findViewById(R.id.sn_name);
                        ImageView snImage = (ImageView) snRoot.findViewById(R.id.sn_img);
                        // append puts the number after any text the layout gives sn_name. Because
                        // the view is freshly inflated, text does not build up across binds.
                        snName.append(vo.serialNumber);
                        ImageManager.getInstance().displayCommonImage(vo.serialNumberPictureUrl, snImage, R.mipmap.bg_photo_fail);
                        snImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImageTools.preview(context, vo.serialNumberPictureUrl);
                            }
                        });
                        holder.snContainer.addView(snRoot);
                    }
                }

                // The text is a heading line followed by one line per item, and every line ends in
                // a newline. Items A and B give the heading, A and B on three lines, plus a
                // trailing newline. The list is looped over without a null check, so it must be
                // non-null; an empty list leaves only the heading.
                String content = "施工前，师傅提交的安检项如下：\n";
                for (String item : envBeforeResponse.orderEnvBeforeDetail.envBeforeContent) {
                    content += item + "\n";
                }
                holder.envBeforeContentTextView.setText(content);
                // A null note becomes an empty string, so the label appears alone instead of being
                // followed by the text null.
                holder.envBeforeNoteTextView.setText("备注: " + (envBeforeResponse.orderEnvBeforeDetail.envBeforeNote == null ? "" : envBeforeResponse.orderEnvBeforeDetail.envBeforeNote));
                // The three picture slots are handled alike. When StringUtils.isEmpty reports an
                // empty URL, the slot is hidden. Otherwise the slot is shown, loaded with
                // bg_photo_fail passed as the fallback image, and given a listener that previews
                // that URL. The explicit VISIBLE is needed because a recycled row may have hidden
                // this slot for an earlier item.
                if (StringUtils.isEmpty(envBeforeResponse.orderEnvBeforeDetail.envBeforePicUrl1)) {
                    holder.envBeforePic1ImageView.setVisibility(View.GONE);
                } else {
                    holder.envBeforePic1ImageView.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().displayCommonImage(envBeforeResponse.orderEnvBeforeDetail.envBeforePicUrl1, holder.envBeforePic1ImageView, R.mipmap.bg_photo_fail);
                    holder.envBeforePic1ImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageTools.preview(context, envBeforeResponse.orderEnvBeforeDetail.envBeforePicUrl1);
                        }
                    });
                }
                if (StringUtils.isEmpty(envBeforeResponse.orderEnvBeforeDetail.envBeforePicUrl2)) {
                    holder.envBeforePic2ImageView.setVisibility(View.GONE);
                } else {
                    holder.envBeforePic2ImageView.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().displayCommonImage(envBeforeResponse.orderEnvBeforeDetail.envBeforePicUrl2, holder.envBeforePic2ImageView, R.mipmap.bg_photo_fail);
                    holder.envBeforePic2ImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageTools.preview(context, envBeforeResponse.orderEnvBeforeDetail.envBeforePicUrl2);
                        }
                    });
                }
                if (StringUtils.isEmpty(envBeforeResponse.orderEnvBeforeDetail.envBeforePicUrl3)) {
                    holder.envBeforePic3ImageView.setVisibility(View.GONE);
                } else {
                    holder.envBeforePic3ImageView.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().displayCommonImage(envBeforeResponse.orderEnvBeforeDetail.envBeforePicUrl3, holder.envBeforePic3ImageView, R.mipmap.bg_photo_fail);
                    holder.envBeforePic3ImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageTools.preview(context, envBeforeResponse.orderEnvBeforeDetail.envBeforePicUrl3);
                        }
                    });
                }
            }
        } else if (orderStatusContrail.statusCode.equals("WAITING_CUSTOMER_ACCEPT")) {
            // Follows the same pattern as the pre-construction branch, without serial numbers. It
            // shows a heading with one line per after-work item, a note that defaults to empty,
            // and three optional pictures, all read from orderEnvAfterDetail.
            final EnvAfterResponse envAfterResponse = orderStatusContrail.envAfterResponse;
            if (envAfterResponse != null) {
                holder.envAfterContainerView.setVisibility(View.VISIBLE);
                String content = "师傅申请验收的工作项如下：\n";
                // This list is also looped over without a null check, so it must be non-null.
                for (String item : envAfterResponse.orderEnvAfterDetail.envAfterContent) {
                    content += item + "\n";
                }
                holder.envAfterContentTextView.setText(content);
                holder.envAfterNoteTextView.setText("备注: " + (envAfterResponse.orderEnvAfterDetail.envAfterNote == null ? "" : envAfterResponse.orderEnvAfterDetail.envAfterNote));
                // The slots are independent of one another. With URLs 1 and 3 set and URL 2 empty,
                // pictures 1 and 3 are shown and picture 2 is hidden.
                if (StringUtils.isEmpty(envAfterResponse.orderEnvAfterDetail.envAfterPicUrl1)) {
                    holder.envAfterPic1ImageView.setVisibility(View.GONE);
                } else {
                    holder.envAfterPic1ImageView.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().displayCommonImage(envAfterResponse.orderEnvAfterDetail.envAfterPicUrl1, holder.envAfterPic1ImageView, R.mipmap.bg_photo_fail);
                    holder.envAfterPic1ImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageTools.preview(context, envAfterResponse.orderEnvAfterDetail.envAfterPicUrl1);
                        }
                    });
                }
                if (StringUtils.isEmpty(envAfterResponse.orderEnvAfterDetail.envAfterPicUrl2)) {
                    holder.envAfterPic2ImageView.setVisibility(View.GONE);
                } else {
                    holder.envAfterPic2ImageView.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().displayCommonImage(envAfterResponse.orderEnvAfterDetail.envAfterPicUrl2, holder.envAfterPic2ImageView, R.mipmap.bg_photo_fail);
                    holder.envAfterPic2ImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageTools.preview(context, envAfterResponse.orderEnvAfterDetail.envAfterPicUrl2);
                        }
                    });
                }
                if (StringUtils.isEmpty(envAfterResponse.orderEnvAfterDetail.envAfterPicUrl3)) {
                    holder.envAfterPic3ImageView.setVisibility(View.GONE);
                } else {
                    holder.envAfterPic3ImageView.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().displayCommonImage(envAfterResponse.orderEnvAfterDetail.envAfterPicUrl3, holder.envAfterPic3ImageView, R.mipmap.bg_photo_fail);
                    holder.envAfterPic3ImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageTools.preview(context, envAfterResponse.orderEnvAfterDetail.envAfterPicUrl3);
                        }
                    });
                }
            }
        } else if (orderStatusContrail.statusCode.equals("SERVING_QUALITY_ASSURANCE")) {
            // The customer-acceptance step repeats the after-work pattern, reading its items, note
            // and three picture URLs from orderAcceptDetail.
            final AcceptDetailResponse acceptDetailResponse = orderStatusContrail.acceptDetailResponse;
            if (acceptDetailResponse != null) {
                holder.acceptContainerView.setVisibility(View.VISIBLE);
                String content = "客户确认验收项如下：：\n";
                // The acceptance item list must be non-null for the same reason as the lists
                // above.
                for (String item : acceptDetailResponse.orderAcceptDetail.acceptContent) {
                    content += item + "\n";
                }
                holder.acceptContentTextView.setText(content);
                holder.acceptNoteTextView.setText("备注: " + (acceptDetailResponse.orderAcceptDetail.acceptNote == null ? "" : acceptDetailResponse.orderAcceptDetail.acceptNote));
                if (StringUtils.isEmpty(acceptDetailResponse.orderAcceptDetail.acceptPicUrl1)) {
                    holder.acceptPic1ImageView.setVisibility(View.GONE);
                } else {
                    holder.acceptPic1ImageView.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().displayCommonImage(acceptDetailResponse.orderAcceptDetail.acceptPicUrl1, holder.acceptPic1ImageView, R.mipmap.bg_photo_fail);
                    holder.acceptPic1ImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageTools.preview(context, acceptDetailResponse.orderAcceptDetail.acceptPicUrl1);
                        }
                    });
                }
                if (StringUtils.isEmpty(acceptDetailResponse.orderAcceptDetail.acceptPicUrl2)) {
                    holder.acceptPic2ImageView.setVisibility(View.GONE);
                } else {
                    holder.acceptPic2ImageView.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().displayCommonImage(acceptDetailResponse.orderAcceptDetail.acceptPicUrl2, holder.acceptPic2ImageView, R.mipmap.bg_photo_fail);
                    holder.acceptPic2ImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageTools.preview(context, acceptDetailResponse.orderAcceptDetail.acceptPicUrl2);
                        }
                    });
                }
                if (StringUtils.isEmpty(acceptDetailResponse.orderAcceptDetail.acceptPicUrl3)) {
                    holder.acceptPic3ImageView.setVisibility(View.GONE);
                } else {
                    holder.acceptPic3ImageView.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().displayCommonImage(acceptDetailResponse.orderAcceptDetail.acceptPicUrl3, holder.acceptPic3ImageView, R.mipmap.bg_photo_fail);
                    holder.acceptPic3ImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageTools.preview(context, acceptDetailResponse.orderAcceptDetail.acceptPicUrl3);
                        }
                    });
                }
            }
        }

        // Set for every status, outside the branches. String concatenation turns a null createTime
        // or statusName into the text null.
        holder.titleTextView.setText(orderStatusContrail.createTime + " " + orderStatusContrail.statusName);
        holder.contentTextView.setText(orderStatusContrail.content);
        // The returned row is either the fresh inflation or the reused convertView, fully rebound
        // to this position's item.
        return convertView;
    }

    /**
     * Filled once, when a row is first inflated, and reused on every later bind of that row. The
     * fields are grouped by section: sign-in, pre-construction check, after-work check and
     * acceptance, plus the serial-number container.
     */
    class ViewHolder {
        TextView titleTextView;

        TextView contentTextView;

        LinearLayout signContainerView;
        TextView signDistanceTextView;
        ImageView signPicImageView;

        LinearLayout envBeforeContainerView;
        TextView envBeforeContentTextView;
        TextView envBeforeNoteTextView;
        ImageView envBeforePic1ImageView;
        ImageView envBeforePic2ImageView;
        ImageView envBeforePic3ImageView;

        LinearLayout envAfterContainerView;
        TextView envAfterContentTextView;
        TextView envAfterNoteTextView;
        ImageView envAfterPic1ImageView;
        ImageView envAfterPic2ImageView;
        ImageView envAfterPic3ImageView;

        LinearLayout acceptContainerView;
        TextView acceptContentTextView;
        TextView acceptNoteTextView;
        ImageView acceptPic1ImageView;
        ImageView acceptPic2ImageView;
        ImageView acceptPic3ImageView;

        LinearLayout snContainer;
    }


}
