/*
 * Screen for creating a product or editing an existing one, chosen by whether an id arrives in the
 * launch intent. In edit mode it first fetches the product and copies its fields into the bound
 * AddProductVM. It then runs the same setup as add mode: it wires the main-picture uploader and
 * fetches the category tree. That tree is split into three index-aligned lists that the picker and
 * the service checkbox container share. A click on the category row opens the picker, and any
 * other click handled here checks the form, collects the checked services and submits.
 */
package com.quavora.scrat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.quavora.common.base.BaseActivity;
import com.quavora.common.manager.EventManager;
import com.quavora.common.utils.ImageTools;
import com.quavora.network.library.BaseResponse;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.consts.EventConsts;
import com.quavora.scrat.databinding.ActivityAddProductBinding;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.mvvm.vm.AddProductVM;
import com.quavora.scrat.response.ProductCategorysAndServingsResponse;
import com.quavora.scrat.response.ProductInfoResponse;
import com.quavora.scrat.response.vo.BaseResource;
import com.quavora.scrat.response.vo.CategoryServingVO;
import com.quavora.scrat.ui.view.AddPhotonListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddProductActivity extends BaseActivity {
    ActivityAddProductBinding mBinding;
    /**
     * Stays null in add mode; isSavedServing and the category preselection read it to restore what
     * the product already has.
     */
    private ProductInfoResponse mProductInfoResponse;
    /**
     * Upload failures go through this handler, so hiding the loader and showing the retry message
     * run on the thread that built the handler, whichever thread reports the failure.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                hideLoading();
                showText("图片上传失败，请重试");
            }
            return false;
        }
    });
    OptionsPickerView mOptionsPickerView;
    /**
     * These are parallel lists filled by the category request. secondCategories.get(i) and
     * servingGroups.get(i) both belong to firstCategories.get(i), and servingGroups.get(i).get(j)
     * holds the services of secondCategories.get(i).get(j).
     */
    List<ProductCategorysAndServingsResponse.ProductFirstCategory> firstCategories = new ArrayList<>();
    List<List<ProductCategorysAndServingsResponse.ProductSecondCategory>> secondCategories = new ArrayList<>();
    ArrayList<ArrayList<ArrayList<BaseResource>>> servingGroups = new ArrayList<>();

    /**
     * The id travels under "KEY_ID", which onCreate reads back. A null or empty id opens the
     * screen in add mode.
     */
    public static void Start(Context context, String id) {
        Intent intent = new Intent();
        intent.setClass(context, AddProductActivity.class);
        intent.putExtra("KEY_ID", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_add_product);
        AddProductVM vm = new AddProductVM();
        vm.id = getIntent().getStringExtra("KEY_ID");
        mBinding.setRequest(vm);
        // In edit mode initView waits until the product detail has arrived. This ordering means
        // mProductInfoResponse is set before the category answer uses it for preselection.
        if (!TextUtils.isEmpty(vm.id)) {
            getProductDetail(vm.id);
        } else {
            initView();
        }
        mBinding.categoryContainer.setSingleMode(false);
    }

    /**
     * Rebuilds the container with one checkable button per service. Any earlier buttons and their
     * checked state are discarded, so each new category choice starts from the saved services
     * only.
     */
    private void initCategoryContainer(List<BaseResource> servings) {
        mBinding.categoryContainer.removeAllViews();
        for (BaseResource serving : servings) {
            CompoundButton btn = (CompoundButton) LayoutInflater.from(mBinding.categoryContainer.getContext()).inflate(R.layout.item_check_btn, mBinding.categoryContainer, false);
            btn.setText(serving.label);
            // A service is checked when its value matches one of the product's saved service ids.
            // In add mode nothing starts checked.
            btn.setChecked(isSavedServing(serving));
            // onViewClicked reads the resource back from this tag to collect the ids of the
            // checked services.
            btn.setTag(serving);
            mBinding.categoryContainer.addView(btn);
        }
    }

    /**
     * Does a linear scan of the saved services, comparing each id with the resource's value.
     * Returns false when no product was loaded or it has no services.
     */
    private boolean isSavedServing(BaseResource resource) {
        if (mProductInfoResponse == null || mProductInfoResponse.categoryServings == null)
            return false;
        Iterator<CategoryServingVO> iterator = mProductInfoResponse.categoryServings.iterator();
        while (iterator.hasNext()) {
            CategoryServingVO vo = iterator.next();
            if (TextUtils.equals(vo.id, resource.value))
                return true;
        }
        return false;
    }

    /**
     * The picker is built once and holds the lists that the category tree fills in place.
     */
    private void showPicker() {
        if (mOptionsPickerView == null) {
            mOptionsPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // Nothing to pick before the category tree has arrived.
                    if (secondCategories.isEmpty()) return;
                    // The picker indexes straight into the parallel lists. For example, options1 =
                    // 1 and option2 = 0 takes second category 0 of first category 1. Its value
                    // becomes secondCategoryId, the two labels are joined with a space for
                    // display, and that category's services redraw the container.
                    mBinding.getRequest().secondCategoryId = secondCategories.get(options1).get(option2).value;
                    mBinding.getRequest().setCateName(firstCategories.get(options1).label + " " + secondCategories.get(options1).get(option2).label);
                    initCategoryContainer(servingGroups.get(options1).get(option2));
                }
            }).build();
            mOptionsPickerView.setPicker(firstCategories, secondCategories);
        }
        mOptionsPickerView.show();
    }

    private void getProductDetail(String id) {
        // The loader stays up until one of the two callbacks hides it.
        showLoading(null);
        NetworkManager.getInstance().getProductInfo(id, new RequestListener<ProductInfoResponse>() {
            @Override
            public void onSuccess(ProductInfoResponse detail) {
                hideLoading();
                mProductInfoResponse = detail;
                // Edit mode copies the server values onto the same view model that is later
                // submitted, so an unchanged field is sent back as loaded.
                mBinding.getRequest().mainPicUrl = detail.mainPicUrl;
                // The name keeps everything after the first "】". For example, "【A】B" becomes
                // "B".
                if (detail.name.contains("】")) {
                    detail.name = detail.name.substring(detail.name.indexOf("】") + 1);
                }
                mBinding.getRequest().name = detail.name;
                mBinding.getRequest().brandName = detail.brandName;
                mBinding.getRequest().articleNumber = detail.articleNumber;
                mBinding.getRequest().modelNumber = detail.modelNumber;
                mBinding.getRequest().qualityAssuranceMonths = detail.qualityAssuranceMonths;
                mBinding.getRequest().installCaution = detail.installCaution;
                mBinding.getRequest().note = detail.note;
                // The id is stored as text. Being non-empty, it later triggers the preselection in
                // the category callback.
                mBinding.getRequest().secondCategoryId = String.valueOf(detail.secondCategoryId);
                mBinding.getRequest().setCateName(detail.firstCategoryName + " " + detail.secondCategoryName);
                mBinding.createProductMainPic.setDefaultImage(detail.mainPicUrl);
                // Assigning the same object again makes the binding re-read the fields that were
                // set directly above.
                mBinding.setRequest(mBinding.getRequest());
                initView();
            }

            @Override
            public void onFailed(VolleyError error) {
                hideLoading();
                // Without the product there is nothing to edit, so the screen closes and the error
                // is then reported with this activity as context.
                finish();
                NetworkManager.HandleNetworkException(AddProductActivity.this, error);
            }
        });
    }

    /**
     * Runs once per opening, either straight from onCreate or after the product detail arrives.
     */
    private void initView() {
        mBinding.createProductMainPic.setAddPhotonListener(new AddPhotonListener() {
            @Override
            public void onSignatureSuccess(String filePath) {}

            @Override
            public void onUploadSuccess(String s) {
                // Only a finished upload sets the URL. A picture that is still uploading or has
                // failed leaves the field as it was.
                mBinding.getRequest().mainPicUrl = s;
            }

            @Override
            public void onFailure(String message) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onPhotoClick() {
                mBinding.createProductMainPic.openLibrary();
            }

            @Override
            public void onDeleteClick() {
                // Clearing the URL makes submission fail the main-picture check until a new
                // picture is uploaded.
                mBinding.getRequest().mainPicUrl = null;
            }
        });

        NetworkManager.getInstance().getCategorysServings(new RequestListener<ProductCategorysAndServingsResponse>() {
            @Override
            public void onSuccess(ProductCategorysAndServingsResponse response) {
                // Filled in place: a picker shown before this answer holds the same lists.
                firstCategories.addAll(response.productCategorysAndServings);
                // Each second category gets a service list at the same index. One with no services
                // gets a single placeholder entry with a blank label and value, so the container
                // still shows one button for it.
                for (int i = 0; i < firstCategories.size(); i++) {
                    ArrayList<ProductCategorysAndServingsResponse.ProductSecondCategory> secondCategoryList = new ArrayList<>();
                    ArrayList<ArrayList<BaseResource>> servingsBySecondCategory = new ArrayList<>();
                    for (int c = 0; c < firstCategories.get(i).productSecondCategories.size(); c++) {
                        ProductCategorysAndServingsResponse.ProductSecondCategory secondCategory = firstCategories.get(i).productSecondCategories.get(c);
                        secondCategoryList.add(secondCategory);
                        ArrayList<BaseResource> servings = new ArrayList<>();
                        if (firstCategories.get(i).productSecondCategories.get(c).productCategoryServings == null || firstCategories.get(i).productSecondCategories.get(c).productCategoryServings.size() == 0) {
                            BaseResource baseResource = new BaseResource();
                            baseResource.label = "";
                            baseResource.value = "";
                            servings.add(baseResource);
                        } else {
                            for (int d = 0; d < firstCategories.get(i).productSecondCategories.get(c).productCategoryServings.size(); d++) {
                                BaseResource serving = firstCategories.get(i).productSecondCategories.get(c).productCategoryServings.get(d);
                                servings.add(serving);
                            }
                        }
                        servingsBySecondCategory.add(servings);
                    }
                    secondCategories.add(secondCategoryList);
                    servingGroups.add(servingsBySecondCategory);
                }
                // This preselection runs only when a category is already known, which is the edit
                // case. If a saved id finds no match, the index stays 0. For example, a product in
                // first category 2, second category 1 shows the services of
                // servingGroups.get(2).get(1), and the saved ones are checked.
                if (!TextUtils.isEmpty(mBinding.getRequest().secondCategoryId)) {
                    int first = 0, second = 0;
                    for (int i = 0; i < firstCategories.size(); i++) {
                        if (TextUtils.equals(String.valueOf(mProductInfoResponse.firstCategoryId), firstCategories.get(i).value)) {
                            first = i;
                            for (int j = 0; j < secondCategories.get(first).size(); j++) {
                                if (TextUtils.equals(String.valueOf(mProductInfoResponse.secondCategoryId), secondCategories.get(first).get(j).value)) {
                                    second = j;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    initCategoryContainer(servingGroups.get(first).get(second));
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                // The screen is useless without the category tree, so it reports the error and
                // closes.
                NetworkManager.HandleNetworkException(AddProductActivity.this, error);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        List<String> paths = ImageTools.handleActivityResult(requestCode, resultCode, intent);
        if (paths == null || paths.isEmpty())
            return;
        // Only the first returned path is uploaded, because the product has a single main picture.
        mBinding.createProductMainPic.startUpload(paths.get(0));
    }

    public void onViewClicked(View view) {
        // The category row only opens the picker. Every other click that reaches this method is
        // treated as a submit.
        if (view.getId() == R.id.category) {
            showPicker();
            return;
        }
        // The checks run in form order, and the first one that fails shows its message and stops
        // the submit.
        if (TextUtils.isEmpty(mBinding.getRequest().name)) {
            showText("请输入商品名称");
            return;
        }
        if (TextUtils.isEmpty(mBinding.getRequest().brandName)) {
            showText("请输入品牌名称");
            return;
        }
        if (TextUtils.isEmpty(mBinding.getRequest().articleNumber)) {
            showText("请输入货号");
            return;
        }
        // A warranty of zero months counts as not entered.
        if (mBinding.getRequest().qualityAssuranceMonths == 0) {
            showText("请输入质保期");
            return;
        }
        // The id list is rebuilt from the current buttons on every submit, so ids from an earlier
        // attempt never pile up.
        mBinding.getRequest().categoryServingIds = new ArrayList<>();
        for (int i = 0; i < mBinding.categoryContainer.getChildCount(); i++) {
            CompoundButton button = (CompoundButton) mBinding.categoryContainer.getChildAt(i);
            if (button.isChecked())
                mBinding.getRequest().categoryServingIds.add(((BaseResource) button.getTag()).value);
        }
        if (mBinding.getRequest().categoryServingIds.size() == 0) {
            showText("请选择安装服务类型");
            return;
        }
        if (TextUtils.isEmpty(mBinding.getRequest().mainPicUrl)) {
            showText("请上传主图");
            return;
        }
        if (TextUtils.isEmpty(mBinding.getRequest().installCaution)) {
            showText("请输入安装注意事项");
            return;
        }
        // The display label is cleared only after every check has passed. A failed check therefore
        // leaves the chosen category visible.
        mBinding.getRequest().cateName = null;
        showLoading(null);
        NetworkManager.getInstance().addOrEditProduct(mBinding.getRequest(), new RequestListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                hideLoading();
                // The refresh event lets other screens that listen for it reload their product
                // data before this one closes.
                EventManager.getInstance().post(new EventConsts.RefreshProductEvent());
                showText("提交成功");
                finish();
            }

            @Override
            public void onFailed(VolleyError error) {
                // On failure the screen stays open with the form intact, so the user can submit
                // again.
                hideLoading();
                NetworkManager.HandleNetworkException(AddProductActivity.this, error);
            }
        });
    }
}
