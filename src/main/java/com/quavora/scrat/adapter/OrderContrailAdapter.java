/*
 * Binds a list of order status steps to rows inflated from item_order_contrail, reusing child
 * views through a ViewHolder stored as each row's tag. Every row gets a title, made of the step's
 * time and status name, and a content line. For four status codes it also opens one detail section
 * built from the response attached to that step: a sign-in distance with a photo, a checklist with
 * serial numbers and photos, a list of work items with photos, or a list of acceptance items with
 * photos. Tapping any shown image opens it through ImageTools.preview with the adapter's context.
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

/**
 * Items come from the inherited ArrayAdapter list and are read by position in getView; the adapter
 * itself never changes them.
 */
public class OrderContrailAdapter extends ArrayAdapter<OrderStatusContrail> {

    private String orderId;
    /**
     * The context passed to the constructor, used to inflate the row and serial-number layouts and
     * as the host for image previews fired from click listeners.
     */
    private Context context;


    /**
     * Passes 0 as the item resource to ArrayAdapter because getView inflates its own layout and
     * never falls back to the inherited row creation.
     */
    public OrderContrailAdapter(@NonNull Context context, String orderId) {
        super(context, 0);
        this.context = context;
        this.orderId = orderId;
    }


    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The holder is either built fresh or taken from the recycled row's tag, so the binding
        // code below can treat both cases alike.
        ViewHolder holder;
        View view = null;
        if (convertView == null) {
            // Passing parent with attachToRoot false lets the row's layout parameters come from
            // the list, while leaving the list to attach the row itself.
            view = LayoutInflater.from(context).inflate(R.layout.item_order_contrail, parent, false);
            holder = new ViewHolder();
            holder.titleTextView = (TextView) view.findViewById(R.id.item_order_contrail_title);
            holder.contentTextView = (TextView) view.findViewById(R.id.item_order_contrail_content);

            holder.signContainerView = (LinearLayout) view.findViewById(R.id.item_order_contrail_sign_container);
            holder.signDistanceTextView = (TextView) view.findViewById(R.id.item_order_contrail_sign_distance);
            holder.signPicImageView = (ImageView) view.findViewById(R.id.item_order_contrail_sign_pic);

            holder.envBeforeContainerView = (LinearLayout) view.findViewById(R.id.item_order_contrail_env_before_container);
            holder.envBeforeContentTextView = (TextView) view.findViewById(R.id.item_order_contrail_env_before_content);
            holder.envBeforeNoteTextView = (TextView) view.findViewById(R.id.item_order_contrail_env_before_note);
            holder.envBeforePic1ImageView = (ImageView) view.findViewById(R.id.item_order_contrail_env_before_pic1);
            holder.envBeforePic2ImageView = (ImageView) view.findViewById(R.id.item_order_contrail_env_before_pic2);
            holder.envBeforePic3ImageView = (ImageView) view.findViewById(R.id.item_order_contrail_env_before_pic3);

            holder.envAfterContainerView = (LinearLayout) view.findViewById(R.id.item_order_contrail_env_after_container);
            holder.envAfterContentTextView = (TextView) view.findViewById(R.id.item_order_contrail_env_after_content);
            holder.envAfterNoteTextView = (TextView) view.findViewById(R.id.item_order_contrail_env_after_note);
            holder.envAfterPic1ImageView = (ImageView) view.findViewById(R.id.item_order_contrail_env_after_pic1);
            holder.envAfterPic2ImageView = (ImageView) view.findViewById(R.id.item_order_contrail_env_after_pic2);
            holder.envAfterPic3ImageView = (ImageView) view.findViewById(R.id.item_order_contrail_env_after_pic3);

            holder.acceptContainerView = (LinearLayout) view.findViewById(R.id.item_order_contrail_env_accept_container);
            holder.acceptContentTextView = (TextView) view.findViewById(R.id.item_order_contrail_accept_content);
            holder.acceptNoteTextView = (TextView) view.findViewById(R.id.item_order_contrail_accept_note);
            holder.acceptPic1ImageView = (ImageView) view.findViewById(R.id.item_order_contrail_accept_pic1);
            holder.acceptPic2ImageView = (ImageView) view.findViewById(R.id.item_order_contrail_accept_pic2);
            holder.acceptPic3ImageView = (ImageView) view.findViewById(R.id.item_order_contrail_accept_pic3);
            holder.snContainer = (LinearLayout) view.findViewById(R.id.sn_content);

            // The holder travels with the row, so a later call that gets this row back as
            // convertView skips every findViewById above.
            view.setTag(holder);
        } else {
            view = convertView;
            // The tag is cast without a check, so any convertView handed in must be a row this
            // adapter inflated.
            holder = (ViewHolder) view.getTag();
        }

        // The item at this position must be non-null, since statusCode is read from it straight
        // away.
        final OrderStatusContrail statusContrail = getItem(position);
        // A recycled row still shows whatever section and images its previous item opened, so all
        // four sections are hidden here before the current item decides which one to show.
        holder.signContainerView.setVisibility(View.GONE);
        holder.envBeforeContainerView.setVisibility(View.GONE);
        holder.envAfterContainerView.setVisibility(View.GONE);
        holder.acceptContainerView.setVisibility(View.GONE);
        // Serial-number rows are added as children on each bind; without clearing them here a
        // recycled row would keep adding to the previous item's list.
        holder.snContainer.removeAllViews();
        // At most one section is opened per row, chosen by statusCode, which must be non-null, and
        // only once that step's detail has arrived. A code outside these four leaves every section
        // hidden and the row shows only its title and content.
        if (statusContrail.statusCode.equals("WAITING_ENV_CHECK")) {
            // 设置师傅签到明细
            final SignDetailResponse signDetailResponse = statusContrail.signDetailResponse;
            // The nested orderSignDetail is dereferenced without a check, so it must be non-null
            // whenever signDetailResponse is.
            if (signDetailResponse != null) {
                holder.signContainerView.setVisibility(View.VISIBLE);
                // The distance is rounded to two decimals, so 3.456 is shown as 3.46;
                // String.format uses the default locale, which decides the decimal separator.
                holder.signDistanceTextView.setText(String.format("签到位置距客户：%.2f 米", signDetailResponse.orderSignDetail.distance));

                ImageManager.getInstance().displayCommonImage(signDetailResponse.orderSignDetail.artisanSignPicUrl,
                        holder.signPicImageView, R.mipmap.bg_photo_fail);
                // The listener is set again on every bind, so a recycled row previews the current
                // item's photo and not the one it was last bound to.
                holder.signPicImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageTools.preview(context,signDetailResponse.orderSignDetail.artisanSignPicUrl);
                    }
                });
            }
        } else if (statusContrail.statusCode.equals("WAITING_CONSTRUCT")) {
            final EnvBeforeResponse envBeforeResponse = statusContrail.envBeforeResponse;
            if (envBeforeResponse != null) {
                holder.envBeforeContainerView.setVisibility(View.VISIBLE);
                // A null serialNumbers list adds no serial-number rows and leaves snContainer
                // empty after the clear above.
                if (envBeforeResponse.orderEnvBeforeDetail.serialNumbers != null) {
                    for (final SerialNumberVO vo : envBeforeResponse.orderEnvBeforeDetail.serialNumbers) {
                        // With a null root, the layout attributes on item_show_sn's root are not
                        // applied, and addView below gives the child the container's default
                        // layout parameters.
                        View sn = LayoutInflater.from(context).inflate(R.layout.item_show_sn, null);
                        TextView name = ((TextView) sn.findViewById(R.id.sn_name));
                        ImageView img = ((ImageView) sn.findViewById(R.id.sn_img));
                        // Appending keeps any text the inflated layout already holds in sn_name
                        // and puts the serial number after it.
                        name.append(vo.serialNumber);
                        ImageManager.getInstance().displayCommonImage(vo.serialNumberPictureUrl, img, R.mipmap.bg_photo_fail);
                        // The listener captures vo, so each serial-number image previews its own
                        // picture URL.
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImageTools.preview(context, vo.serialNumberPictureUrl);
                            }
                        });
                        // Each child lives only until the next bind of this row, when the clear
                        // above removes it.
                        holder.snContainer.addView(sn);
                    }
                }
                // The header line comes first and each item is followed by a newline, so items "A"
                // and "B" give the header, then "A\n", then "B\n".
                String envBeforeContent = "施工前，师傅提交的安检项如下：\n";
                // Unlike serialNumbers, envBeforeContent is iterated without a null check, so it
                // must be a list, even if empty, whenever this section is shown.
                for (String item : envBeforeResponse.orderEnvBeforeDetail.envBeforeContent) {
                    envBeforeContent += item + "\n";
                }
                holder.envBeforeContentTextView.setText(envBeforeContent);
                // A null note leaves only the prefix, so the label still appears with nothing
                // after it.
                holder.envBeforeNoteTextView.setText("备注: " + (envBeforeResponse.orderEnvBeforeDetail.envBeforeNote == null ? "" : envBeforeResponse.orderEnvBeforeDetail.envBeforeNote));

                // Each of the three picture slots maps to one URL field; when StringUtils.isEmpty
                // reports the URL empty the slot is hidden, and any listener left from a previous
                // bind can't be tapped while the view is gone.
                if (StringUtils.isEmpty(envBeforeResponse.orderEnvBeforeDetail.envBeforePicUrl1)) {
                    holder.envBeforePic1ImageView.setVisibility(View.GONE);
                } else {
                    // Visibility is set explicitly because a recycled row may have had this slot
                    // hidden by an earlier item with no second or third photo.
                    holder.envBeforePic1ImageView.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().displayCommonImage(envBeforeResponse.orderEnvBeforeDetail.envBeforePicUrl1,
                            holder.envBeforePic1ImageView, R.mipmap.bg_photo_fail);
                    holder.envBeforePic1ImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ImageTools.preview(context,envBeforeResponse.orderEnvBeforeDetail.envBeforePicUrl1);
                        }
                    });
                }

                // Second slot, handled the same way as the first against envBeforePicUrl2.
                if (StringUtils.isEmpty(envBeforeResponse.orderEnvBeforeDetail.envBeforePicUrl2)) {
                    holder.envBeforePic2ImageView.setVisibility(View.GONE);
                } else {
                    holder.envBeforePic2ImageView.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().displayCommonImage(envBeforeResponse.orderEnvBeforeDetail.envBeforePicUrl2,
                            holder.envBeforePic2ImageView, R.mipmap.bg_photo_fail);
                    holder.envBeforePic2ImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ImageTools.preview(context,envBeforeResponse.orderEnvBeforeDetail.envBeforePicUrl2);
                        }
                    });
                }

                // Third slot, handled the same way against envBeforePicUrl3; a step with only one
                // photo shows slot one and hides the other two.
                if (StringUtils.isEmpty(envBeforeResponse.orderEnvBeforeDetail.envBeforePicUrl3)) {
                    holder.envBeforePic3ImageView.setVisibility(View.GONE);
                } else {
                    holder.envBeforePic3ImageView.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().displayCommonImage(envBeforeResponse.orderEnvBeforeDetail.envBeforePicUrl3,
                            holder.envBeforePic3ImageView, R.mipmap.bg_photo_fail);
                    holder.envBeforePic3ImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ImageTools.preview(context,envBeforeResponse.orderEnvBeforeDetail.envBeforePicUrl3);
                        }
                    });
                }
            }
        } else if (statusContrail.statusCode.equals("WAITING_CUSTOMER_ACCEPT")) {
            // Same layout as the section above minus the serial numbers; orderEnvAfterDetail must
            // be non-null whenever envAfterResponse is.
            final EnvAfterResponse envAfterResponse = statusContrail.envAfterResponse;
            if (envAfterResponse != null) {
                holder.envAfterContainerView.setVisibility(View.VISIBLE);
                String envAfterContent = "师傅申请验收的工作项如下：\n";
                // envAfterContent is iterated unchecked, so it must be non-null; an empty list
                // leaves just the header line.
                for (String item : envAfterResponse.orderEnvAfterDetail.envAfterContent) {
                    envAfterContent += item + "\n";
                }
                holder.envAfterContentTextView.setText(envAfterContent);
                holder.envAfterNoteTextView.setText("备注: " + (envAfterResponse.orderEnvAfterDetail.envAfterNote == null ? "" : envAfterResponse.orderEnvAfterDetail.envAfterNote));

                // The three photo slots follow the same hide-or-load pattern, keyed on
                // envAfterPicUrl1 to envAfterPicUrl3.
                if (StringUtils.isEmpty(envAfterResponse.orderEnvAfterDetail.envAfterPicUrl1)) {
                    holder.envAfterPic1ImageView.setVisibility(View.GONE);
                } else {
                    holder.envAfterPic1ImageView.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().displayCommonImage(envAfterResponse.orderEnvAfterDetail.envAfterPicUrl1,
                            holder.envAfterPic1ImageView, R.mipmap.bg_photo_fail);
                    holder.envAfterPic1ImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ImageTools.preview(context,envAfterResponse.orderEnvAfterDetail.envAfterPicUrl1);
                        }
                    });
                }

                if (StringUtils.isEmpty(envAfterResponse.orderEnvAfterDetail.envAfterPicUrl2)) {
                    holder.envAfterPic2ImageView.setVisibility(View.GONE);
                } else {
                    holder.envAfterPic2ImageView.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().displayCommonImage(envAfterResponse.orderEnvAfterDetail.envAfterPicUrl2,
                            holder.envAfterPic2ImageView, R.mipmap.bg_photo_fail);
                    holder.envAfterPic2ImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ImageTools.preview(context,envAfterResponse.orderEnvAfterDetail.envAfterPicUrl2);
                        }
                    });
                }

                if (StringUtils.isEmpty(envAfterResponse.orderEnvAfterDetail.envAfterPicUrl3)) {
                    holder.envAfterPic3ImageView.setVisibility(View.GONE);
                } else {
                    holder.envAfterPic3ImageView.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().displayCommonImage(envAfterResponse.orderEnvAfterDetail.envAfterPicUrl3,
                            holder.envAfterPic3ImageView, R.mipmap.bg_photo_fail);
                    holder.envAfterPic3ImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ImageTools.preview(context,envAfterResponse.orderEnvAfterDetail.envAfterPicUrl3);
                        }
                    });
                }
            }
        } else if (statusContrail.statusCode.equals("SERVING_QUALITY_ASSURANCE")) {
            // orderAcceptDetail is dereferenced unchecked, so it must be non-null whenever
            // acceptDetailResponse is.
            final AcceptDetailResponse acceptDetailResponse = statusContrail.acceptDetailResponse;
            if (acceptDetailResponse != null) {
                holder.acceptContainerView.setVisibility(View.VISIBLE);
                String acceptContent = "客户确认验收项如下：：\n";
                // acceptContent must be non-null; each entry becomes its own line under the
                // header.
                for (String item : acceptDetailResponse.orderAcceptDetail.acceptContent) {
                    acceptContent += item + "\n";
                }
                holder.acceptContentTextView.setText(acceptContent);
                holder.acceptNoteTextView.setText("备注: " + (acceptDetailResponse.orderAcceptDetail.acceptNote == null ? "" : acceptDetailResponse.orderAcceptDetail.acceptNote));

                // The three acceptance photo slots follow the same hide-or-load pattern, keyed on
                // acceptPicUrl1 to acceptPicUrl3.
                if (StringUtils.isEmpty(acceptDetailResponse.orderAcceptDetail.acceptPicUrl1)) {
                    holder.acceptPic1ImageView.setVisibility(View.GONE);
                } else {
                    holder.acceptPic1ImageView.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().displayCommonImage(acceptDetailResponse.orderAcceptDetail.acceptPicUrl1,
                            holder.acceptPic1ImageView, R.mipmap.bg_photo_fail);
                    holder.acceptPic1ImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ImageTools.preview(context,acceptDetailResponse.orderAcceptDetail.acceptPicUrl1);
                        }
                    });
                }

                if (StringUtils.isEmpty(acceptDetailResponse.orderAcceptDetail.acceptPicUrl2)) {
                    holder.acceptPic2ImageView.setVisibility(View.GONE);
                } else {
                    holder.acceptPic2ImageView.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().displayCommonImage(acceptDetailResponse.orderAcceptDetail.acceptPicUrl2,
                            holder.acceptPic2ImageView, R.mipmap.bg_photo_fail);
                    holder.acceptPic2ImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ImageTools.preview(context,acceptDetailResponse.orderAcceptDetail.acceptPicUrl2);
                        }
                    });
                }

                if (StringUtils.isEmpty(acceptDetailResponse.orderAcceptDetail.acceptPicUrl3)) {
                    holder.acceptPic3ImageView.setVisibility(View.GONE);
                } else {
                    holder.acceptPic3ImageView.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().displayCommonImage(acceptDetailResponse.orderAcceptDetail.acceptPicUrl3,
                            holder.acceptPic3ImageView, R.mipmap.bg_photo_fail);
                    holder.acceptPic3ImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ImageTools.preview(context,acceptDetailResponse.orderAcceptDetail.acceptPicUrl3);
                        }
                    });
                }
            }
        }
        // Title and content are set for every row after the status branch, whether or not a detail
        // section opened; the time and status name are joined by one space.
        holder.titleTextView.setText(statusContrail.createTime + " " + statusContrail.statusName);
        holder.contentTextView.setText(statusContrail.content);

        // The same view object is returned whether it was inflated or recycled, now fully rebound
        // to this position's item.
        return view;
    }

    /**
     * Caches the child views of one inflated row; it is kept as the row's tag and holds no item
     * data, so every field is rebound on each getView call.
     */
    class ViewHolder {
        TextView titleTextView;
        TextView contentTextView;

        // 签到
        LinearLayout signContainerView;
        TextView signDistanceTextView;
        ImageView signPicImageView;

        // 准备施工
        LinearLayout envBeforeContainerView;
        TextView envBeforeContentTextView;
        TextView envBeforeNoteTextView;
        /**
         * Each section has exactly three picture slots, matching the three URL fields its response
         * detail carries.
         */
        ImageView envBeforePic1ImageView;
        ImageView envBeforePic2ImageView;
        ImageView envBeforePic3ImageView;

        // 完成施工
        LinearLayout envAfterContainerView;
        TextView envAfterContentTextView;
        TextView envAfterNoteTextView;
        ImageView envAfterPic1ImageView;
        ImageView envAfterPic2ImageView;
        ImageView envAfterPic3ImageView;

        // 验收
        LinearLayout acceptContainerView;
        TextView acceptContentTextView;
        TextView acceptNoteTextView;
        ImageView acceptPic1ImageView;
        ImageView acceptPic2ImageView;
        ImageView acceptPic3ImageView;

        /**
         * Holds one inflated item_show_sn child per serial number of the current item; emptied at
         * the start of every bind.
         */
        LinearLayout snContainer;
    }
}
