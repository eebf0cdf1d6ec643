/*
 * Edits the serving environment of one order product: the serving choice, one item per environment
 * type and up to three environment photos. All of these are written into an
 * OrderProductModifyRequest that Start passes in as JSON. onCreate parses the request, wires the
 * three photo views and loads the product detail, then shows the servings of its second category
 * as radio buttons. Tapping a serving loads its env types and builds a radio group per type
 * through addEnvRadioButton, and tapping an item records it in the request. Submit copies the
 * photo URLs in and hands the request back through EventManager instead of sending it to the
 * server.
 */
package com.quavora.scrat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quavora.common.base.BaseActivity;
import com.quavora.common.manager.EventManager;
import com.quavora.common.utils.ImageTools;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.consts.EventConsts;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.OrderProductModifyRequest;
import com.quavora.scrat.response.ProductCategoryServingEnvResponse;
import com.quavora.scrat.response.ProductDetailResponse;
import com.quavora.scrat.response.ProductServingEnvModifyRequest;
import com.quavora.scrat.response.ProductServingEnvTypeItemModifyRequest;
import com.quavora.scrat.response.ServingResponse;
import com.quavora.scrat.response.vo.BaseResource;
import com.quavora.scrat.response.vo.ProductServingEnv;
import com.quavora.scrat.response.vo.ProductServingEnvItem;
import com.quavora.scrat.ui.view.AddPhotoView;
import com.quavora.scrat.ui.view.AddPhotonListener;
import com.quavora.scrat.utils.DataUtils;
import com.quavora.scrat.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditOrderProductEnvActivity extends BaseActivity {

    private LinearLayout servingContainer;
    private LinearLayout envContainer;
    private AddPhotoView envPic1View;
    private AddPhotoView envPic2View;
    private AddPhotoView envPic3View;
    private EditText noteEditText;
    private Button addProductButton;
    private Button submitButton;

    /**
     * Uploaded URLs for the three photo slots. Each is null until that slot's upload succeeds and
     * is reset to null on delete. They are copied into the request only on submit.
     */
    private String envUrl1;
    private String envUrl2;
    private String envUrl3;
    private Map<ProductServingEnv, ArrayList<RadioButton>> envMap = new HashMap<>();

    /**
     * Parsed from the start intent and changed in place by the serving and env clicks; this same
     * object is posted on submit.
     */
    private OrderProductModifyRequest modifyRequest;

    /**
     * The product travels as a JSON string, so the new screen works on a parsed copy. A null
     * product adds no extra, and the new screen closes at once.
     */
    public static void Start(Context context, OrderProductModifyRequest product) {
        Intent intent = new Intent();
        intent.setClass(context, EditOrderProductEnvActivity.class);
        if (product != null) {
            intent.putExtra("INTENT_PRODUCT_ENV", DataUtils.ToJsonString(product));
        }
        context.startActivity(intent);
    }

    /**
     * Holds one button per serving; whether one is checked is the only thing submit validates.
     */
    private RadioGroup servingGroup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_env);
        initTitle("施工环境");
        initBackButton();

        String json = getIntent().getStringExtra("INTENT_PRODUCT_ENV");
        // A missing or empty extra, or JSON that parses to null, leaves modifyRequest null and
        // closes the screen.
        if (StringUtils.isNotEmpty(json)) {
            modifyRequest = (OrderProductModifyRequest) DataUtils.CreateFromJsonString(json, OrderProductModifyRequest.class);
        }
        if (modifyRequest == null) {
            showText("无效商品信息");
            finish();
            return;
        }

        servingContainer = (LinearLayout) findViewById(R.id.env_serving_container);
        envContainer = (LinearLayout) findViewById(R.id.env_container);
        envPic1View = (AddPhotoView) findViewById(R.id.env_pic_1);
        envPic2View = (AddPhotoView) findViewById(R.id.env_pic_2);
        envPic3View = (AddPhotoView) findViewById(R.id.env_pic_3);
        noteEditText = (EditText) findViewById(R.id.env_note);
        addProductButton = (Button) findViewById(R.id.env_product);
        // The add-product button in the layout is hidden on this screen.
        addProductButton.setVisibility(View.GONE);
        submitButton = (Button) findViewById(R.id.env_submit);

        // The three listeners differ only in which URL field and view they touch.
        // onSignatureSuccess is empty, so only the final upload URL is kept.
        envPic1View.setAddPhotonListener(new AddPhotonListener() {
            @Override
            public void onUploadSuccess(String url) {
                envUrl1 = url;
            }

            @Override
            public void onSignatureSuccess(String url) {
            }

            @Override
            public void onFailure(String message) {
                // Failures go through the handler, which shows the retry toast.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onPhotoClick() {
                envPic1View.openLibrary();
                // Recorded so onActivityResult can route the picked file back. One field serves
                // all three views, so the view tapped last receives the result.
                selectAddPhotoViewId = envPic1View.getId();
            }

            @Override
            public void onDeleteClick() {
                envUrl1 = null;
            }
        });
        envPic2View.setAddPhotonListener(new AddPhotonListener() {
            @Override
            public void onUploadSuccess(String url) {
                envUrl2 = url;
            }

            @Override
            public void onSignatureSuccess(String url) {
            }

            @Override
            public void onFailure(String message) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onPhotoClick() {
                envPic2View.openLibrary();
                selectAddPhotoViewId = envPic2View.getId();
            }

            @Override
            public void onDeleteClick() {
                envUrl2 = null;
            }
        });
        envPic3View.setAddPhotonListener(new AddPhotonListener() {
            @Override
            public void onUploadSuccess(String url) {
                envUrl3 = url;
            }

            @Override
            public void onSignatureSuccess(String url) {
            }

            @Override
            public void onFailure(String message) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onPhotoClick() {
                envPic3View.openLibrary();
                selectAddPhotoViewId = envPic3View.getId();
            }

            @Override
            public void onDeleteClick() {
                envUrl3 = null;
            }
        });

        // Created empty and added to the container now; addServingRadioButton adds its buttons
        // once the servings load.
        servingGroup = new RadioGroup(this);
        //生成布局时的布局参数
        LinearLayout.LayoutParams servingGroupParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        servingGroup.setLayoutParams(servingGroupParams);
        servingContainer.addView(servingGroup);

        // modifyRequest is set only when the start intent carried a product; without one the
        // screen has closed above.
        NetworkManager.getInstance().getProductDetail(modifyRequest.productId, new RequestListener<ProductDetailResponse>() {
            @Override
            public void onSuccess(ProductDetailResponse productDetailResponse) {
                // The loading indicator covers only the serving request; the product detail
                // request before it runs without one.
                showLoading(null);
                NetworkManager.getInstance().getServing(productDetailResponse.productSecondCategoryId, new RequestListener<ServingResponse>() {
                    @Override
                    public void onSuccess(ServingResponse servingResponse) {
                        hideLoading();
                        addServingRadioButton(servingGroup, servingResponse.productCategoryServings);
                    }

                    @Override
                    public void onFailed(VolleyError error) {
                        hideLoading();
                        NetworkManager.HandleNetworkException(EditOrderProductEnvActivity.this, error);
                    }
                });
            }

            @Override
            public void onFailed(VolleyError error) {
                // On a detail failure no servings are loaded, so nothing can be checked and submit
                // can only show the choose-serving toast.
                NetworkManager.HandleNetworkException(EditOrderProductEnvActivity.this, error);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no serving is checked. Env items are not required for submit.
                if (servingGroup.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(EditOrderProductEnvActivity.this, "请选择售后服务项", Toast.LENGTH_SHORT).show();
                } else {

                    // Assigned unconditionally, so an empty or deleted slot writes null over any
                    // URL the request came in with.
                    modifyRequest.productServing.servingEnvPicUrl1 = envUrl1;
                    modifyRequest.productServing.servingEnvPicUrl2 = envUrl2;
                    modifyRequest.productServing.servingEnvPicUrl3 = envUrl3;

                    // No network call happens here. Subscribers to EditOrderProductEnvEvent
                    // receive the updated request.
                    EventManager.getInstance().post(new EventConsts.EditOrderProductEnvEvent().setData(modifyRequest));
                    finish();
                }
            }
        });
    }

    /**
     * Only code 1 is handled, with the retry toast, and it runs on the thread that created the
     * activity.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                showText("图片上传失败，请重试");
            }
            return false;
        }
    });

    private int selectAddPhotoViewId;

    /**
     * Adds one text-only checkable button per serving. Its label is shown, and its value is the id
     * used to load envs and stored in the request. An empty list adds nothing.
     */
    public void addServingRadioButton(RadioGroup radiogroup, List<BaseResource> list) {

        for (final BaseResource baseResource : list) {
            RadioButton radioButton = new RadioButton(this);
            //去掉按钮
            radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            radioButton.setText(baseResource.label);
            radioButton.setBackgroundResource(R.drawable.bg_order_radiobutton);
            ColorStateList colorStateList = getResources().getColorStateList(R.color.bg_order_radiobutton_text);
            //设置字体颜色
            radioButton.setTextColor(colorStateList);
            //把文字居中
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap reloads envs, even for the serving already checked.
                    showLoading(null);
                    NetworkManager.getInstance().getServingEnv(baseResource.value,
                            new RequestListener<ProductCategoryServingEnvResponse>() {
                                @Override
                                public void onSuccess(ProductCategoryServingEnvResponse productCategoryServingEnvResponse) {
                                    hideLoading();
                                    // Each successful serving load rebuilds all env rows. Serving
                                    // id and name are stored only here, so a failed load keeps the
                                    // previous serving in modifyRequest. The envs chosen for
                                    // another serving are dropped.
                                    envContainer.removeAllViews();
                                    // For example, with serving 7 stored, tapping 7 again keeps
                                    // its env entries. Tapping 9 clears them before 9 and its
                                    // label are stored.
                                    if (!baseResource.value.equals(modifyRequest.productServing.productCategoryServingId)) {
                                        modifyRequest.productServingEnvs.clear();
                                    }
                                    modifyRequest.productServing.productCategoryServingId = baseResource.value;
                                    modifyRequest.productServing.productCategoryServingName = baseResource.label;
                                    for (ProductServingEnv env : productCategoryServingEnvResponse.envs) {
                                        // Inflated without a parent, so addView gives the row the
                                        // container's default layout params instead of those on
                                        // the row's XML root.
                                        View envView = LayoutInflater.from(EditOrderProductEnvActivity.this).inflate(R.layout.item_group, null);
                                        TextView title = (TextView) envView.findViewById(R.id.item_group_title);
                                        RadioGroup envGroup = (RadioGroup) envView.findViewById(R.id.item_group_group);
                                        envContainer.addView(envView);
                                        title.setText(env.envTypeName);
                                        // Each row has its own radio group, so one item can be
                                        // checked per env type.
                                        addEnvRadioButton(envGroup, env);
                                    }
                                }

                                @Override
                                public void onFailed(VolleyError error) {
                                    hideLoading();
                                    // The request keeps the previous serving, so the tapped one
                                    // is not left checked.
                                    servingGroup.clearCheck();
                                    NetworkManager.HandleNetworkException(EditOrderProductEnvActivity.this, error);
                                }
                            });
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            radioButton.setLayoutParams(params);
            // RadioGroup gives a generated id to any added button that has none. This is what lets
            // getCheckedRadioButtonId report the checked serving.
            radiogroup.addView(radioButton);
        }
    }

    /**
     * Builds one checkable button per item of an env type. The buttons start unchecked, whatever
     * the request already holds for that type.
     */
    public void addEnvRadioButton(RadioGroup radiogroup, final ProductServingEnv env) {

        envMap.clear();
        ArrayList<RadioButton> buttonList = new ArrayList<>();
        for (final ProductServingEnvItem item : env.items) {
            RadioButton radioButton = new RadioButton(this);
            //去掉按钮
            radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            radioButton.setText(item.name);
            radioButton.setBackgroundResource(R.drawable.bg_order_radiobutton);
            ColorStateList colorStateList = getResources().getColorStateList(R.color.bg_order_radiobutton_text);
            //设置字体颜色
            radioButton.setTextColor(colorStateList);
            //把文字居中
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry whose servingEnvTypeId equals env.envTypeId is updated; a type the
                    // request lacks yet gets a new entry first. Each click replaces the item list
                    // with one entry, keeping a single item per env type.
                    boolean found = false;
                    for (ProductServingEnvModifyRequest envModifyRequest : modifyRequest.productServingEnvs) {
                        // For example, with entries for types A and B, tapping an item of B sets
                        // found and adds nothing. Tapping an item of C appends a C entry, which
                        // the next loop fills in.
                        found |= env.envTypeId.equals(envModifyRequest.servingEnvTypeId);
                    }
                    if (!found) {
                        ProductServingEnvModifyRequest added = new ProductServingEnvModifyRequest();
                        added.servingEnvTypeId = env.envTypeId;
                        modifyRequest.productServingEnvs.add(added);
                    }
                    for (ProductServingEnvModifyRequest envModifyRequest : modifyRequest.productServingEnvs) {
                        if (env.envTypeId.equals(envModifyRequest.servingEnvTypeId)) {
                            // Setting the type fields again keeps the name and mode current for an
                            // entry that came in with the request.
                            envModifyRequest.servingEnvTypeId = env.envTypeId;
                            envModifyRequest.servingEnvTypeName = env.envTypeName;
                            envModifyRequest.servingEnvTypeItemModeCode = env.envTypeMode;
                            List<ProductServingEnvTypeItemModifyRequest> envTypeItemModifyRequests = new ArrayList<ProductServingEnvTypeItemModifyRequest>();
                            ProductServingEnvTypeItemModifyRequest envTypeItemModifyRequest = new ProductServingEnvTypeItemModifyRequest();
                            envTypeItemModifyRequest.servingEnvTypeItemId = item.id;
                            envTypeItemModifyRequest.servingEnvTypeItemName = item.name;
                            envTypeItemModifyRequests.add(envTypeItemModifyRequest);
                            envModifyRequest.servingEnvTypeItems = envTypeItemModifyRequests;
                        }
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            radioButton.setLayoutParams(params);
            radiogroup.addView(radioButton);
            buttonList.add(radioButton);
        }
        envMap.put(env, buttonList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are dropped before ImageTools is asked.
        if (resultCode == RESULT_OK) {
            ArrayList<String> paths = ImageTools.handleActivityResult(requestCode, resultCode, data);
            if (paths != null && !paths.isEmpty()) {
                // Routes the file to the slot tapped last. An id of 0, before any tap, falls to
                // default and the result is ignored.
                switch (selectAddPhotoViewId) {
                    case R.id.env_pic_1:
                        // startUpload reports back through that view's listener, which stores the
                        // URL or posts the failure code.
                        envPic1View.startUpload(paths.get(0));
                        break;
                    case R.id.env_pic_2:
                        envPic2View.startUpload(paths.get(0));
                        break;
                    case R.id.env_pic_3:
                        envPic3View.startUpload(paths.get(0));
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
