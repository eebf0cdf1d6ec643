/*
 * Lets a user change the quantity and the specification choices of an order line item, then passes
 * the edited item on to the next step. The item arrives as a JSON extra and is parsed into
 * modifyRequest, which every click handler edits in place. The specification groups are built only
 * after the server returns them for the item's productId. Submit writes the quantity into the
 * request, posts it as an event and opens EditOrderProductEnvActivity with it. This screen closes
 * on the close button, or when onEvent receives an EditOrderProductEnvEvent.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.quavora.common.base.BaseActivity;
import com.quavora.common.manager.EventManager;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.consts.EventConsts;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.OrderProductModifyRequest;
import com.quavora.scrat.response.ProductSpecificationModifyRequest;
import com.quavora.scrat.response.ProductSpecificationResponse;
import com.quavora.scrat.response.vo.ProductSpecification;
import com.quavora.scrat.response.vo.ProductSpecificationAttribute;
import com.quavora.scrat.utils.DataUtils;
import com.quavora.scrat.utils.StringUtils;

public class EditOrderProductSpecificationActivity extends BaseActivity {

    private Button closeButton;
    private Button addButton;
    private TextView countTextView;
    private Button minusButton;
    private LinearLayout speContainer;
    private Button submitButton;

    /**
     * Quantity shown and submitted, starting at 1. For example, two taps on add give 3, and minus
     * at 1 leaves it at 1.
     */
    private int count = 1;

    /**
     * The line item being edited, shared by all click handlers and sent as is on submit. It is
     * null only until onCreate parses it, and onCreate returns early if it stays null.
     */
    private OrderProductModifyRequest modifyRequest;

    /**
     * The request travels as a JSON string extra under "INTENT_PRODUCT_SPE". With a null request
     * no extra is put, and the screen closes at once.
     */
    public static void Start(Context context, OrderProductModifyRequest orderProductModifyRequest) {
        Intent intent = new Intent();
        intent.setClass(context, EditOrderProductSpecificationActivity.class);
        if (orderProductModifyRequest != null)
            intent.putExtra("INTENT_PRODUCT_SPE", DataUtils.ToJsonString(orderProductModifyRequest));
        context.startActivity(intent);
    }

    /**
     * Closes this screen when an EditOrderProductEnvEvent reaches this method. Submit does not
     * finish the activity, so this is how it goes away after the next step.
     */
    public void onEvent(EventConsts.EditOrderProductEnvEvent event) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_specification);
        // Stretches the window to full width, while its height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        String product = getIntent().getStringExtra("INTENT_PRODUCT_SPE");
        if (StringUtils.isNotEmpty(product)) {
            modifyRequest = (OrderProductModifyRequest) DataUtils.CreateFromJsonString(
                    product, OrderProductModifyRequest.class);
        }
        // Covers a missing or empty extra as well as a null parse result. Returning here stops the
        // view lookups and the network call below from running without a request.
        if (modifyRequest == null) {
            showText("无效商品信息");
            finish();
            return;
        }
        closeButton = (Button) findViewById(R.id.product_specification_close);
        addButton = (Button) findViewById(R.id.product_specification_add);
        countTextView = (TextView) findViewById(R.id.product_specification_count);
        minusButton = (Button) findViewById(R.id.product_specification_minus);
        speContainer = (LinearLayout) findViewById(R.id.product_specification_specification);
        submitButton = (Button) findViewById(R.id.product_specification_submit);
        // Concatenating with an empty string passes text, because setText with a bare int would
        // look up a string resource by that id.
        countTextView.setText("" + count);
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
                countTextView.setText("" + count);
            }
        });
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity never drops below one
                if (count > 1)
                    count--;
                countTextView.setText("" + count);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stepper value reaches the request only here, so add and minus taps change
                // nothing in it until submit.
                modifyRequest.number = count;
                // The same request object is both posted to event listeners and handed to the next
                // screen, carrying any specification choices made so far.
                EventManager.getInstance().post(new EventConsts.EditOrderProductSpecificationEvent().setData(modifyRequest));
                EditOrderProductEnvActivity.Start(EditOrderProductSpecificationActivity.this, modifyRequest);
            }
        });
        showLoading(null);
        NetworkManager.getInstance().getOrderProductSpecification(modifyRequest.productId,
                new RequestListener<ProductSpecificationResponse>() {
                    @Override
                    public void onSuccess(ProductSpecificationResponse productSpecificationResponse) {
                        hideLoading();
                        for (final ProductSpecification productSpecification : productSpecificationResponse.specifications) {
                            View view = LayoutInflater.from(EditOrderProductSpecificationActivity.this).inflate(
                                    R.layout.item_group, null);
                            TextView textView = (TextView) view.findViewById(R.id.item_group_title);
                            RadioGroup group = (RadioGroup) view.findViewById(R.id.item_group_group);
                            speContainer.addView(view);
                            textView.setText(productSpecification.name);
                            // Each specification gets its own RadioGroup, so checking an attribute
                            // unchecks only the other attributes of that same specification.
                            addSpecificationRadioButton(group, productSpecification);
                        }
                    }

                    @Override
                    public void onFailed(VolleyError volleyError) {
                        hideLoading();
                        NetworkManager.HandleNetworkException(EditOrderProductSpecificationActivity.this, volleyError);
                    }
                });
    }

    /**
     * Adds one radio button per attribute of the specification. Tapping a button records that
     * attribute in modifyRequest.productSpecifications: an entry whose specificationId matches is
     * overwritten, and otherwise a new entry is appended. For example, with entries for
     * specifications 3 and 5, tapping attribute 12 of specification 5 rewrites the id-5 entry to
     * attribute 12. With only id 3 present, a new id-5 entry is added.
     */
    public void addSpecificationRadioButton(RadioGroup radioGroup, final ProductSpecification specification) {
        for (final ProductSpecificationAttribute item : specification.attributes) {
            RadioButton button = new RadioButton(this);
            // A transparent button drawable hides the default radio circle, so only the text and
            // the background drawable show.
            button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            button.setText(item.name);
            button.setBackgroundResource(R.drawable.bg_order_radiobutton);
            ColorStateList colorStateList = getResources().getColorStateList(R.color.bg_order_radiobutton_text);
            button.setTextColor(colorStateList);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductSpecificationModifyRequest newRequest = new ProductSpecificationModifyRequest();
                    newRequest.specificationId = specification.id;
                    newRequest.specificationName = specification.name;
                    newRequest.specificationAttributeId = item.id;
                    newRequest.specificationAttributeName = item.name;
                    boolean replaced = false;
                    // The loop does not stop at the first match, so repeated entries for one
                    // specification are all rewritten.
                    for (ProductSpecificationModifyRequest request : modifyRequest.productSpecifications)
                        if (request.specificationId.intValue() == specification.id) {
                            request.specificationId = specification.id;
                            request.specificationName = specification.name;
                            request.specificationAttributeId = item.id;
                            request.specificationAttributeName = item.name;
                            replaced = true;
                        }
                    if (!replaced)
                        modifyRequest.productSpecifications.add(newRequest);
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, 20 on each side.
            layoutParams.setMargins(20, 20, 20, 20);
            button.setLayoutParams(layoutParams);
            radioGroup.addView(button);
        }
    }
}
