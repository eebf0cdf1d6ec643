/*
 * Fills a product-to-order screen from a ProductInfoResponse: an image view gets mainPicUrl
 * through CustomerVMAdapter.setImageUrl, a text view gets name, and a SubTitleView is shown only
 * when the product has specifications. The binding is one-way and observes no fields of the
 * product, so setProduct and invalidateAll are the only triggers. Each sets a bit in mDirtyFlags
 * and requests a rebind, and executeBindings then recomputes every bound value from the current
 * product. Views that only carry ids are exposed as public fields for the screen's own code to
 * fill.
 */
package com.quavora.scrat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavora.common.widget.SelectPicView;
import com.quavora.scrat.R;
import com.quavora.scrat.mvvm.adapters.CustomerVMAdapter;
import com.quavora.scrat.response.ProductInfoResponse;
import com.quavora.scrat.response.vo.ProductSpecification;
import com.quavora.scrat.ui.view.FlexRadioGroup;
import com.quavora.scrat.ui.view.SelectNumView;
import com.quavora.scrat.ui.view.SubTitleView;

import java.util.List;

public class ActivityAddProductToOrderBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Six id-only views go to slots 4 to 9, after the root and the three bound views at 0 to
        // 3.
        sViewsWithIds.put(R.id.select_num, 4);
        sViewsWithIds.put(R.id.spec_container, 5);
        sViewsWithIds.put(R.id.serving_category, 6);
        sViewsWithIds.put(R.id.serving_env, 7);
        sViewsWithIds.put(R.id.select_pic, 8);
        sViewsWithIds.put(R.id.note, 9);
    }

    @Nullable
    private ProductInfoResponse mProduct;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final ImageView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final SubTitleView mboundView3;
    @NonNull
    public final EditText note;
    @NonNull
    public final SelectNumView selectNum;
    @NonNull
    public final SelectPicView selectPic;
    @NonNull
    public final FlexRadioGroup servingCategory;
    @NonNull
    public final LinearLayout servingEnv;
    @NonNull
    public final LinearLayout specContainer;
    /**
     * Bit 0x1 means the product was replaced and 0x2 a full invalidation; starting at -1L marks
     * everything dirty until the constructor's invalidateAll narrows it to 0x2.
     */
    private long mDirtyFlags = -1L;

    public ActivityAddProductToOrderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed-object slots, which is why onFieldChange has no cases and always returns
        // false.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.mboundView0 = ((LinearLayout) (bindings[0]));
        this.mboundView0.setTag(null);
        this.mboundView1 = ((ImageView) (bindings[1]));
        this.mboundView1.setTag(null);
        this.mboundView2 = ((TextView) (bindings[2]));
        this.mboundView2.setTag(null);
        this.mboundView3 = ((SubTitleView) (bindings[3]));
        this.mboundView3.setTag(null);
        this.note = ((EditText) (bindings[9]));
        this.selectNum = ((SelectNumView) (bindings[4]));
        this.selectPic = ((SelectPicView) (bindings[8]));
        this.servingCategory = ((FlexRadioGroup) (bindings[6]));
        this.servingEnv = ((LinearLayout) (bindings[7]));
        this.specContainer = ((LinearLayout) (bindings[5]));
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 12 is accepted; any other id returns false and leaves the product
        // unchanged.
        if (12 == variableId) {
            setProduct(((ProductInfoResponse) (variable)));
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The product is stored without registering for its changes, so edits made inside the same
     * object appear only after setProduct is called again or the binding is invalidated.
     */
    public void setProduct(@Nullable ProductInfoResponse Product) {
        this.mProduct = Product;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Snapshots and clears the bits under the lock so changes made during binding schedule
            // another pass.
            mDirtyFlags = 0;
        }
        java.lang.String productName = null;
        int productSpecificationsSize = 0;
        ProductInfoResponse product = mProduct;
        java.lang.String productMainPicUrl = null;
        boolean productSpecificationsSizeInt0 = false;
        int productSpecificationsVisibility = 0;
        List<ProductSpecification> productSpecifications = null;

        // 0x3 is either bit; both mean the whole product must be read again.
        if ((dirtyFlags & 0x3L) != 0) {


            if (product != null) {

                // read product.name
                productName = product.name;
                // read product.mainPicUrl
                productMainPicUrl = product.mainPicUrl;
                // read product.specifications
                productSpecifications = product.specifications;
            }


            // read product.specifications.size()
            productSpecificationsSize = productSpecifications != null ? productSpecifications.size() : 0;


            // read product.specifications.size() > 0
            productSpecificationsSizeInt0 = productSpecificationsSize > 0;
            if ((dirtyFlags & 0x3L) != 0) {
                if (productSpecificationsSizeInt0) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }


            // read product.specifications.size() > 0 ? View.VISIBLE : View.GONE
            productSpecificationsVisibility = ((productSpecificationsSizeInt0) ? (View.VISIBLE) : (View.GONE));
        }
        // A null product still reaches this block, passing a null URL and null text and hiding the
        // subtitle.
        if ((dirtyFlags & 0x3L) != 0) {

            CustomerVMAdapter.setImageUrl(this.mboundView1, productMainPicUrl);
            TextViewBindingAdapter.setText(this.mboundView2, productName);
            this.mboundView3.setVisibility(productSpecificationsVisibility);
        }
    }
}
