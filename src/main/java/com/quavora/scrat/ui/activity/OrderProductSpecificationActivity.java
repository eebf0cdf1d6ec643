/*
 * First step of ordering a product. A window at full width and content height fetches the
 * product's specification groups, shows each as a row of radio buttons, and keeps a quantity of at
 * least 1. Each attribute click records one choice per group in a shared list that becomes the
 * request's specifications. Submit writes the quantity, checks that every loaded group has a
 * checked button, then opens OrderProductEnvActivity with the product, and this screen closes
 * itself when either add-product event arrives.
 */
package com.quavora.scrat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.quavora.common.base.BaseActivity;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.consts.EventConsts;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.ProductSpecificationRequest;
import com.quavora.scrat.response.ProductSpecificationResponse;
import com.quavora.scrat.response.vo.ProductSpecification;
import com.quavora.scrat.response.vo.ProductSpecificationAttribute;
import com.quavora.scrat.response.vo.SimpleProduct;
import com.quavora.scrat.utils.DataUtils;
import com.quavora.scrat.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderProductSpecificationActivity extends BaseActivity {

    private Button closeButton, addButton, minusButton, submitButton;
    private TextView countTextView;
    private LinearLayout speContainer;
    private SimpleProduct simpleProduct;
    /**
     * Chosen attributes, at most one per specification id, built up by clicks.
     */
    List<ProductSpecificationRequest> productSpecifications = new ArrayList<>();
    /**
     * Quantity shown in countTextView; starts at 1 and the minus button never takes it below 1.
     */
    private int count = 1;
    /**
     * Specification group mapped to its buttons; submit reads it to check that each group has a
     * choice.
     */
    private Map<ProductSpecification, ArrayList<RadioButton>> selectMap = new HashMap<>();

    /**
     * Same pattern as the environment screen's Start, with the product JSON under this screen's
     * own extra key.
     */
    public static void Start(Context context, SimpleProduct product) {
        Intent intent = new Intent();
        intent.setClass(context, OrderProductSpecificationActivity.class);

        if (product != null) {
            intent.putExtra("INTENT_PRODUCT_SPE", DataUtils.ToJsonString(product));
        }

        context.startActivity(intent);
    }

    /**
     * Both events are posted by the environment screen's buttons; on delivery this screen finishes
     * as well, so leaving the next step also leaves this one.
     */
    public void onEvent(EventConsts.AddOrderProductEvent event) {
        finish();
    }

    public void onEvent(EventConsts.ContinueAddOrderProductEvent event) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_specification);
        // Full width and content height, so the layout shows as a panel rather than filling the
        // screen.
        getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        String productJson = getIntent().getStringExtra("INTENT_PRODUCT_SPE");
        if (StringUtils.isNotEmpty(productJson)) {
            simpleProduct = (SimpleProduct) DataUtils.CreateFromJsonString(productJson, SimpleProduct.class);
        }

        closeButton = (Button) findViewById(R.id.product_specification_close);
        addButton = (Button) findViewById(R.id.product_specification_add);
        countTextView = (TextView) findViewById(R.id.product_specification_count);
        minusButton = (Button) findViewById(R.id.product_specification_minus);
        speContainer = (LinearLayout) findViewById(R.id.product_specification_specification);
        submitButton = (Button) findViewById(R.id.product_specification_submit);

        countTextView.setText(count + "");

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                count++;
                countTextView.setText(count + "");
            }
        });
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1 is the floor; a click at 1 only shows the message and the count stays
                // unchanged.
                if (count == 1) {
                    showText("商品商量不能小于1");
                } else {
                    count--;
                    countTextView.setText(count + "");
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity is written even when the check below stops the submit.
                simpleProduct.request.number = count;

                // Every specification group needs one checked attribute
                Set<ProductSpecification> keys = selectMap.keySet();
                // Only groups that have loaded are checked; before the response arrives the map is
                // empty and submit goes straight on.
                for (ProductSpecification key : keys) {
                    ArrayList<RadioButton> buttons = selectMap.get(key);
                    boolean isSelected = false;
                    for (RadioButton button : buttons) {
                        if (button.isChecked()) {
                            isSelected = true;
                            break;
                        }
                    }

                    if (!isSelected) {
                        showText("请选择规格");
                        return;
                    }
                }

                // The product travels as the extra written by OrderProductEnvActivity.Start; this
                // screen stays open underneath until an add event closes it.
                OrderProductEnvActivity.Start(OrderProductSpecificationActivity.this, simpleProduct);
            }
        });

        showLoading(null);
        // Specifications are fetched by product id, and their groups are appended to speContainer
        // in response order.
        NetworkManager.getInstance().getOrderProductSpecification(simpleProduct.id,
                new RequestListener<ProductSpecificationResponse>() {
                    @Override
                    public void onSuccess(ProductSpecificationResponse productSpecificationResponse) {
                        hideLoading();
                        for (final ProductSpecification productSpecification : productSpecificationResponse.specifications) {
                            View item = LayoutInflater.from(OrderProductSpecificationActivity.this).inflate(R.layout.item_group, null);
                            TextView title = (TextView) item.findViewById(R.id.item_group_title);
                            RadioGroup radioGroup = (RadioGroup) item.findViewById(R.id.item_group_group);
                            speContainer.addView(item);

                            title.setText(productSpecification.name);
                            addSpecificationRadioButton(radioGroup, productSpecification);
                        }
                    }

                    @Override
                    public void onFailed(VolleyError error) {
                        hideLoading();
                        NetworkManager.HandleNetworkException(OrderProductSpecificationActivity.this, error);
                    }
                });
    }

    /**
     * Adds one button per attribute and records the group's buttons in selectMap for the submit
     * check.
     */
    public void addSpecificationRadioButton(RadioGroup radiogroup, final ProductSpecification specification) {
        ArrayList<RadioButton> radioButtons = new ArrayList<>();

        for (final ProductSpecificationAttribute attribute : specification.attributes) {
            RadioButton radioButton = new RadioButton(this);
            // The transparent drawable hides the radio circle, so the background and text colours
            // show which attribute is checked.
            radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            radioButton.setText(attribute.name);
            radioButton.setBackgroundResource(R.drawable.bg_order_radiobutton);
            ColorStateList csl = getResources().getColorStateList(R.color.bg_order_radiobutton_text);
            radioButton.setTextColor(csl);

            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductSpecificationRequest request = new ProductSpecificationRequest();
                    request.specificationId = specification.id;
                    request.specificationName = specification.name;
                    request.specificationAttributeId = attribute.id;
                    request.specificationAttributeName = attribute.name;

                    // One list is shared by all groups: a click replaces its group's earlier
                    // choice, and the list is assigned to the request on every click. Without any
                    // click, the request keeps the specifications it arrived with.
                    for (int i = productSpecifications.size() - 1; i >= 0; i--) {
                        // Walking backward keeps indices valid while removing; with choices for
                        // specification ids 3 and 5, picking another attribute of 3 leaves [5,
                        // new].
                        if (productSpecifications.get(i).specificationId == specification.id) {
                            productSpecifications.remove(i);
                        }
                    }
                    productSpecifications.add(request);
                    simpleProduct.request.productSpecifications = productSpecifications;
                }
            });

            radioButtons.add(radioButton);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are 20 raw pixels on each side, not scaled for screen density.
            layoutParams.setMargins(20, 20, 20, 20);

            radioButton.setLayoutParams(layoutParams);
            radiogroup.addView(radioButton);
        }

        selectMap.put(specification, radioButtons);
    }
}
