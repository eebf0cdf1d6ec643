/*
 * Loads an existing order by the id passed in the intent, shows it in an editable form and sends
 * the changed order back to the server. The order-detail response is copied into one
 * ModifyOrderRequest, which is the only model on the screen; the text fields, labels and product
 * rows are filled from it. Events from the product picker, product editor, map search and time
 * picker change that request, and the product rows are then rebuilt from its orderProducts list. A
 * second request loads the province, city and district lists that feed a three-column region
 * picker. On submit, the form is checked, the text fields are written into the request and the
 * request is sent; on success a refresh event is posted and the screen closes.
 */
package com.quavora.scrat.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.quavora.common.base.BaseActivity;
import com.quavora.common.manager.EventManager;
import com.quavora.network.library.BaseResponse;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.consts.EventConsts;
import com.quavora.scrat.manager.ImageManager;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.LocationResponse;
import com.quavora.scrat.response.ModifyOrderRequest;
import com.quavora.scrat.response.OrderDetailResponse;
import com.quavora.scrat.response.OrderProductModifyRequest;
import com.quavora.scrat.response.ProductServingEnvModifyRequest;
import com.quavora.scrat.response.ProductServingEnvRequest;
import com.quavora.scrat.response.ProductServingEnvTypeItemModifyRequest;
import com.quavora.scrat.response.ProductServingEnvTypeItemRequest;
import com.quavora.scrat.response.ProductServingModifyRequest;
import com.quavora.scrat.response.ProductSpecificationModifyRequest;
import com.quavora.scrat.response.ProductSpecificationRequest;
import com.quavora.scrat.response.vo.BaseResource;
import com.quavora.scrat.response.vo.City;
import com.quavora.scrat.response.vo.CreateOrderTime;
import com.quavora.scrat.response.vo.OrderProduct;
import com.quavora.scrat.response.vo.OrderProductServingEnv;
import com.quavora.scrat.response.vo.OrderProductServingEnvTypeItem;
import com.quavora.scrat.response.vo.OrderProductSpecification;
import com.quavora.scrat.response.vo.Province;
import com.quavora.scrat.response.vo.SimpleProduct;
import com.quavora.scrat.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Edit screen for an order, using the same layout and view ids as the create screen. Views only
 * show what is in modifyOrderRequest: each handler below changes the request first and then
 * redraws from it. So a new input must be stored in the request, or it is lost when the rows are
 * rebuilt or the form is submitted.
 */
public class EditOrderActivity extends BaseActivity {
    private Button addProductButton;
    private LinearLayout productView;
    private EditText nameEditText;
    private EditText mobileEditText;
    private View timeContainer;
    private TextView timeTextView;
    private LinearLayout cityContainer;
    private TextView cityTextView;
    private LinearLayout addressContainer;
    private TextView addressTextView;
    private EditText detailAddressEditText;
    private EditText noteEditText;
    private Button submitButton;

    /**
     * Channel name and channel order number fields, filled from the order detail. They are trimmed
     * on submit, unlike the other text fields, and may be left empty.
     */
    private EditText mChannel,mChannelNumber;

    /**
     * Province level of the region picker, replaced by the location response. Index i here matches
     * cityItems.get(i) and districtItems.get(i).
     */
    private ArrayList<Province> provinceItems = new ArrayList<>();
    /**
     * Cities per province, in the same order as provinceItems, so cityItems.get(2).get(0) is the
     * first city of the third province.
     */
    private ArrayList<List<City>> cityItems = new ArrayList<>();
    /**
     * Districts per city, aligned with cityItems: districtItems.get(1).get(0).get(2) is the third
     * district of the first city of the second province. Every city has at least one entry, so a
     * district index of 0 can always be read.
     */
    private ArrayList<ArrayList<ArrayList<BaseResource>>> districtItems = new ArrayList<>();
    /**
     * Date and slot text shown in the time row and passed to the time picker. It stays null until
     * the detail response or a time event sets it.
     */
    private CreateOrderTime createOrderTime;
    /**
     * City name handed to the map search. It is set from the order's city on load and replaced
     * whenever the region picker is used.
     */
    private String city;
    /**
     * The one request object that is edited and submitted. Its orderProducts list is replaced with
     * a new list when the detail arrives.
     */
    private ModifyOrderRequest modifyOrderRequest = new ModifyOrderRequest();
    /**
     * Read from the EDIT_ORDER_ID extra and used only to fetch the detail. The orderId that is
     * submitted comes from the response instead.
     */
    private String orderId;

    /**
     * Rebuilds every product row from modifyOrderRequest.orderProducts. Each row's delete button
     * posts this event after removing its product, and the two edit handlers call it directly.
     * Each row's listeners capture that row's own OrderProductModifyRequest, so a delete or tap
     * acts on the object the row was drawn from.
     */
    public void onEvent(EventConsts.DeleteOrderProductEvent event) {
        // Old rows are cleared first; without this, each redraw would add a second copy of every
        // row.
        productView.removeAllViews();
        for (final OrderProductModifyRequest orderProduct : modifyOrderRequest.orderProducts) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_select_order_product, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.item_select_order_product_pic);
            TextView nameTextView = (TextView) view.findViewById(R.id.item_select_order_product_name);
            TextView countTextView = (TextView) view.findViewById(R.id.item_select_order_product_count);
            Button deleteButton = (Button) view.findViewById(R.id.item_select_order_product_delete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal happens in the click, outside the loop that drew the rows, so the
                    // list is not changed while it is being iterated. The event then redraws the
                    // rows without the removed product.
                    modifyOrderRequest.orderProducts.remove(orderProduct);
                    EventManager.getInstance().post(new EventConsts.DeleteOrderProductEvent());
                }
            });
            nameTextView.setText(orderProduct.name);
            // The count label is a fixed prefix followed by the product's number, as in every
            // other place where rows are drawn.
            countTextView.setText("数量：" + orderProduct.number);
            ImageManager.getInstance().displayCommonImage(orderProduct.mainPicUrl, imageView, R.mipmap.bg_photo_fail);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the product editor on this row's object. An edited product comes back
                    // through the edit handlers below, which swap it into the list by id and
                    // product id.
                    EditOrderProductSpecificationActivity.Start(EditOrderActivity.this, orderProduct);
                }
            });

            productView.addView(view);
        }
    }

    /**
     * Handles a place chosen on the map. The event data must be a PoiItem. Its title becomes both
     * the stored address and the shown text, and its coordinates replace the stored latitude and
     * longitude. Province, city and district are left as they were.
     */
    public void onEvent(EventConsts.CreateOrderAddressEvent event) {
        PoiItem poiItem = (PoiItem) event.getData();
        modifyOrderRequest.address = poiItem.getTitle();
        modifyOrderRequest.customerAddressLatitude = new BigDecimal(poiItem.getLatLonPoint().getLatitude());
        modifyOrderRequest.customerAddressLongitude = new BigDecimal(poiItem.getLatLonPoint().getLongitude());
        addressTextView.setText(poiItem.getTitle());
    }

    /**
     * Handles a chosen time. The whole CreateOrderTime is kept so the next tap on the time row
     * opens the picker on this choice. Only the date and slot id go into the request; the slot
     * text is used for display only.
     */
    public void onEvent(EventConsts.CreateOrderTimeEvent event) {
        createOrderTime = (CreateOrderTime) event.getData();
        timeTextView.setText(createOrderTime.userExpectDate + " " + createOrderTime.userExpectTimeSoltContent);
        modifyOrderRequest.userExpectDate = createOrderTime.userExpectDate;
        modifyOrderRequest.userExpectTimeSoltId = createOrderTime.userExpectTimeSoltId;
    }

    /**
     * Handles a newly picked product. The event data must be a SimpleProduct, whose request is
     * copied field by field into the modify-request types. No id is set at any level, because the
     * product is not yet part of the stored order. The product is appended, and the rows are
     * rebuilt with the same drawing code as the delete handler.
     */
    public void onEvent(EventConsts.AddOrderProductEvent event) {
        SimpleProduct simpleProduct = (SimpleProduct) event.getData();
        // Only product id, name, count, picture and second category are copied. Line ids stay
        // unset, unlike products loaded from the order detail.
        OrderProductModifyRequest orderProductModifyRequest = new OrderProductModifyRequest();
        orderProductModifyRequest.productId = simpleProduct.request.productId;
        orderProductModifyRequest.name = simpleProduct.request.name;
        orderProductModifyRequest.number = simpleProduct.request.number;
        orderProductModifyRequest.mainPicUrl = simpleProduct.request.mainPicUrl;
        orderProductModifyRequest.secondCategoryId = simpleProduct.request.secondCategoryId;
        orderProductModifyRequest.secondCategoryName = simpleProduct.request.secondCategoryName;

        // The serving part takes the category serving id and name and the three environment
        // pictures. Unlike the detail path, it gets no id and no note.
        ProductServingModifyRequest productServingModifyRequest = new ProductServingModifyRequest();
        productServingModifyRequest.productCategoryServingId = simpleProduct.request.productServing.productCategoryServingId;
        productServingModifyRequest.productCategoryServingName = simpleProduct.request.productServing.productCategoryServingName;
        productServingModifyRequest.servingEnvPicUrl1 = simpleProduct.request.productServing.servingEnvPicUrl1;
        productServingModifyRequest.servingEnvPicUrl2 = simpleProduct.request.productServing.servingEnvPicUrl2;
        productServingModifyRequest.servingEnvPicUrl3 = simpleProduct.request.productServing.servingEnvPicUrl3;
        orderProductModifyRequest.productServing = productServingModifyRequest;

        // A null specification list becomes an empty list, so the request always has a list here,
        // even when it is empty.
        List<ProductSpecificationModifyRequest> productSpecificationModifyRequests = new ArrayList<>();
        if (simpleProduct.request.productSpecifications != null) {
            for (ProductSpecificationRequest orderProductSpecification : simpleProduct.request.productSpecifications) {
                ProductSpecificationModifyRequest productSpecificationModifyRequest = new ProductSpecificationModifyRequest();
                productSpecificationModifyRequest.specificationId = orderProductSpecification.specificationId;
                productSpecificationModifyRequest.specificationName = orderProductSpecification.specificationName;
                productSpecificationModifyRequest.specificationAttributeId = orderProductSpecification.specificationAttributeId;
                productSpecificationModifyRequest.specificationAttributeName = orderProductSpecification.specificationAttributeName;
                productSpecificationModifyRequests.add(productSpecificationModifyRequest);
            }
        }
        orderProductModifyRequest.productSpecifications = productSpecificationModifyRequests;
        // The same null-to-empty rule applies to serving environments. Each environment's type
        // items are copied one by one into new item objects.
        List<ProductServingEnvModifyRequest> productServingEnvModifyRequests = new ArrayList<>();
        if (simpleProduct.request.productServingEnvs != null) {
            for (ProductServingEnvRequest productServingEnvRequest : simpleProduct.request.productServingEnvs) {
                ProductServingEnvModifyRequest productServingEnvModifyRequest = new ProductServingEnvModifyRequest();
                productServingEnvModifyRequest.servingEnvTypeId = productServingEnvRequest.servingEnvTypeId;
                productServingEnvModifyRequest.servingEnvTypeName = productServingEnvRequest.servingEnvTypeName;
                productServingEnvModifyRequest.servingEnvTypeItemModeCode = productServingEnvRequest.servingEnvTypeItemModeCode;
                List<ProductServingEnvTypeItemModifyRequest> productServingEnvTypeItemModifyRequests = new ArrayList<>();
                for (ProductServingEnvTypeItemRequest productServingEnvTypeItemRequest : productServingEnvRequest.servingEnvTypeItems) {
                    ProductServingEnvTypeItemModifyRequest productServingEnvTypeItemModifyRequest = new ProductServingEnvTypeItemModifyRequest();
                    productServingEnvTypeItemModifyRequest.servingEnvTypeItemId = productServingEnvTypeItemRequest.servingEnvTypeItemId;
                    productServingEnvTypeItemModifyRequest.servingEnvTypeItemName = productServingEnvTypeItemRequest.servingEnvTypeItemName;
                    productServingEnvTypeItemModifyRequest.servingEnvTypeItemInputContent = productServingEnvTypeItemRequest.servingEnvTypeItemInputContent;
                    productServingEnvTypeItemModifyRequests.add(productServingEnvTypeItemModifyRequest);
                }
                productServingEnvModifyRequest.servingEnvTypeItems = productServingEnvTypeItemModifyRequests;
                productServingEnvModifyRequests.add(productServingEnvModifyRequest);
            }
        }
        orderProductModifyRequest.productServingEnvs = productServingEnvModifyRequests;
        // Appended after the existing products, so new rows show at the bottom.
        modifyOrderRequest.orderProducts.add(orderProductModifyRequest);
        // Same redraw as the delete handler: clear all rows, then draw one for each product in
        // list order.
        productView.removeAllViews();
        for (final OrderProductModifyRequest orderProduct :
                modifyOrderRequest.orderProducts) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_select_order_product, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.item_select_order_product_pic);
            TextView nameTextView = (TextView) view.findViewById(R.id.item_select_order_product_name);
            TextView countTextView = (TextView) view.findViewById(R.id.item_select_order_product_count);
            Button deleteButton = (Button) view.findViewById(R.id.item_select_order_product_delete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modifyOrderRequest.orderProducts.remove(orderProduct);
                    EventManager.getInstance().post(new EventConsts.DeleteOrderProductEvent());
                }
            });
            nameTextView.setText(orderProduct.name);
            countTextView.setText("数量：" + orderProduct.number);
            ImageManager.getInstance().displayCommonImage(orderProduct.mainPicUrl, imageView, R.mipmap.bg_photo_fail);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditOrderProductSpecificationActivity.Start(EditOrderActivity.this, orderProduct);
                }
            });

            productView.addView(view);
        }
    }

    /**
     * Replaces the entry whose id matches the edited product. Every match is removed and the new
     * object is appended, so the edited product moves to the end of the list. A product added on
     * this screen has no id yet and is matched by its product id. The rows are then redrawn.
     */
    public void onEvent(EventConsts.EditOrderProductEnvEvent event) {
        OrderProductModifyRequest orderProductModifyRequest = (OrderProductModifyRequest) event.getData();
        for (Iterator<OrderProductModifyRequest> ite = modifyOrderRequest.orderProducts.iterator();
             ite.hasNext(); ) {
            OrderProductModifyRequest productModifyRequest = ite.next();
            // Objects.equals treats two nulls as equal. So an entry with id "5" and product id
            // "p1" is replaced only by a copy that has both of those values, while an entry with a
            // null id is matched on product id alone.
            if (Objects.equals(productModifyRequest.id, orderProductModifyRequest.id)
                    && Objects.equals(productModifyRequest.productId, orderProductModifyRequest.productId)) {
                ite.remove();
            }
        }
        modifyOrderRequest.orderProducts.add(orderProductModifyRequest);
        // Rows are redrawn so that each one holds the edited copy.
        onEvent(new EventConsts.DeleteOrderProductEvent());
    }

    /**
     * Same replace-by-id rule as the environment edit: all matches are dropped, the edited copy
     * goes to the end, and the rows are redrawn.
     */
    public void onEvent(EventConsts.EditOrderProductSpecificationEvent event) {
        // The event data must be an OrderProductModifyRequest. The iterator's remove is used so
        // that entries can be dropped during the loop without a concurrent modification error.
        OrderProductModifyRequest orderProductModifyRequest = (OrderProductModifyRequest) event.getData();
        for (Iterator<OrderProductModifyRequest> ite = modifyOrderRequest.orderProducts.iterator();
             ite.hasNext(); ) {
            OrderProductModifyRequest productModifyRequest = ite.next();
            if (Objects.equals(productModifyRequest.id, orderProductModifyRequest.id)
                    && Objects.equals(productModifyRequest.productId, orderProductModifyRequest.productId)) {
                ite.remove();
            }
        }
        modifyOrderRequest.orderProducts.add(orderProductModifyRequest);
        // Rows are redrawn so that each one holds the edited copy.
        onEvent(new EventConsts.DeleteOrderProductEvent());
    }

    /**
     * Sets up the form, then starts two requests one after the other without waiting: the order
     * detail, and the region lists. Each one hides the loading indicator when it finishes.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the create-order layout, so every view id below has the create_order prefix.
        setContentView(R.layout.activity_create_order);
        initTitle("编辑工单");
        initBackButton();
        // Views must be looked up before the detail request starts, because its callback writes
        // straight into them.
        initView();
        orderId = getIntent().getStringExtra("EDIT_ORDER_ID");
        showLoading(null);
        // The detail result fills the request and then the form. Product rows are built only after
        // every product has been converted.
        NetworkManager.getInstance().orderDetail(orderId, new RequestListener<OrderDetailResponse>() {
            @Override
            public void onSuccess(OrderDetailResponse response) {
                hideLoading();
                // Only the date and slot text are kept here, because the time picker needs only
                // display text. The slot id goes straight into the request.
                createOrderTime = new CreateOrderTime();
                createOrderTime.userExpectTimeSoltContent = response.userExpectTimeSolt;
                createOrderTime.userExpectDate = response.userExpectDate;
                // Every order field is copied into the request. Fields the user does not edit are
                // therefore sent back unchanged on submit.
                modifyOrderRequest.orderId = response.orderId;
                modifyOrderRequest.customerId = response.customerId;
                modifyOrderRequest.customerName = response.customerName;
                modifyOrderRequest.customerPhoneNumber = response.customerPhoneNumber;
                modifyOrderRequest.userExpectDate = response.userExpectDate;
                modifyOrderRequest.userExpectTimeSoltId = response.userExpectTimeSoltId;
                modifyOrderRequest.provinceName = response.provinceName;
                modifyOrderRequest.provinceId = response.provinceId;
                modifyOrderRequest.cityName = response.cityName;
                modifyOrderRequest.cityId = response.cityId;
                modifyOrderRequest.districtName = response.districtName;
                modifyOrderRequest.districtId = response.districtId;
                modifyOrderRequest.address = response.address;
                modifyOrderRequest.houseNumber = response.houseNumber;
                modifyOrderRequest.note = response.note;
                modifyOrderRequest.channel = response.channel;
                modifyOrderRequest.channelOrderNumber = response.channelOrderNumber;
                // The map search starts in the order's own city until the region picker changes
                // it.
                city = modifyOrderRequest.cityName;
                // A new list, so orderProducts matches the response exactly: one entry for each
                // returned product, in the same order.
                modifyOrderRequest.orderProducts = new ArrayList<>();
                // Unlike the add path, ids are copied at the product, serving, specification and
                // environment levels. Environment type items carry only their item id, name and
                // input content, the same as on the add path.
                for (OrderProduct orderProduct : response.products) {
                    OrderProductModifyRequest orderProductModifyRequest = new OrderProductModifyRequest();
                    orderProductModifyRequest.id = orderProduct.id;
                    orderProductModifyRequest.name = orderProduct.name;
                    orderProductModifyRequest.number = orderProduct.number;
                    orderProductModifyRequest.mainPicUrl = orderProduct.mainPicUrl;
                    orderProductModifyRequest.productId = orderProduct.productId;
                    ProductServingModifyRequest productServingModifyRequest = new ProductServingModifyRequest();
                    productServingModifyRequest.id = orderProduct.productServing.id;
                    productServingModifyRequest.productCategoryServingId = orderProduct.productServing.productCategoryServingId;
                    productServingModifyRequest.productCategoryServingName = orderProduct.productServing.productCategoryServingName;
                    productServingModifyRequest.servingEnvPicUrl1 = orderProduct.productServing.servingEnvPicUrl1;
                    productServingModifyRequest.servingEnvPicUrl2 = orderProduct.productServing.servingEnvPicUrl2;
                    productServingModifyRequest.servingEnvPicUrl3 = orderProduct.productServing.servingEnvPicUrl3;
                    // The serving note is copied only here; products added on this screen have no
                    // note.
                    productServingModifyRequest.note = orderProduct.productServing.note;
                    orderProductModifyRequest.productServing = productServingModifyRequest;
                    List<ProductSpecificationModifyRequest> productSpecificationModifyRequests = new ArrayList<>();
                    if (orderProduct.productSpecifications != null) {
                        for (OrderProductSpecification orderProductSpecification : orderProduct.productSpecifications) {
                            ProductSpecificationModifyRequest productSpecificationModifyRequest = new ProductSpecificationModifyRequest();
                            productSpecificationModifyRequest.id = orderProductSpecification.id;
                            productSpecificationModifyRequest.specificationId = orderProductSpecification.specificationId;
                            productSpecificationModifyRequest.specificationName = orderProductSpecification.specificationName;
                            productSpecificationModifyRequest.specificationAttributeId = orderProductSpecification.specificationAttributeId;
                            productSpecificationModifyRequest.specificationAttributeName = orderProductSpecification.specificationAttributeName;
                            productSpecificationModifyRequests.add(productSpecificationModifyRequest);
                        }
                    }
                    orderProductModifyRequest.productSpecifications = productSpecificationModifyRequests;
                    List<ProductServingEnvModifyRequest> productServingEnvModifyRequests = new ArrayList<>();
                    if (orderProduct.productServingEnvs != null) {
                        for (OrderProductServingEnv orderProductServingEnv : orderProduct.productServingEnvs) {
                            ProductServingEnvModifyRequest productServingEnvModifyRequest = new ProductServingEnvModifyRequest();
                            productServingEnvModifyRequest.id = orderProductServingEnv.id;
                            productServingEnvModifyRequest.servingEnvTypeId = orderProductServingEnv.servingEnvTypeId;
                            productServingEnvModifyRequest.servingEnvTypeName = orderProductServingEnv.servingEnvTypeName;
                            productServingEnvModifyRequest.servingEnvTypeItemModeCode = orderProductServingEnv.servingEnvTypeItemModeCode;
                            List<ProductServingEnvTypeItemModifyRequest> productServingEnvTypeItemModifyRequests = new ArrayList<>();
                            for (OrderProductServingEnvTypeItem orderProductServingEnvTypeItem : orderProductServingEnv.servingEnvTypeItems) {
                                ProductServingEnvTypeItemModifyRequest productServingEnvTypeItemModifyRequest = new ProductServingEnvTypeItemModifyRequest();
                                productServingEnvTypeItemModifyRequest.servingEnvTypeItemId = orderProductServingEnvTypeItem.servingEnvTypeItemId;
                                productServingEnvTypeItemModifyRequest.servingEnvTypeItemName = orderProductServingEnvTypeItem.servingEnvTypeItemName;
                                productServingEnvTypeItemModifyRequest.servingEnvTypeItemInputContent = orderProductServingEnvTypeItem.servingEnvTypeItemInputContent;
                                productServingEnvTypeItemModifyRequests.add(productServingEnvTypeItemModifyRequest);
                            }
                            productServingEnvModifyRequest.servingEnvTypeItems = productServingEnvTypeItemModifyRequests;
                            productServingEnvModifyRequests.add(productServingEnvModifyRequest);
                        }
                    }
                    orderProductModifyRequest.productServingEnvs = productServingEnvModifyRequests;
                    modifyOrderRequest.orderProducts.add(orderProductModifyRequest);
                }
                // Form fields are filled from the request once it is complete, so what is shown
                // matches what would be submitted.
                nameEditText.setText(modifyOrderRequest.customerName);
                mobileEditText.setText(modifyOrderRequest.customerPhoneNumber);
                timeTextView.setText(createOrderTime.userExpectDate + " " + createOrderTime.userExpectTimeSoltContent);
                // Province, city and district are joined with no separator, in the same format the
                // region picker writes.
                cityTextView.setText(modifyOrderRequest.provinceName + modifyOrderRequest.cityName + modifyOrderRequest.districtName);
                addressTextView.setText(modifyOrderRequest.address);
                detailAddressEditText.setText(modifyOrderRequest.houseNumber);
                noteEditText.setText(modifyOrderRequest.note);
                mChannel.setText(modifyOrderRequest.channel);
                mChannelNumber.setText(modifyOrderRequest.channelOrderNumber);
                // Same row-drawing code as the event handlers. The context is named as
                // EditOrderActivity.this because the code runs inside an anonymous listener.
                productView.removeAllViews();
                for (final OrderProductModifyRequest orderProduct :
                        modifyOrderRequest.orderProducts) {
                    View view = LayoutInflater.from(EditOrderActivity.this).inflate(R.layout.item_select_order_product, null);
                    ImageView imageView = (ImageView) view.findViewById(R.id.item_select_order_product_pic);
                    TextView nameTextView = (TextView) view.findViewById(R.id.item_select_order_product_name);
                    TextView countTextView = (TextView) view.findViewById(R.id.item_select_order_product_count);
                    Button deleteButton = (Button) view.findViewById(R.id.item_select_order_product_delete);
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            modifyOrderRequest.orderProducts.remove(orderProduct);
                            EventManager.getInstance().post(new EventConsts.DeleteOrderProductEvent());
                        }
                    });
                    nameTextView.setText(orderProduct.name);
                    countTextView.setText("数量：" + orderProduct.number);
                    ImageManager.getInstance().displayCommonImage(orderProduct.mainPicUrl, imageView, R.mipmap.bg_photo_fail);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditOrderProductSpecificationActivity.Start(EditOrderActivity.this, orderProduct);
                        }
                    });
                    productView.addView(view);
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                hideLoading();
                NetworkManager.HandleNetworkException(EditOrderActivity.this, error);
            }
        });
        // Region lists load next to the detail request. Until they arrive, the region picker shows
        // empty columns and ignores any pick.
        getLocationData();
    }

    /**
     * Binds the views and attaches their listeners. It must run after setContentView, and before
     * any callback that writes into the fields.
     */
    private void initView() {
        addProductButton = (Button) findViewById(R.id.create_order_add_product);
        productView = (LinearLayout) findViewById(R.id.create_order_products);
        nameEditText = (EditText) findViewById(R.id.create_order_name);
        mobileEditText = (EditText) findViewById(R.id.create_order_mobile);
        timeContainer = findViewById(R.id.create_order_time_container);
        timeTextView = (TextView) findViewById(R.id.create_order_time);
        cityContainer = (LinearLayout) findViewById(R.id.create_order_city_container);
        cityTextView = (TextView) findViewById(R.id.create_order_city);
        addressContainer = (LinearLayout) findViewById(R.id.create_order_address_container);
        addressTextView = (TextView) findViewById(R.id.create_order_address);
        detailAddressEditText = (EditText) findViewById(R.id.create_order_detail_address);
        noteEditText = (EditText) findViewById(R.id.create_order_note);
        submitButton = (Button) findViewById(R.id.create_order_submit);
        mChannel = (EditText) findViewById(R.id.channel);
        mChannelNumber = (EditText) findViewById(R.id.channel_number);
        // Submit checks name, mobile and house number in that order, then that at least one
        // product exists. The first failure shows a message and sends nothing: for example, name
        // "Li" with an empty mobile shows the customer-info prompt. The typed values are written
        // into the request only after every check passes.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEditText.getText().toString();
                String mobile = mobileEditText.getText().toString();
                String houseNumber = detailAddressEditText.getText().toString();
                String note = noteEditText.getText().toString();
                String channel = mChannel.getText().toString().trim();
                String channelNumber = mChannelNumber.getText().toString().trim();
                if (StringUtils.isEmpty(name)) {
                    showText("请填写客户信息");
                } else if (StringUtils.isEmpty(mobile)) {
                    showText("请填写客户信息");
                } else if (StringUtils.isEmpty(houseNumber)) {
                    showText("请填写客户信息");
                } else if (modifyOrderRequest.orderProducts == null ||
                        modifyOrderRequest.orderProducts.size() == 0) {
                    showText("请选择商品");
                } else {
                    // Only now do the typed values replace the loaded ones. Edits left in the
                    // fields of a failed submit are therefore not in the request until a later
                    // submit succeeds in its checks.
                    modifyOrderRequest.customerName = name;
                    modifyOrderRequest.customerPhoneNumber = mobile;
                    modifyOrderRequest.houseNumber = houseNumber;
                    modifyOrderRequest.note = note;
                    modifyOrderRequest.channel=channel;
                    modifyOrderRequest.channelOrderNumber=channelNumber;
                    showLoading(null);
                    // On success the screen posts a refresh event for other screens and closes. On
                    // failure it stays open with the filled request, so pressing submit again
                    // resends it.
                    NetworkManager.getInstance().modifyOrder(modifyOrderRequest, new RequestListener<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            hideLoading();
                            showText("修改成功");
                            EventManager.getInstance().post(new EventConsts.RefreshOrderEvent());
                            finish();
                        }

                        @Override
                        public void onFailed(VolleyError error) {
                            hideLoading();
                            NetworkManager.HandleNetworkException(EditOrderActivity.this, error);
                        }
                    });
                }
            }
        });
        addProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens product selection. A picked product is added to this screen's list by the
                // add handler above.
                SelectProductActivity.Start(EditOrderActivity.this);
            }
        });
        cityContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three indices select positions in provinceItems, cityItems and
                // districtItems, which are parallel lists. They are only filled once the location
                // data has loaded; before that, a pick changes nothing.
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(EditOrderActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        if (provinceItems.isEmpty()) return;
                        // Each level's label becomes the stored name and its value becomes the
                        // stored id. Province, city and district are all replaced together, as one
                        // choice.
                        modifyOrderRequest.provinceName = provinceItems.get(options1).label;
                        modifyOrderRequest.provinceId = provinceItems.get(options1).value;
                        modifyOrderRequest.cityName = cityItems.get(options1).get(option2).label;
                        modifyOrderRequest.cityId = cityItems.get(options1).get(option2).value;
                        modifyOrderRequest.districtName = districtItems.get(options1).get(option2).get(options3).label;
                        modifyOrderRequest.districtId = districtItems.get(options1).get(option2).get(options3).value;
                        // Keeps the map search city in step with the newly picked region.
                        city = modifyOrderRequest.cityName;
                        // The shown text joins the three picker labels with no separator, the same
                        // format used when the detail loads.
                        String tx = provinceItems.get(options1).getPickerViewText()
                                + cityItems.get(options1).get(option2).getPickerViewText()
                                + districtItems.get(options1).get(option2).get(options3).getPickerViewText();
                        cityTextView.setText(tx);

                    }
                }).build();
                // A new picker is built on each tap and is given the current lists, so it reflects
                // region data that loaded after an earlier tap.
                pvOptions.setPicker(provinceItems, cityItems, districtItems);
                pvOptions.show();
            }
        });
        addressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current city name to the map search; it is null if the order detail
                // has not loaded yet.
                MapActivity.Start(EditOrderActivity.this, city);
            }
        });
        timeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createOrderTime is set by the detail response or a time event; until the detail
                // arrives a tap does nothing. The current date and slot text are passed so the
                // picker opens on them.
                if (createOrderTime == null) return;
                ConfirmTimeActivity.Start(EditOrderActivity.this, createOrderTime.userExpectDate + " " + createOrderTime.userExpectTimeSoltContent);
            }
        });
    }


    /**
     * Turns the nested province, city and district response into the three parallel picker lists.
     * For example, a province with two cities, where the first has three districts and the second
     * has none, adds [c0, c1] to cityItems and [[d0, d1, d2], [placeholder]] to districtItems.
     */
    private void getLocationData() {
        showLoading(null);
        NetworkManager.getInstance(this).getLocationData(new RequestListener<LocationResponse>() {
            @Override
            public void onSuccess(LocationResponse locationResponse) {
                hideLoading();
                // The province list is taken from the response as it is. The city and district
                // lists are appended below in the same province order.
                provinceItems = locationResponse.provinces;
                for (int i = 0; i < provinceItems.size(); i++) {

                    //该省的城市列表（第二级）
                    ArrayList<City> CityList = new ArrayList<>();
                    //该省每个城市的地区列表
                    ArrayList<ArrayList<BaseResource>> Province_AreaList = new ArrayList<>();

                    // Cities are added in response order, so index c here is the same index the
                    // picker returns for the second column.
                    for (int c = 0; c < provinceItems.get(i).cities.size(); c++) {
                        City cityItem = provinceItems.get(i).cities.get(c);
                        CityList.add(cityItem);    //添加城市
                        ArrayList<BaseResource> City_AreaList = new ArrayList<>();

                        // A city with no districts, or a null district list, gets one placeholder
                        // entry. The third column is then never empty, and reading district index
                        // 0 works.
                        if (provinceItems.get(i).cities.get(c).districts == null || provinceItems.get(i).cities.get(c).districts.size() == 0) {
                            BaseResource area = new BaseResource();
                            area.label = "";
                            area.value = "";
                            City_AreaList.add(area);
                        } else {
                            for (int d = 0; d < provinceItems.get(i).cities.get(c).districts.size(); d++) {
                                BaseResource districtItem = provinceItems.get(i).cities.get(c).districts.get(d);
                                City_AreaList.add(districtItem);
                            }
                        }
                        // Appending once for each city keeps the district lists aligned with
                        // CityList.
                        Province_AreaList.add(City_AreaList);
                    }

                    // Both lists get one entry for each province, in the same pass, so their
                    // indices stay matched with provinceItems.
                    cityItems.add(CityList);
                    districtItems.add(Province_AreaList);

                }
            }

            @Override
            public void onFailed(VolleyError error) {
                // On failure the lists are left as they were, so a pick in the region picker is
                // ignored by its empty-list check.
                hideLoading();
                NetworkManager.HandleNetworkException(EditOrderActivity.this, error);
            }
        });
    }
}
