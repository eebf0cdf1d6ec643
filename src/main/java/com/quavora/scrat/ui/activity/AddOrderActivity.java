/*
 * Lets the user create a new service order or edit an existing one. Products, customer details, an
 * expected visit time, a region and a map address are all gathered into one AddOrderViewModel
 * bound to the layout. onCreate either binds an empty view model or, when an order id comes in the
 * intent, fetches the order detail and copies it into a new view model; in both cases it also
 * loads the province, city and district tree for the region picker. The product, time and address
 * screens report back through onActivityResult, which writes into the bound view model. Submitting
 * validates the fields, asks the server whether the area allows an order, may ask the user to
 * confirm a surcharge, then sends the create-or-modify request and opens the publish screen.
 */
package com.quavora.scrat.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.quavora.common.base.BaseActivity;
import com.quavora.common.manager.EventManager;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.consts.EventConsts;
import com.quavora.scrat.databinding.ActivityAddOrderBinding;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.mvvm.OrderPublishActivity;
import com.quavora.scrat.response.AddOrderViewModel;
import com.quavora.scrat.response.CheckAllowCreateOrderRequest;
import com.quavora.scrat.response.CheckAllowCreateOrderResponse;
import com.quavora.scrat.response.CreateOrderResponse;
import com.quavora.scrat.response.LocationResponse;
import com.quavora.scrat.response.OrderDetailResponse;
import com.quavora.scrat.response.vo.Address;
import com.quavora.scrat.response.vo.BaseResource;
import com.quavora.scrat.response.vo.City;
import com.quavora.scrat.response.vo.CreateOrderTime;
import com.quavora.scrat.response.vo.OrderProduct;
import com.quavora.scrat.response.vo.Province;
import com.quavora.scrat.utils.ValueValidator;

import java.util.ArrayList;
import java.util.List;

public class AddOrderActivity extends BaseActivity {
    /**
     * Intent extra key that start uses for the order id; a missing or empty value makes onCreate
     * treat the screen as a new order.
     */
    private static String KEY_ORDER_ID = "KEY_VIEW_MODEL";
    ActivityAddOrderBinding mBinding;
    OptionsPickerView mOptionsPickerView;
    /**
     * Position in orderProducts of the product being edited in AddProductToOrderActivity, or -1
     * when the next returned product should be appended.
     */
    private int mClickedProductIndex = -1;

    /**
     * Region tree split into the three parallel levels the picker needs: cityItems.get(p) holds
     * the cities of province p, and districtItems.get(p).get(c) holds the districts of city c in
     * that province, so one index triple from the picker addresses all three lists.
     */
    private ArrayList<Province> provinceItems=new ArrayList<>();
    private ArrayList<List<City>> cityItems=new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<BaseResource>>> districtItems=new ArrayList<>();

    /**
     * Pass null or an empty id to open a blank form, or an existing order id to edit that order.
     */
    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, AddOrderActivity.class);
        intent.putExtra(KEY_ORDER_ID, orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_add_order);

        String orderId = getIntent().getStringExtra(KEY_ORDER_ID);
        // Empty id means a new order, so an empty view model is bound at once; otherwise binding
        // waits for the detail request.
        if (TextUtils.isEmpty(orderId)) {
            mBinding.setRequest(new AddOrderViewModel());
        } else {
            NetworkManager.getInstance().orderDetail(orderId, new RequestListener<OrderDetailResponse>() {
                @Override
                public void onSuccess(OrderDetailResponse response) {
                    // Every field is copied into a fresh view model before setRequest, so the
                    // layout binds a complete order in one step.
                    AddOrderViewModel vm = new AddOrderViewModel();
                    vm.orderId = response.orderId;
                    vm.customerId = response.customerId;
                    vm.customerName = response.customerName;
                    vm.customerPhoneNumber = response.customerPhoneNumber;
                    vm.userExpectDate = response.userExpectDate;
                    vm.userExpectTimeSoltId = response.userExpectTimeSoltId;
                    vm.customerPrepayAmount = response.customerPrepayAmount;
                    vm.provinceName = response.provinceName;
                    vm.provinceId = response.provinceId;
                    vm.cityName = response.cityName;
                    vm.cityId = response.cityId;
                    vm.districtName = response.districtName;
                    vm.districtId = response.districtId;
                    vm.address = response.address;
                    vm.customerAddressLongitude = response.customerAddressLongitude;
                    vm.customerAddressLatitude = response.customerAddressLatitude;
                    vm.houseNumber = response.houseNumber;
                    vm.note = response.note;
                    vm.channel = response.channel;
                    vm.channelOrderNumber = response.channelOrderNumber;
                    vm.customerChannelAccount = response.customerChannelAccount;
                    vm.orderProducts = response.products;

                    // Collapses a double dash in the slot text, e.g. "09:00--12:00" becomes
                    // "09:00-12:00".
                    if (!TextUtils.isEmpty(response.userExpectTimeSolt)) {
                        vm.userExpectTimeSolt = response.userExpectTimeSolt.replace("--", "-");
                    }

                    mBinding.setRequest(vm);
                    // The products came from the response, so their rows must be built here;
                    // nothing else draws them on load.
                    updateProductList();
                }

                @Override
                public void onFailed(VolleyError error) {
                    NetworkManager.HandleNetworkException(AddOrderActivity.this, error);
                    // Without the order detail there is nothing to edit, so the screen closes
                    // after reporting the error.
                    finish();
                }
            });
        }

        // The region tree loads in both cases, alongside any detail request.
        getLocationData();
    }

    public void submit(View view) {

    }

    public void onViewClicked(View v) {
        // An edited order has no view model until its detail arrives; taps wait for it.
        if (mBinding.getRequest() == null) return;
        switch (v.getId()) {
            case R.id.add_product:
                // Reset so the product picked from the list is appended rather than replacing a
                // row.
                mClickedProductIndex = -1;
                ProductListActivity.startForResult(this);
                break;
            case R.id.time_itv:
                ConfirmTimeActivity.Start(this, mBinding.getRequest().getDataTime());
                break;
            case R.id.localtion_itv:
                showSelectLocationDialog();
                break;
            case R.id.address_itv:
                String cityName = mBinding.getRequest().cityName;
                if (TextUtils.isEmpty(cityName)) {
                    Toast.makeText(this, "请先选择城市", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The map screen gets the chosen city name, which is why a city must be picked
                // first.
                MapActivity.Start(this, cityName);
                break;
            case R.id.submit:
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three child screens return here without a requestCode check; each helper reads its
        // own result from the intent, and a result is applied only when its helper returns
        // non-null.
        if (resultCode == RESULT_OK && data != null) {
            Address address = MapActivity.getResultData(data);
            if (address != null) mBinding.getRequest().setAddress(address);
            CreateOrderTime time = ConfirmTimeActivity.getResultData(data);
            if (time != null) mBinding.getRequest().setDataTime(time);

            OrderProduct request = AddProductToOrderActivity.getData(data);
            if (request != null) {
                if (mBinding.getRequest().orderProducts == null) {
                    mBinding.getRequest().orderProducts = new ArrayList<>();
                }
                // Replacing keeps the edited product at its place, e.g. [A,B,C] with index 1 and
                // result D: remove gives [A,C], add gives [A,D,C].
                if (mClickedProductIndex != -1) {
                    mBinding.getRequest().orderProducts.remove(mClickedProductIndex);
                    mBinding.getRequest().orderProducts.add(mClickedProductIndex, request);
                    mClickedProductIndex = -1;
                } else {
                    mBinding.getRequest().orderProducts.add(request);
                }

                updateProductList();
            }
        }
    }

    /**
     * Rebuilds every row from orderProducts after any change, so the position tags on the rows
     * always match list indices.
     */
    private void updateProductList() {
        mBinding.productContainer.removeAllViews();
        if (mBinding.getRequest().orderProducts != null) {
            for (int i = 0; i < mBinding.getRequest().orderProducts.size(); i++) {
                OrderProduct request = mBinding.getRequest().orderProducts.get(i);

                View view = LayoutInflater.from(this).inflate(R.layout.item_product_create, mBinding.productContainer, false);
                ImageView img = (ImageView) view.findViewById(R.id.img);
                TextView title = (TextView) view.findViewById(R.id.title);
                TextView number = (TextView) view.findViewById(R.id.number);
                View del = view.findViewById(R.id.del);

                Glide.with(img).load(request.mainPicUrl).into(img);
                title.setText(request.name);
                number.setText("x" + request.number);

                // The delete button carries the product object itself, and remove(Object) drops
                // the first element equal to it.
                del.setTag(request);
                del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBinding.getRequest().orderProducts.remove((OrderProduct) v.getTag());
                        updateProductList();
                    }
                });

                // The row's tag is its list position, read back on tap to know which product to
                // replace when AddProductToOrderActivity returns.
                view.setTag(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        mClickedProductIndex = index;
                        AddProductToOrderActivity.start(AddOrderActivity.this, mBinding.getRequest().orderProducts.get(index));
                    }
                });
                mBinding.productContainer.addView(view);
            }
        }
    }

    private void showSelectLocationDialog() {
        // The picker is built once, on first use, and setPicker is given the region lists held at
        // that moment.
        if (mOptionsPickerView == null) {
            mOptionsPickerView = new OptionsPickerView.Builder(this, new  OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        // No regions to pick when their request failed.
                        if (provinceItems.isEmpty()) return;
                        // The three indices select down the tree, e.g. (1,0,2) means province 1,
                        // its first city, and that city's third district; ids and labels are read
                        // from the same positions.
                        mBinding.getRequest().provinceId = provinceItems.get(options1).value;
                        mBinding.getRequest().cityId = cityItems.get(options1).get(option2).value;
                        mBinding.getRequest().districtId = districtItems.get(options1).get(option2).get(options3).value;
                        mBinding.getRequest().setAddressStr(provinceItems.get(options1).label,cityItems.get(options1).get(option2).label, districtItems.get(options1).get(option2).get(options3).label);
                    }
                }).build();
            mOptionsPickerView.setPicker(provinceItems, cityItems, districtItems);
        }

        mOptionsPickerView.show();
    }

    private void getLocationData(){
        // A loading indicator covers the region request; both callbacks hide it.
        showLoading(null);
        NetworkManager.getInstance(this).getLocationData(new RequestListener<LocationResponse>() {
            @Override
            public void onSuccess(LocationResponse locationResponse) {
                hideLoading();
                // The flat lists are rebuilt from the response's nested provinces so the picker's
                // three levels line up by index.
                provinceItems = locationResponse.provinces;
                //遍历省份
                for(int i=0; i<provinceItems.size(); i++)
                {
                    ArrayList<City> CityList = new ArrayList<>();    //该省的城市列表（第二级）
                    ArrayList<ArrayList<BaseResource>> Province_AreaList = new ArrayList<>();  //该省的所有地区列表（第三级）
                    //遍历该省份的所有城市
                    for(int c=0; c<provinceItems.get(i).cities.size(); c++)
                    {
                        City cityItem = provinceItems.get(i).cities.get(c);
                        CityList.add(cityItem);  //添加城市
                        ArrayList<BaseResource> City_AreaList = new ArrayList<>();    //该城市的所有地区列表
                        //如果无地区数据，建立一个空数据占位
                        if(provinceItems.get(i).cities.get(c).districts==null|| provinceItems.get(i).cities.get(c).districts.size()==0)
                        {
                            BaseResource placeholder = new BaseResource();
                            placeholder.label ="";
                            placeholder.value ="";
                            City_AreaList.add(placeholder);
                        }
                        else
                        {
                            for(int d=0; d<provinceItems.get(i).cities.get(c).districts.size(); d++)
                            {
                                BaseResource districtItem = provinceItems.get(i).cities.get(c).districts.get(d);
                                City_AreaList.add(districtItem);  //添加该城市所有地区数据
                            }
                        }
                        //添加该省所有地区数据
                        Province_AreaList.add(City_AreaList);
                    }
                    //添加城市数据
                    cityItems.add(CityList);
                    //添加地区数据
                    districtItems.add(Province_AreaList);
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                hideLoading();
                NetworkManager.HandleNetworkException(AddOrderActivity.this, error);
            }
        });
    }

    private void submit() {
        if (checkData()) {
            // Products added without specifications get an empty list, so each product in the
            // request carries a non-null list.
            for (OrderProduct op : mBinding.getRequest().orderProducts) {
                if (op.productSpecifications == null) {
                    op.productSpecifications = new ArrayList<>();
                }
            }

            showLoading(null);
            // The pre-check sends only the area ids and coordinates, which checkData requires
            // before this point.
            CheckAllowCreateOrderRequest request = new CheckAllowCreateOrderRequest();
            request.cityId = mBinding.getRequest().cityId;
            request.districtId = mBinding.getRequest().districtId;
            request.customerAddressLatitude = mBinding.getRequest().customerAddressLatitude;
            request.customerAddressLongitude = mBinding.getRequest().customerAddressLongitude;
            NetworkManager.getInstance().checkCreateOrder(request, new RequestListener<CheckAllowCreateOrderResponse>() {
                @Override
                public void onSuccess(CheckAllowCreateOrderResponse response) {
                    hideLoading();
                    // When the area is allowed the order goes straight out; otherwise the user
                    // must confirm the surcharge dialog, and cancelling leaves the form unchanged.
                    if (response.allowCreateOrder) {
                        sendAddOrderRequest();
                    } else {
                        new AlertDialog.Builder(AddOrderActivity.this)
                                .setTitle("提示")
                                .setMessage("该客户地区还未培养出师傅，需要追加附加费派遣周边区县师傅上门服务，确认发布吗？")
                                .setPositiveButton("发布", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        sendAddOrderRequest();
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create()
                                .show();
                    }
                }

                @Override
                public void onFailed(VolleyError error) {
                    hideLoading();
                    NetworkManager.HandleNetworkException(AddOrderActivity.this, error);
                }
            });
        }
    }

    private void sendAddOrderRequest() {
        // Clears the slot text on the bound model before the model itself is sent, leaving
        // userExpectTimeSoltId to identify the slot.
        mBinding.getRequest().userExpectTimeSolt = null;
        showLoading(null);
        NetworkManager.getInstance().addOrModify(mBinding.getRequest(), new RequestListener<CreateOrderResponse>() {
            @Override
            public void onSuccess(CreateOrderResponse response) {
                hideLoading();
                // A new order takes its id from the response; when the response has none, as an
                // edit may, the id already on the view model is used.
                String orderId = TextUtils.isEmpty(response.orderId) ? mBinding.getRequest().orderId : response.orderId;
                // The main list reloads, so it shows the new or changed order.
                EventManager.getInstance().post(new EventConsts.RefreshOrderEvent());
                // The publish screen opens for that order and this form closes, so Back does not
                // return to it.
                startActivity(OrderPublishActivity.getIntent(AddOrderActivity.this, orderId));
                finish();
            }

            @Override
            public void onFailed(VolleyError error) {
                hideLoading();
                NetworkManager.HandleNetworkException(AddOrderActivity.this, error);
            }
        });
    }

    /**
     * Checks run in a fixed order and only the first failing field is reported in a toast; true is
     * returned only when every check passes.
     */
    private boolean checkData() {
        boolean isOk = false;
        if (mBinding.getRequest().orderProducts == null || mBinding.getRequest().orderProducts.size() == 0) {
            Toast.makeText(AddOrderActivity.this, "请选择商品", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mBinding.getRequest().customerName)) {
            Toast.makeText(AddOrderActivity.this, "请输入客户姓名", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mBinding.getRequest().customerPhoneNumber)) {
            Toast.makeText(AddOrderActivity.this, "请输入客户手机号", Toast.LENGTH_SHORT).show();
        } else if (!ValueValidator.isValidMobile(mBinding.getRequest().customerPhoneNumber)) {
            Toast.makeText(AddOrderActivity.this, "客户手机号不正确", Toast.LENGTH_SHORT).show();
        } else if (mBinding.getRequest().userExpectTimeSoltId <= 0) {
            Toast.makeText(AddOrderActivity.this, "请选择用户期望上门时间", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mBinding.getRequest().cityId)) {
            Toast.makeText(AddOrderActivity.this, "请选择客户地区", Toast.LENGTH_SHORT).show();
        } else if (mBinding.getRequest().customerAddressLatitude == 0 || mBinding.getRequest().customerAddressLongitude == 0 || TextUtils.isEmpty(mBinding.getRequest().address)) {
            Toast.makeText(AddOrderActivity.this, "请选择客户地址", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mBinding.getRequest().houseNumber)) {
                Toast.makeText(AddOrderActivity.this, "请输入详细地址", Toast.LENGTH_SHORT).show();
        } else {
            isOk = true;
        }
        return isOk;
    }
}
