/*
 * Binds SimpleProduct entries to item_select_product rows in a RecyclerView, showing name,
 * category, article number, model number and main picture. Tapping a row's add button builds an
 * OrderProductRequest from that product, stores it on the product's request field and opens
 * OrderProductSpecificationActivity with the product. The list and getItem come from BaseAdapter,
 * and this class supplies view creation, binding and the item count.
 */
package com.quavora.scrat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavora.scrat.R;
import com.quavora.scrat.manager.ImageManager;
import com.quavora.scrat.response.OrderProductRequest;
import com.quavora.scrat.response.vo.SimpleProduct;
import com.quavora.scrat.ui.activity.OrderProductSpecificationActivity;

import java.util.List;

public class SelectProductAdapter extends BaseAdapter<SimpleProduct, SelectProductAdapter.ProductViewHolder> {
    /**
     * Held so the click listener can start the specification activity after binding has returned.
     */
    private Context context;

    public SelectProductAdapter(List<SimpleProduct> data, Context context) {
        super(data, context);
        this.context = context;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_product, null);
        return new ProductViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        // Lets BaseAdapter do its own binding before the product fields are filled in.
        super.onBindViewHolder(holder, position);
        final SimpleProduct product = getItem(position);
        holder.nameTextView.setText(product.name);
        holder.categoryTextView.setText("分类：" + product.categoryName);
        // A null article or model number shows the bare label, e.g. "货号：" with nothing after it,
        // rather than the text "null" that string concatenation would produce.
        holder.numberTextView.setText("货号：" + (product.articleNumber == null ? "" : product.articleNumber));
        holder.modelNumberTextView.setText("型号：" + (product.modelNumber == null ? "" : product.modelNumber));

        ImageManager.getInstance().displayCommonImage(product.mainPicUrl, holder.productImageView, R.mipmap.bg_photo_fail);

        // The listener is replaced on every bind, so a recycled holder's button always acts on the
        // product currently bound to it.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new request is built on each tap, replacing any request already on the
                // product; the product's categoryName is also used as the second category name.
                OrderProductRequest request = new OrderProductRequest();
                request.productId = product.id;
                request.name = product.name;
                request.mainPicUrl = product.mainPicUrl;
                request.secondCategoryId = product.productSecondCategoryId;
                request.secondCategoryName = product.categoryName;
                product.request = request;
                OrderProductSpecificationActivity.Start(context, product);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is read straight from data, so data must not be null.
        return data.size();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView productImageView;
        TextView nameTextView;
        TextView numberTextView;
        TextView categoryTextView;
        TextView modelNumberTextView;
        Button addButton;

        public ProductViewHolder(View itemView) {
            super(itemView);
            productImageView = (ImageView) itemView.findViewById(R.id.item_select_product_pic);
            nameTextView = (TextView) itemView.findViewById(R.id.item_select_product_name);
            categoryTextView = (TextView) itemView.findViewById(R.id.item_select_product_category);
            numberTextView = (TextView) itemView.findViewById(R.id.item_select_product_number);
            modelNumberTextView = (TextView) itemView.findViewById(R.id.item_select_product_model_number);
            addButton = (Button) itemView.findViewById(R.id.item_select_product_add);
        }
    }
}
