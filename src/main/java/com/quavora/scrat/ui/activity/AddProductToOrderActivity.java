/*
 * Lets the user edit one product line of an order and hands the edited line back to the caller.
 * onCreate reads the OrderProduct passed by start, prefills the picture picker, quantity and note,
 * then fetches the product and builds FlexRadioGroup rows for specifications and serving
 * categories, with buttons pre-checked from the request. Every button keeps in its tag the object
 * submit later reads back, so submit depends on the groups held in mSpecAttrsView and mServingEnv
 * having been built. submit checks the selections, writes them into mRequest, uploads any local
 * pictures, and finishWithData returns mRequest through setResult for getData to unpack.
 */
package com.quavora.scrat.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quavora.common.base.BaseActivity;
import com.quavora.common.file.FileUpload;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.databinding.ActivityAddProductToOrderBinding;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.ProductInfoResponse;
import com.quavora.scrat.response.vo.CategoryServingVO;
import com.quavora.scrat.response.vo.OrderProduct;
import com.quavora.scrat.response.vo.OrderProductServing;
import com.quavora.scrat.response.vo.OrderProductServingEnv;
import com.quavora.scrat.response.vo.OrderProductServingEnvTypeItem;
import com.quavora.scrat.response.vo.OrderProductSpecification;
import com.quavora.scrat.response.vo.ProductServingEnv;
import com.quavora.scrat.response.vo.ProductServingEnvItem;
import com.quavora.scrat.response.vo.ProductSpecification;
import com.quavora.scrat.response.vo.ProductSpecificationAttribute;
import com.quavora.scrat.ui.view.FlexRadioGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddProductToOrderActivity extends BaseActivity {

    ActivityAddProductToOrderBinding mBinding;

    /**
     * The order line being edited: it comes from the intent, gets patched with server product
     * data, is rewritten by submit and is returned whole as the result.
     */
    OrderProduct mRequest;

    /**
     * One group per product specification, in server order. A checked button's tag is a ready
     * OrderProductSpecification, and the group's tag is the specification name used in the prompt
     * when nothing is chosen.
     */
    List<FlexRadioGroup> mSpecAttrsView = new ArrayList<>();

    /**
     * One group per environment type of the serving category currently checked; it is cleared and
     * refilled whenever another category is checked.
     */
    List<FlexRadioGroup> mServingEnv = new ArrayList<>();

    private static final String KEY_PRODUCT = "KEY_PRODUCT";

    /**
     * The extra key must match the one written in finishWithData; getSerializableExtra yields null
     * when the extra is absent.
     */
    public static OrderProduct getData(Intent data) {
        return (OrderProduct) data.getSerializableExtra("RESULT_CODE_PRODUCT_REQUEST");
    }

    /**
     * Uses request code 200, so the caller's onActivityResult should check for 200 and RESULT_OK
     * before calling getData.
     */
    public static void start(Activity activity, OrderProduct product) {
        Intent intent = new Intent(activity, AddProductToOrderActivity.class);
        intent.putExtra(KEY_PRODUCT, product);
        activity.startActivityForResult(intent, 200);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_add_product_to_order);

        // Without a product there is nothing to edit, so the screen closes at once.
        mRequest = (OrderProduct) getIntent().getSerializableExtra(KEY_PRODUCT);
        if (mRequest == null) {
            Toast.makeText(this, "无效商品信息", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Collects the existing picture URLs in slot order and skips empty slots, so if only
            // slots 1 and 3 are set the picker gets a two-item list.
            ArrayList<String> pics = new ArrayList<>();
            if (mRequest.productServing != null) {
                if (!TextUtils.isEmpty(mRequest.productServing.servingEnvPicUrl1)) {
                    pics.add(mRequest.productServing.servingEnvPicUrl1);
                }
                if (!TextUtils.isEmpty(mRequest.productServing.servingEnvPicUrl2)) {
                    pics.add(mRequest.productServing.servingEnvPicUrl2);
                }
                if (!TextUtils.isEmpty(mRequest.productServing.servingEnvPicUrl3)) {
                    pics.add(mRequest.productServing.servingEnvPicUrl3);
                }
            }
            mBinding.selectPic.setShowImags(pics);
            mBinding.selectPic.setEditable(true);

            mBinding.selectNum.setNumber(mRequest.number);

            // The limit of three matches the three URL slots that finishWithData fills.
            mBinding.selectPic.setMaxCount(3);
            if (mRequest.productServing != null) {
                mBinding.note.setText(mRequest.productServing.note);
            }

            // The product details arrive asynchronously; until onSuccess runs, no specification or
            // serving rows exist.
            NetworkManager.getInstance().getProductInfo(mRequest.productId, new RequestListener<ProductInfoResponse>() {
                @Override
                public void onSuccess(ProductInfoResponse response) {
                    mBinding.setProduct(response);

                    // Copies the display fields from the server so the returned line carries the
                    // current name, picture and category, not only what the caller passed in.
                    mRequest.name = response.name;
                    mRequest.mainPicUrl = response.mainPicUrl;
                    mRequest.secondCategoryId = response.secondCategoryId;
                    mRequest.secondCategoryName = response.secondCategoryName;

                    initSpecification(response.specifications, mBinding.specContainer);
                    initServingCategory(response.categoryServings, mBinding.servingCategory);
                }

                @Override
                public void onFailed(VolleyError error) {
                    NetworkManager.HandleNetworkException(AddProductToOrderActivity.this, error);
                }
            });

        }
    }

    private void initSpecification(List<ProductSpecification> specifications, ViewGroup rootView) {
        // Clearing both the views and mSpecAttrsView keeps a repeated call from leaving stale
        // groups that submit would still check.
        rootView.removeAllViews();
        mSpecAttrsView.clear();
        if (specifications != null) {
            for (ProductSpecification spec : specifications) {
                View view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.item_name_with_group, rootView, false);
                TextView name = (TextView) view.findViewById(R.id.text);
                FlexRadioGroup container = (FlexRadioGroup) view.findViewById(R.id.container);
                name.setText(spec.name);
                // submit reads this name back to say which specification still needs a choice.
                container.setTag(spec.name);
                container.removeAllViews();
                if (spec.attributes != null) {
                    for (ProductSpecificationAttribute psa : spec.attributes) {
                        CompoundButton btn = (CompoundButton) LayoutInflater.from(container.getContext()).inflate(R.layout.item_check_btn, container, false);
                        // The order-side value is built now and attached to the button, so submit
                        // only has to take the checked button's tag.
                        OrderProductSpecification request = new OrderProductSpecification();
                        request.specificationId = spec.id;
                        request.specificationName = spec.name;
                        request.specificationAttributeId = psa.id;
                        request.specificationAttributeName = psa.name;
                        btn.setTag(request);
                        btn.setText(psa.name);
                        btn.setChecked(getSpecAttrChecked(spec, psa));
                        container.addView(btn);
                    }
                }

                mSpecAttrsView.add(container);

                rootView.addView(view);
            }
        }
    }

    /**
     * Returns true when the request already holds an entry with both the same specification id and
     * the same attribute id. A null or empty list means nothing is pre-checked.
     */
    public boolean getSpecAttrChecked(ProductSpecification spec, ProductSpecificationAttribute psa) {
        if (mRequest.productSpecifications != null && mRequest.productSpecifications.size() > 0) {
            for (OrderProductSpecification request : mRequest.productSpecifications) {
                if (request.specificationId == spec.id && request.specificationAttributeId == psa.id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * One button per serving category. The button whose id matches productCategoryServingId is
     * checked, and its environment rows are built right here, because the change listener is
     * attached only after the loop.
     */
    private void initServingCategory(List<CategoryServingVO> categoryServings, ViewGroup rootView) {
        rootView.removeAllViews();
        if (categoryServings != null) {
            for (CategoryServingVO serving : categoryServings) {
                CompoundButton btn = (CompoundButton) LayoutInflater.from(rootView.getContext()).inflate(R.layout.item_check_btn, rootView, false);
                btn.setText(serving.name);
                btn.setTag(serving);

                if (mRequest.productServing != null && TextUtils.equals(mRequest.productServing.productCategoryServingId, serving.id)) {
                    btn.setChecked(true);
                    initServingEnv(serving.envs, mBinding.servingEnv);
                }

                rootView.addView(btn);
            }
            // The cast requires rootView to be a FlexRadioGroup; submit also calls getCheckedItem
            // on mBinding.servingCategory.
            FlexRadioGroup flexRadioGroup = (FlexRadioGroup) rootView;
            flexRadioGroup.setItemChangedListener(new FlexRadioGroup.OnCheckedItemChangedListener() {
                @Override
                public void onCheckedItemChanged(CompoundButton view, boolean isChecked) {
                    // Only a newly checked button matters here, so the environment rows always
                    // follow the category that is now selected.
                    if (isChecked) {
                        CategoryServingVO serving = (CategoryServingVO) view.getTag();
                        initServingEnv(serving.envs, mBinding.servingEnv);
                    }
                }
            });
        }
    }

    /**
     * Builds one row per environment type. Any mode other than "SINGLE" calls
     * setSingleMode(false) on the group. The group's tag is the env and each button's tag is its
     * item, both read back in submit.
     */
    private void initServingEnv(List<ProductServingEnv> envs, ViewGroup rootView) {
        rootView.removeAllViews();
        // Dropping the old groups makes sure that submit collects environments for the current
        // category only.
        mServingEnv.clear();
        if (envs != null) {
            for (ProductServingEnv env : envs) {
                View view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.item_name_with_group, rootView, false);
                TextView name = (TextView) view.findViewById(R.id.text);
                FlexRadioGroup container = (FlexRadioGroup) view.findViewById(R.id.container);
                name.setText(env.envTypeName);
                if (!"SINGLE".equals(env.envTypeMode)) {
                    container.setSingleMode(false);
                }
                container.removeAllViews();
                if (env.items != null) {
                    for (ProductServingEnvItem item : env.items) {
                        CompoundButton btn = (CompoundButton) LayoutInflater.from(container.getContext()).inflate(R.layout.item_check_btn, container, false);
                        btn.setText(item.name);
                        // Pre-checks items the request already holds, so reopening an edited line
                        // shows its earlier choices.
                        btn.setChecked(isServingEnvItemChecked(env, item));
                        btn.setTag(item);
                        container.addView(btn);
                    }
                }

                container.setTag(env);

                mServingEnv.add(container);

                rootView.addView(view);
            }
        }
    }

    /**
     * Matches by environment type id first, then by item id within that type, so an item with the
     * same id under a different type does not count. TextUtils.equals treats two nulls as equal.
     */
    private boolean isServingEnvItemChecked(ProductServingEnv env, ProductServingEnvItem item) {
        if (mRequest.productServingEnvs != null) {
            for (OrderProductServingEnv servingEnv : mRequest.productServingEnvs) {
                if (TextUtils.equals(servingEnv.servingEnvTypeId, env.envTypeId)) {
                    if (servingEnv.servingEnvTypeItems != null) {
                        for (OrderProductServingEnvTypeItem typeItem : servingEnv.servingEnvTypeItems) {
                            if (TextUtils.equals(typeItem.servingEnvTypeItemId, item.id)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes picker results back to the picture view, which needs them to add newly chosen
        // images.
        mBinding.selectPic.handleActivityResult(requestCode, resultCode, data);
    }

    public void submit(View view) {
        // The quantity is written first. Each specification group must have a checked button; the
        // first group without one shows a prompt naming it and stops submit, and the other fields
        // stay as they were.
        mRequest.number = mBinding.selectNum.getNumber();
        List<OrderProductSpecification> productSpecifications = new ArrayList<>();
        for (FlexRadioGroup frg : mSpecAttrsView) {
            CompoundButton button = frg.getCheckedItem();
            if (button != null) {
                OrderProductSpecification request = (OrderProductSpecification) button.getTag();
                productSpecifications.add(request);
            } else {
                String name = (String) frg.getTag();
                Toast.makeText(this, "请选择" + name, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        mRequest.productSpecifications = productSpecifications;

        // Created when missing because the category id, name and note are written into it below.
        if (mRequest.productServing == null) {
            mRequest.productServing = new OrderProductServing();
        }
        CompoundButton button = mBinding.servingCategory.getCheckedItem();
        if (button == null) {
            Toast.makeText(this, "请选择服务类型", Toast.LENGTH_SHORT).show();
            return;
        } else {
            CategoryServingVO vo = (CategoryServingVO) button.getTag();
            mRequest.productServing.productCategoryServingId = vo.id;
            mRequest.productServing.productCategoryServingName = vo.name;
        }

        mRequest.productServing.note = mBinding.note.getText().toString().trim();

        // Rebuilt only from the groups on screen. A type with no checked item is left out instead
        // of being sent with an empty list: with two types, where only the first has a checked
        // item, one entry results.
        mRequest.productServingEnvs = new ArrayList<>();
        for (FlexRadioGroup group : mServingEnv) {
            ProductServingEnv env = (ProductServingEnv) group.getTag();
            OrderProductServingEnv orderProductServingEnv = new OrderProductServingEnv();
            orderProductServingEnv.servingEnvTypeId = env.envTypeId;
            orderProductServingEnv.servingEnvTypeName = env.envTypeName;
            orderProductServingEnv.servingEnvTypeItemModeCode = env.envTypeMode;
            orderProductServingEnv.servingEnvTypeItems = new ArrayList<>();
            for (int i = 0; i < group.getChildCount(); i++) {
                CompoundButton btn = (CompoundButton) group.getChildAt(i);
                if (btn.isChecked()) {
                    ProductServingEnvItem item = (ProductServingEnvItem) btn.getTag();
                    OrderProductServingEnvTypeItem orderProductServingEnvTypeItem = new OrderProductServingEnvTypeItem();
                    orderProductServingEnvTypeItem.servingEnvTypeItemId = item.id;
                    orderProductServingEnvTypeItem.servingEnvTypeItemName = item.name;
                    orderProductServingEnv.servingEnvTypeItems.add(orderProductServingEnvTypeItem);
                }
            }
            if (orderProductServingEnv.servingEnvTypeItems.size() > 0) {
                mRequest.productServingEnvs.add(orderProductServingEnv);
            }
        }


        // Paths starting with "http" are taken as already uploaded; all other paths are local
        // files that must be uploaded first.
        List<String> pics = mBinding.selectPic.getSelectedPaths();
        if (pics != null) {
            List<String> local = new ArrayList<>();
            for (String path : pics) {
                if (!path.startsWith("http")) {
                    local.add(path);
                }
            }
            if (local.size() > 0) {
                showLoading("上传图片");
                FileUpload.addTask(local, new FileUpload.FileUploadCallBack() {
                    @Override
                    public void onSuccess(List<String> urls) {
                        hideLoading();
                        // The local paths are removed and the uploaded URLs appended, so remote
                        // pictures keep their order and new ones follow: [remote A, local B]
                        // becomes [remote A, uploaded B].
                        pics.removeAll(local);
                        pics.addAll(urls);
                        finishWithData(pics);
                    }

                    @Override
                    public void onStepSuccess(int current, int total) {

                    }

                    @Override
                    public void onFailed() {
                        // The screen stays open after a failed upload, so the user can submit
                        // again.
                        hideLoading();
                        Toast.makeText(AddProductToOrderActivity.this, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                finishWithData(pics);
            }
        } else {
            // With no list from the picker, the picture slots stay as they were.
            finishWithData(null);
        }
    }

    /**
     * Copies the first three entries into the three URL slots and clears the slots past the list
     * size: two pictures set slots 1 and 2 and clear slot 3. A null or empty list leaves all slots
     * unchanged.
     */
    private void finishWithData(List<String> pics) {
        if (pics != null) {
            if (pics.size() > 0) {
                mRequest.productServing.servingEnvPicUrl1 = pics.size() > 0 ? pics.get(0) : null;
                mRequest.productServing.servingEnvPicUrl2 = pics.size() > 1 ? pics.get(1) : null;
                mRequest.productServing.servingEnvPicUrl3 = pics.size() > 2 ? pics.get(2) : null;
            }
        }
        // This extra key must match the one read by getData.
        setResult(RESULT_OK, new Intent().putExtra("RESULT_CODE_PRODUCT_REQUEST", mRequest));
        finish();
    }
}
