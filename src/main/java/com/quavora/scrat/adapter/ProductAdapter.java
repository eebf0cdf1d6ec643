/*
 * Binds product summaries to RecyclerView rows in one of two modes, fixed when the adapter is
 * built. Manage mode offers edit and delete, which are still subject to a permission check. Select
 * mode offers only a select button, which starts adding the product to an order with a quantity of
 * one. Each bind fills in the name, category, article number, model number and main picture, sets
 * button visibility for the mode, and attaches listeners for the current product. Delete asks for
 * confirmation and then calls the network delete. On success it posts a RefreshProductEvent and
 * leaves the list itself unchanged.
 */
package com.quavora.scrat.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quavora.common.base.BaseActivity;
import com.quavora.common.manager.EventManager;
import com.quavora.network.library.BaseResponse;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.consts.EventConsts;
import com.quavora.scrat.inject.InjectUtils;
import com.quavora.scrat.inject.InjectView;
import com.quavora.scrat.manager.ImageManager;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.vo.OrderProduct;
import com.quavora.scrat.response.vo.SimpleProduct;
import com.quavora.scrat.ui.activity.AddProductActivity;
import com.quavora.scrat.ui.activity.AddProductToOrderActivity;
import com.quavora.scrat.utils.DialogUtil;

import java.util.List;

public class ProductAdapter extends BaseAdapter<SimpleProduct,ProductAdapter.ProductViewHolder> {
    /**
     * Set only by the constructor. true selects the select-button mode for every row.
     */
    private boolean isSelect = false;
    /**
     * The listeners below cast this to Activity for selecting and to BaseActivity for deleting, so
     * it must be such an activity.
     */
    private Context context;

    public ProductAdapter(List<SimpleProduct> data,Context context,boolean isSelect) {
        super(data,context);
        this.context = context;
        this.isSelect = isSelect;
    }

    @Override
    public ProductAdapter.ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the XML root's layout attributes, and the
        // RecyclerView then supplies default layout params.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_product,null);
        return new ProductViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final SimpleProduct product = getItem(position);
        holder.nameTextView.setText(product.name);
        holder.categoryTextView.setText("分类：" + product.categoryName);
        // A null article or model number shows as the label alone instead of the text null.
        holder.numberTextView.setText("货号：" + (product.articleNumber == null ? "" : product.articleNumber));
        holder.modelNumberTextView.setText("型号：" + (product.modelNumber == null ? "" : product.modelNumber));
        ImageManager.getInstance().displayCommonImage(product.mainPicUrl, holder.productImageView, R.mipmap.bg_photo_fail);

        // In manage mode edit and delete keep what the holder's permission gate gave them.
        if (isSelect) {
            holder.editButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.selectBtn.setVisibility(View.VISIBLE);
        } else {
            holder.selectBtn.setVisibility(View.GONE);
        }

        // Listeners are attached in both modes. In select mode, edit and delete are gone, so their
        // listeners cannot fire.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddProductActivity.Start(context, product.id);
            }
        });
        holder.selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderProduct orderProduct = new OrderProduct();
                // A selection always starts with a quantity of 1 for the chosen product id.
                orderProduct.number = 1;
                orderProduct.productId = product.id;
                AddProductToOrderActivity.start((Activity) context, orderProduct);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil dialog = new DialogUtil(context);
                dialog.confirmOrCancelDialog(null, "确认要删除该商品吗？", "确认", "取消", R.color.base_blue, R.color.gray, new DialogUtil.OnConfirmOrCancelListener() {
                    @Override
                    public void onConfirm() {
                        ((BaseActivity) context).showLoading(null);
                        // Loading is shown before the request. Both callbacks hide it, so it stays
                        // up until the request succeeds or fails.
                        NetworkManager.getInstance().deleteProduct(product.id, new RequestListener<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse response) {
                                ((BaseActivity) context).hideLoading();
                                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                                // This adapter does not remove the product from data. Updating the
                                // list is left to whatever handles the posted event.
                                EventManager.getInstance().post(new EventConsts.RefreshProductEvent());
                            }

                            @Override
                            public void onFailed(VolleyError error) {
                                ((BaseActivity) context).hideLoading();
                                NetworkManager.HandleNetworkException(context, error);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the data list inherited from BaseAdapter.
        return data.size();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder{
        ImageView productImageView;
        TextView nameTextView;
        TextView categoryTextView;
        TextView numberTextView;
        TextView modelNumberTextView;
        /**
         * Pairs the view id with a permission key, which InjectUtils reads in the constructor.
         */
        @InjectView(id = R.id.item_list_product_edit, visible = "product.management.write")
        Button editButton;
        @InjectView(id = R.id.item_list_product_delete,visible = "product.management.write")
        Button deleteButton;
        View selectBtn;
        public ProductViewHolder(View itemView) {
            super(itemView);
            productImageView = (ImageView) itemView.findViewById(R.id.item_list_product_pic);
            nameTextView = (TextView) itemView.findViewById(R.id.item_list_product_name);
            categoryTextView = (TextView) itemView.findViewById(R.id.item_list_product_category);
            numberTextView = (TextView) itemView.findViewById(R.id.item_list_product_number);
            modelNumberTextView = (TextView) itemView.findViewById(R.id.item_list_product_model_number);
            editButton = (Button) itemView.findViewById(R.id.item_list_product_edit);
            deleteButton = (Button) itemView.findViewById(R.id.item_list_product_delete);
            selectBtn =  itemView.findViewById(R.id.item_list_product_select);
            // This runs last, after every field above is assigned: it hides edit and delete
            // without product.management.write.
            InjectUtils.injectAdapterView(itemView, ProductViewHolder.this);
        }
    }
}
