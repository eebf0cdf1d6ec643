/*
 * Second step of adding a product to the cart. The screen takes a product as JSON and lets the
 * user pick one after-sale serving, then one item per environment type of that serving, up to
 * three uploaded photos and a note. It writes all of these into the product's request and hands
 * the product to CartManager. Servings are fetched for the product's second category when the
 * screen is created, and clicking a serving fetches its environment types and rebuilds the
 * environment groups, dropping earlier environment choices. Photo slots report through listeners
 * that store each URL in its own field, and a gallery result goes to the slot that last opened the
 * gallery.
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
import android.text.TextUtils;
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
import com.quavora.scrat.manager.CartManager;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.ProductCategoryServingEnvResponse;
import com.quavora.scrat.response.ProductServingEnvRequest;
import com.quavora.scrat.response.ProductServingEnvTypeItemRequest;
import com.quavora.scrat.response.ProductServingRequest;
import com.quavora.scrat.response.ServingResponse;
import com.quavora.scrat.response.vo.BaseResource;
import com.quavora.scrat.response.vo.ProductServingEnv;
import com.quavora.scrat.response.vo.ProductServingEnvItem;
import com.quavora.scrat.response.vo.SimpleProduct;
import com.quavora.scrat.ui.view.AddPhotoView;
import com.quavora.scrat.ui.view.AddPhotonListener;
import com.quavora.scrat.utils.DataUtils;
import com.quavora.scrat.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderProductEnvActivity extends BaseActivity {

    private LinearLayout servingContainer, envContainer;
    private AddPhotoView envPic1View, envPic2View, envPic3View;
    private EditText noteEditText;
    private Button addProductButton, submitButton;
    /**
     * View id of the photo slot that last opened the gallery; onActivityResult switches on it to
     * decide which slot uploads the picked image.
     */
    private int selectAddPhotoViewId;
    private RadioGroup servingGroup;
    /**
     * Each serving group mapped to the buttons created for it; filled by addServingRadioButton.
     */
    private Map<RadioGroup, ArrayList<RadioButton>> servingMap = new HashMap<>();
    /**
     * Environment type mapped to its buttons; addEnvRadioButton clears it on every call before
     * putting its own entry.
     */
    private Map<ProductServingEnv, ArrayList<RadioButton>> envMap = new HashMap<>();
    /**
     * Current environment choices, holding at most one entry per environment type id; assigned to
     * the product's request on submit.
     */
    private List<ProductServingEnvRequest> productServingEnvs = new ArrayList<>();
    /**
     * Uploaded photo URLs for the three slots; null while a slot has no finished upload or after
     * its photo is deleted.
     */
    private String envUrl1, envUrl2, envUrl3;
    /**
     * Product received through Start; its request object is filled in by this screen before it
     * goes to the cart.
     */
    private SimpleProduct simpleProduct;


    /**
     * Opens this screen with the product serialized to JSON under the extra key that onCreate
     * reads back; a null product starts the screen with no extra.
     */
    public static void Start(Context context, SimpleProduct product) {
        Intent intent = new Intent();
        intent.setClass(context, OrderProductEnvActivity.class);

        if (product != null) {
            intent.putExtra("INTENT_PRODUCT_ENV", DataUtils.ToJsonString(product));
        }

        context.startActivity(intent);
    }

    /**
     * Views and listeners are wired before the serving request starts; simpleProduct must be
     * non-null by then, since its category id and request are read.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_env);

        initTitle("施工环境");
        initBackButton();

        String productEnv = getIntent().getStringExtra("INTENT_PRODUCT_ENV");
        // simpleProduct stays null when the extra is absent or empty.
        if (StringUtils.isNotEmpty(productEnv)) {
            simpleProduct = (SimpleProduct) DataUtils.CreateFromJsonString(productEnv, SimpleProduct.class);
        }

        servingContainer = (LinearLayout) findViewById(R.id.env_serving_container);
        envContainer = (LinearLayout) findViewById(R.id.env_container);
        envPic1View = (AddPhotoView) findViewById(R.id.env_pic_1);
        envPic2View = (AddPhotoView) findViewById(R.id.env_pic_2);
        envPic3View = (AddPhotoView) findViewById(R.id.env_pic_3);
        noteEditText = (EditText) findViewById(R.id.env_note);
        addProductButton = (Button) findViewById(R.id.env_product);
        submitButton = (Button) findViewById(R.id.env_submit);

        // All three photo slots follow one pattern: a tap opens the gallery and records the slot,
        // a successful upload stores the URL, delete clears it, and a failure posts message 1 to
        // the handler.
        envPic1View.setAddPhotonListener(new AddPhotonListener() {
            @Override
            public void onUploadSuccess(String url) {
                envUrl1 = url;
            }

            @Override
            public void onSignatureSuccess(String signatureUrl) {
            }

            @Override
            public void onFailure(String errorMsg) {
                // Posted to the handler, whose case 1 shows the upload failure text.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onPhotoClick() {
                envPic1View.openLibrary();
                // Recorded so the gallery result in onActivityResult is uploaded by this slot.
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
            public void onSignatureSuccess(String signatureUrl) {
            }

            @Override
            public void onFailure(String errorMsg) {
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
            public void onSignatureSuccess(String signatureUrl) {
            }

            @Override
            public void onFailure(String errorMsg) {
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

        // The serving group is built in code and starts empty; its buttons are added by
        // addServingRadioButton once the servings load, and as a RadioGroup it lets at most one
        // serving be checked.
        servingGroup = new RadioGroup(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        servingGroup.setLayoutParams(layoutParams);
        servingContainer.addView(servingGroup);

        // The loading indicator stays up until either callback hides it.
        showLoading(null);
        // Servings are looked up by the product's second category id.
        NetworkManager.getInstance().getServing(simpleProduct.productSecondCategoryId,
                new RequestListener<ServingResponse>() {
                    @Override
                    public void onSuccess(ServingResponse servingResponse) {
                        hideLoading();
                        addServingRadioButton(servingGroup, servingResponse.productCategoryServings);
                    }

                    @Override
                    public void onFailed(VolleyError error) {
                        hideLoading();
                        NetworkManager.HandleNetworkException(OrderProductEnvActivity.this, error);
                    }
                });

        // Leaves without adding anything to the cart; the specification screen's handler for this
        // event finishes that screen too.
        addProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.getInstance().post(new EventConsts.ContinueAddOrderProductEvent());
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A serving must be checked; RadioGroup returns -1 when none is. Environment
                // choices, photos and the note are not required.
                if (servingGroup.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(OrderProductEnvActivity.this, "请选择售后服务项", Toast.LENGTH_SHORT).show();
                } else {
                    // productServing was set by the last successful environment load; the photo
                    // URLs and the trimmed note are added to it here.
                    simpleProduct.request.productServingEnvs = productServingEnvs;
                    simpleProduct.request.productServing.servingEnvPicUrl1 = envUrl1;
                    simpleProduct.request.productServing.servingEnvPicUrl2 = envUrl2;
                    simpleProduct.request.productServing.servingEnvPicUrl3 = envUrl3;
                    simpleProduct.request.productServing.note = noteEditText.getText().toString().trim();

                    // The product goes into the cart first, then the event carries it to
                    // listeners, then this screen closes.
                    CartManager.getInstance().addCartProduct(OrderProductEnvActivity.this, simpleProduct);
                    EventManager.getInstance().post(new EventConsts.AddOrderProductEvent().setData(simpleProduct));
                    finish();
                }
            }
        });
    }

    /**
     * Created while the activity is constructed, so it runs on the main looper and showText
     * happens there whichever thread posts message 1. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showText("图片上传失败，请重试");
                    break;
            }

            return false;
        }
    });

    /**
     * Adds one button per serving to the given group; clicking a button fetches that serving's
     * environment types and rebuilds envContainer from them. An empty list adds no buttons, so no
     * serving can be checked and submit keeps showing its prompt.
     */
    public void addServingRadioButton(RadioGroup radiogroup, List<BaseResource> serving) {
        servingMap.clear();
        final ArrayList<RadioButton> radioButtons = new ArrayList<>();
        for (final BaseResource baseResource : serving) {
            RadioButton radioButton = new RadioButton(this);
            // A transparent button drawable hides the radio circle, so only the background and the
            // text colour list mark the checked state.
            radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            radioButton.setText(baseResource.label);
            radioButton.setBackgroundResource(R.drawable.bg_order_radiobutton);
            ColorStateList csl = getResources().getColorStateList(R.color.bg_order_radiobutton_text);
            radioButton.setTextColor(csl);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLoading(null);
                    NetworkManager.getInstance().getServingEnv(baseResource.value,
                            new RequestListener<ProductCategoryServingEnvResponse>() {
                                @Override
                                public void onSuccess(ProductCategoryServingEnvResponse productCategoryServingEnvResponse) {
                                    hideLoading();
                                    // Clearing the views and the chosen environments together
                                    // keeps productServingEnvs limited to types of the serving
                                    // just loaded.
                                    envContainer.removeAllViews();
                                    productServingEnvs.clear();

                                    // A fresh productServing replaces any earlier one; photo URLs
                                    // and the note are attached to it only at submit.
                                    ProductServingRequest request = new ProductServingRequest();
                                    request.productCategoryServingId = baseResource.value;
                                    request.productCategoryServingName = baseResource.label;
                                    simpleProduct.request.productServing = request;

                                    for (final ProductServingEnv env : productCategoryServingEnvResponse.envs) {
                                        // Each environment type gets its own titled group from
                                        // item_group, so one item can be checked per type.
                                        View item = LayoutInflater.from(OrderProductEnvActivity.this).inflate(R.layout.item_group, null);
                                        TextView title = (TextView) item.findViewById(R.id.item_group_title);
                                        RadioGroup radioGroup = (RadioGroup) item.findViewById(R.id.item_group_group);
                                        envContainer.addView(item);

                                        title.setText(env.envTypeName);
                                        addEnvRadioButton(radioGroup, env);
                                    }
                                }

                                @Override
                                public void onFailed(VolleyError error) {
                                    hideLoading();
                                    // The serving did not load, so none stays checked and submit
                                    // waits for one that loads.
                                    servingGroup.clearCheck();
                                    NetworkManager.HandleNetworkException(OrderProductEnvActivity.this, error);
                                }
                            });
                }
            });
            radioButtons.add(radioButton);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            radioButton.setLayoutParams(layoutParams);
            radiogroup.addView(radioButton);
        }

        servingMap.put(radiogroup, radioButtons);
    }

    /**
     * Adds one button per item of an environment type; a click records that item as the type's
     * only choice in productServingEnvs.
     */
    public void addEnvRadioButton(RadioGroup radiogroup, final ProductServingEnv env) {
        envMap.clear();
        ArrayList<RadioButton> radioButtons = new ArrayList<>();

        for (final ProductServingEnvItem item : env.items) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            radioButton.setText(item.name);
            radioButton.setBackgroundResource(R.drawable.bg_order_radiobutton);
            ColorStateList csl = getResources().getColorStateList(R.color.bg_order_radiobutton_text);
            radioButton.setTextColor(csl);
            radioButton.setGravity(Gravity.CENTER);

            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each click adds a request with a single item, in place of the earlier
                    // choice of the same type. The list is emptied when a serving's environment
                    // list loads.
                    ProductServingEnvRequest request = new ProductServingEnvRequest();
                    request.servingEnvTypeId = env.envTypeId;
                    request.servingEnvTypeName = env.envTypeName;
                    request.servingEnvTypeItemModeCode = env.envTypeMode;

                    List<ProductServingEnvTypeItemRequest> typeItems = new ArrayList<>();
                    ProductServingEnvTypeItemRequest typeItem = new ProductServingEnvTypeItemRequest();
                    typeItem.servingEnvTypeItemId = item.id;
                    typeItem.servingEnvTypeItemName = item.name;
                    typeItems.add(typeItem);

                    request.servingEnvTypeItems = typeItems;

                    // Walking backward lets remove(i) run without skipping the next entry; with
                    // choices [A, B] for types 1 and 2, clicking another item of type 1 leaves [B,
                    // new].
                    for (int i = productServingEnvs.size() - 1; i >= 0; i--) {
                        if (TextUtils.equals(productServingEnvs.get(i).servingEnvTypeId, env.envTypeId)) {
                            productServingEnvs.remove(i);
                        }
                    }
                    productServingEnvs.add(request);
                }
            });

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            radioButton.setLayoutParams(layoutParams);
            radiogroup.addView(radioButton);

            radioButtons.add(radioButton);
        }

        envMap.put(env, radioButtons);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ImageTools turns the activity result into file paths; a null or empty list leaves
        // nothing to upload.
        List<String> paths = ImageTools.handleActivityResult(requestCode, resultCode, data);
        if (paths == null || paths.isEmpty()) {
            return;
        }

        // Only the first path is used, uploaded by the slot recorded when the gallery opened.
        switch (selectAddPhotoViewId) {
            case R.id.env_pic_1:
                envPic1View.startUpload(paths.get(0));
                break;
            case R.id.env_pic_2:
                envPic2View.startUpload(paths.get(0));
                break;
            case R.id.env_pic_3:
                envPic3View.startUpload(paths.get(0));
                break;
        }
    }
}
