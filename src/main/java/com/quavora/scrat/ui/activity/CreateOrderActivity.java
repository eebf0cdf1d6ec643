/*
 * Collects a work order from typed fields, a region picker and the results handed to the onEvent
 * handlers, then submits it. Address, time and region choices go straight into the shared
 * createOrderRequest as they arrive. Typed fields and the cart's products are copied in only when
 * submit passes validation. onCreate clears the cart and requests region data, which fills three
 * parallel lists that the picker reads by index. The address screen opens only after a region is
 * picked, because it needs the chosen city name.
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
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.consts.EventConsts;
import com.quavora.scrat.manager.CartManager;
import com.quavora.scrat.manager.ImageManager;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.mvvm.OrderPublishActivity;
import com.quavora.scrat.response.CreateOrderRequest;
import com.quavora.scrat.response.CreateOrderResponse;
import com.quavora.scrat.response.LocationResponse;
import com.quavora.scrat.response.OrderProductRequest;
import com.quavora.scrat.response.vo.BaseResource;
import com.quavora.scrat.response.vo.City;
import com.quavora.scrat.response.vo.CreateOrderTime;
import com.quavora.scrat.response.vo.Province;
import com.quavora.scrat.response.vo.SimpleProduct;
import com.quavora.scrat.utils.StringUtils;
import com.quavora.scrat.utils.ValueValidator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布工单（选择商品）
 */
public class CreateOrderActivity extends BaseActivity {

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
     * Replaced by the server's province list on load; cityItems and districtItems are built so
     * that index i in each belongs to province i. All three stay empty until the region data
     * arrives.
     */
    private ArrayList<Province> provinceItems = new ArrayList<>();
    private ArrayList<List<City>> cityItems = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<BaseResource>>> districtItems = new ArrayList<>();
    private EditText mChannel;
    private EditText mChannelNumber;

    /**
     * Shows the address and stores it in the request as the POI's area name followed by its title.
     * The coordinates go through new BigDecimal(double), which keeps the double's exact binary
     * value rather than its short decimal form.
     */
    public void onEvent(EventConsts.CreateOrderAddressEvent event) {
        PoiItem poiItem = (PoiItem) event.getData();

        // 订单地址 = 区域名 + POI 标题
        createOrderRequest.address = poiItem.getAdName() + poiItem.getTitle();
        createOrderRequest.customerAddressLatitude = new BigDecimal(poiItem.getLatLonPoint().getLatitude());
        createOrderRequest.customerAddressLongitude = new BigDecimal(poiItem.getLatLonPoint().getLongitude());
        addressTextView.setText(poiItem.getAdName() + poiItem.getTitle());
    }

    /**
     * Last chosen visit time, kept so the time screen can be reopened showing the current choice.
     */
    private CreateOrderTime createOrderTime;

    /**
     * Stores the chosen date and slot id in the request; submit later checks only that the slot id
     * is set.
     */
    public void onEvent(EventConsts.CreateOrderTimeEvent event) {
        createOrderTime = (CreateOrderTime) event.getData();
        timeTextView.setText(createOrderTime.userExpectDate + " " + createOrderTime.userExpectTimeSoltContent);
        createOrderRequest.userExpectDate = createOrderTime.userExpectDate;
        createOrderRequest.userExpectTimeSoltId = createOrderTime.userExpectTimeSoltId;
    }

    /**
     * Rebuilds the product rows from scratch on every event, one inflated row per cart item, so
     * repeated events never leave duplicate rows.
     */
    public void onEvent(EventConsts.AddOrderProductEvent event) {
        final ArrayList<SimpleProduct> products = CartManager.getInstance().getCartItemList();
        productView.removeAllViews();
        for (final SimpleProduct product : products) {

            View view = LayoutInflater.from(this).inflate(R.layout.item_select_order_product, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.item_select_order_product_pic);
            TextView nameView = (TextView) view.findViewById(R.id.item_select_order_product_name);
            TextView countView = (TextView) view.findViewById(R.id.item_select_order_product_count);
            Button deleteButton = (Button) view.findViewById(R.id.item_select_order_product_delete);
            // Removes this product from the list taken from the cart, then reposts the same event
            // so this handler runs again and redraws the rows.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    products.remove(product);
                    EventManager.getInstance().post(new EventConsts.AddOrderProductEvent());
                }
            });
            ImageManager.getInstance().displayCommonImage(product.mainPicUrl, imageView, R.mipmap.bg_photo_fail);
            nameView.setText(product.name);
            // The quantity shown comes from the product's own request object, which is the same
            // object later sent in orderProducts.
            countView.setText("X " + product.request.number);
            productView.addView(view);

        }
    }

    /**
     * City name from the last region pick; it stays null until a pick, and while null the address
     * screen is blocked.
     */
    private String city;
    /**
     * Single request object shared by the event handlers, the picker and submit. It is never
     * reset, so after a failed or rejected submit the earlier choices and fields are still in it.
     */
    private CreateOrderRequest createOrderRequest = new CreateOrderRequest();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order);

        initTitle("发布工单");
        initBackButton();
        initView();
        // Clears the cart each time the activity is created, so only products added after that are
        // submitted.
        CartManager.getInstance().clearCart();
        getLocationData();
    }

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

        /*
         *提交信息
         */
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name, phone, house number and note are taken as typed, while the two channel
                // fields are trimmed.
                String customerName = nameEditText.getText().toString();
                String customerPhoneNumber = mobileEditText.getText().toString();
                String houseNumber = detailAddressEditText.getText().toString();
                String note = noteEditText.getText().toString();
                String channel = mChannel.getText().toString().trim();
                String channelNum = mChannelNumber.getText().toString().trim();

                // Checks run in a fixed order and only the first failure is shown; for example, an
                // empty name together with a bad phone shows only the name prompt.
                if (StringUtils.isEmpty(customerName)) {
                    showText("请填写客户姓名");
                } else if (StringUtils.isEmpty(customerPhoneNumber)) {
                    showText("请填写客户手机号");

                } else if (!ValueValidator.isValidMobile(customerPhoneNumber)) {
                    showText("手机号格式不正确");
                } else if (createOrderRequest.userExpectTimeSoltId == null) {
                    showText("请填写上门时间");
                } else if (StringUtils.isEmpty(createOrderRequest.cityId)) {
                    showText("请选择客户地区");
                } else if (StringUtils.isEmpty(createOrderRequest.address)) {
                    showText("请选择地址");
                } else if (StringUtils.isEmpty(houseNumber)) {
                    showText("请填写客户详细门牌号");
                } else {
                    // These fields are written before the product check, so when no products are
                    // chosen the request already holds them, and the next submit overwrites them.
                    createOrderRequest.customerName = customerName;
                    createOrderRequest.customerPhoneNumber = customerPhoneNumber;
                    createOrderRequest.houseNumber = houseNumber;
                    createOrderRequest.note = note;
                    createOrderRequest.channel = channel;
                    createOrderRequest.channelOrderNumber = channelNum;

                    // Prepayment is always sent as zero.
                    createOrderRequest.customerPrepayAmount = new BigDecimal(0);

                    // Products are read from the cart at submit time, and each one contributes its
                    // own request object.
                    ArrayList<SimpleProduct> list = CartManager.getInstance().getCartItemList();
                    List<OrderProductRequest> orderProducts = new ArrayList<>();
                    for (SimpleProduct product : list) {
                        orderProducts.add(product.request);
                    }
                    createOrderRequest.orderProducts = orderProducts;
                    if (createOrderRequest.orderProducts == null || createOrderRequest.orderProducts.size() == 0) {
                        showText("请选择商品");
                    } else {
                        // The loading indicator stays up until one of the two callbacks hides it.
                        showLoading(null);
                        NetworkManager.getInstance().createOrder(createOrderRequest, new RequestListener<CreateOrderResponse>() {
                            @Override
                            public void onSuccess(CreateOrderResponse response) {
                                hideLoading();
                                EventManager.getInstance().post(new EventConsts.RefreshOrderEvent());
                                startActivity(OrderPublishActivity.getIntent(CreateOrderActivity.this, response.orderId));
                                finish();
                            }

                            @Override
                            public void onFailed(VolleyError error) {
                                hideLoading();
                                NetworkManager.HandleNetworkException(CreateOrderActivity.this, error);
                            }
                        });
                    }
                }
            }
        });

        addProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectProductActivity.Start(CreateOrderActivity.this);
            }
        });

        /*
         *城市区县选择
         */
        cityContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The indexes point into the three lists given to setPicker: option1 selects a
                // province, option2 a city within it, option3 a district within that city. For
                // example, (1, 0, 2) reads provinceItems[1], cityItems[1][0] and
                // districtItems[1][0][2].
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(CreateOrderActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3, View v) {
                        //返回的分别是三个级别的选中位置
                        // No regions to pick when their request failed or has not returned.
                        if (provinceItems.isEmpty()) return;
                        // Writes names and ids for all three levels. For a city that had no
                        // districts, the district entry is the placeholder, so districtName and
                        // districtId become empty strings.
                        createOrderRequest.provinceName = provinceItems.get(option1).label;
                        createOrderRequest.provinceId = provinceItems.get(option1).value;

                        createOrderRequest.cityName = cityItems.get(option1).get(option2).label;
                        createOrderRequest.cityId = cityItems.get(option1).get(option2).value;

                        createOrderRequest.districtName = districtItems.get(option1).get(option2).get(option3).label;
                        createOrderRequest.districtId = districtItems.get(option1).get(option2).get(option3).value;
                        // Kept separately because the map screen is started with this city name.
                        city = createOrderRequest.cityName;

                        String tx = provinceItems.get(option1).getPickerViewText()
                                + cityItems.get(option1).get(option2).getPickerViewText()
                                + districtItems.get(option1).get(option2).get(option3).getPickerViewText();
                        cityTextView.setText(tx);
                    }
                }).build();
                // The picker shows whatever the lists hold at this moment, which is nothing before
                // the region data has loaded.
                pvOptions.setPicker(provinceItems, cityItems, districtItems);//三级选择器
                pvOptions.show();
            }
        });

        addressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map screen is started with a city, so an address cannot be picked before a
                // region.
                if (city == null) {
                    showText("请先选择城市");
                } else {
                    MapActivity.Start(CreateOrderActivity.this, city);
                }
            }
        });


        timeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes an empty string when no time has been chosen yet, otherwise the same
                // "date slot" text that timeTextView shows.
                if (createOrderTime == null) {
                    ConfirmTimeActivity.Start(CreateOrderActivity.this, "");
               } else {
                    ConfirmTimeActivity.Start(CreateOrderActivity.this, createOrderTime.userExpectDate + " " + createOrderTime.userExpectTimeSoltContent);
                }
            }
        });
    }

    /**
     * 获取省市区数据
     */
    private void getLocationData() {
        showLoading(null);
        NetworkManager.getInstance(this).getLocationData(new RequestListener<LocationResponse>() {
            @Override
            public void onSuccess(LocationResponse locationResponse) {
                hideLoading();
                // For each province i, a city list and a per-city district list are built and
                // appended at index i. This keeps them parallel to provinceItems for the picker.
                provinceItems = locationResponse.provinces;

                //添加数据
                for (int i = 0; i < provinceItems.size(); i++) {//遍历省

                    ArrayList<City> CityList = new ArrayList<>();
                    ArrayList<ArrayList<BaseResource>> Province_AreaList = new ArrayList<>();

                    for (int c = 0; c < provinceItems.get(i).cities.size(); c++) {//遍历城市
                        City cityItem = provinceItems.get(i).cities.get(c);
                        CityList.add(cityItem);
                        ArrayList<BaseResource> City_AreaList = new ArrayList<>();

                        // A null district list and an empty one are both treated as having no
                        // districts.
                        if (provinceItems.get(i).cities.get(c).districts == null || provinceItems.get(i).cities.get(c).districts.size() == 0) {
                            // 无区县时补一个空项，保持三级列表对齐
                            BaseResource baseResource = new BaseResource();
                            baseResource.label = "";
                            baseResource.value = "";
                            City_AreaList.add(baseResource);
                        } else {
                            for (int d = 0; d < provinceItems.get(i).cities.get(c).districts.size(); d++) {//遍历区域
                                BaseResource districtItem = provinceItems.get(i).cities.get(c).districts.get(d);
                                City_AreaList.add(districtItem);
                            }

                        }
                        Province_AreaList.add(City_AreaList);
                    }
                    // Appended rather than assigned; the lists start empty from their
                    // initializers, and this load runs once per onCreate.
                    cityItems.add(CityList);
                    districtItems.add(Province_AreaList);
                }

            }

            @Override
            public void onFailed(VolleyError error) {
                // No retry is made here, so the region lists stay empty for the rest of this
                // screen's life.
                hideLoading();
                NetworkManager.HandleNetworkException(CreateOrderActivity.this, error);
            }
        });
    }
}
