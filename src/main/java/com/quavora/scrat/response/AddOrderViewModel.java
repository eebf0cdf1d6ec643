/*
 * Holds the create-or-edit order form state for data binding. The address and time setters fill
 * several raw fields at once from picked objects and notify the views through literal data-binding
 * property ids (2, 3 and 7). The getters rebuild display strings from those fields, and getTitle
 * chooses the heading from whether orderId is set.
 */
package com.quavora.scrat.response;

import android.databinding.BaseObservable;

import com.google.gson.annotations.Expose;
import com.quavora.scrat.response.vo.Address;
import com.quavora.scrat.response.vo.CreateOrderTime;
import com.quavora.scrat.response.vo.OrderProduct;

import java.io.Serializable;
import java.util.List;

public class AddOrderViewModel extends BaseObservable implements Serializable {
    public String orderId;
    public String address;
    public String houseNumber;
    public String userExpectDate;
    public int userExpectTimeSoltId;
    @Expose(serialize = false, deserialize = false)
    public String userExpectTimeSolt;
    public String customerName;
    public String customerPhoneNumber;
    public String provinceId;
    public String provinceName;
    public String cityId;
    public String cityName;
    public String districtId;
    public String districtName;
    public double customerAddressLatitude;
    public double customerAddressLongitude;
    public String note;

    public String channel;
    public String channelOrderNumber;
    public String customerChannelAccount;
    public Integer customerId;
    public double customerPrepayAmount;
    public List<OrderProduct> orderProducts;


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Unlike the String overload, this one also copies the coordinates and fires property id 2. A
     * null Address throws NullPointerException at the first dereference.
     */
    public void setAddress(Address address) {
        this.address = address.detail;
        customerAddressLatitude = address.latitude;
        customerAddressLongitude = address.longitude;
        notifyPropertyChanged(2);
    }

    public String getAddressStr() {
        // Nulls become empty strings and no separator is added, so province "A", city null and
        // district "C" give "AC".
        return ((provinceName == null ? "" : provinceName) + (cityName == null ? "" : cityName) + (districtName == null ? "" : districtName));
    }

    public void setAddressStr(String addressStr) {

    }

    /**
     * The id given to notifyPropertyChanged is a literal data-binding property id.
     */
    public void setAddressStr(String provinceName, String cityName, String districtName) {
        // The three names are stored as given, and getAddressStr concatenates them on the next
        // read.
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.districtName = districtName;
        notifyPropertyChanged(3);
    }


    public String getDataTime() {
        // With a null date the result is "" even if a slot is set; date "D" with slot "S" gives "D
        // S", and date "D" with no slot gives "D".
        return userExpectDate == null ? "" : userExpectDate + (userExpectTimeSolt == null ? "" : (" " + userExpectTimeSolt));
    }

    public void setDataTime(String userExpectDate) {
    }

    public void setDataTime(CreateOrderTime createOrderTime) {
        // Both the slot id and its text are copied, so the id sent to the server and the text
        // shown by getDataTime stay in step.
        userExpectDate = createOrderTime.userExpectDate;
        userExpectTimeSoltId = createOrderTime.userExpectTimeSoltId;
        userExpectTimeSolt = createOrderTime.userExpectTimeSoltContent;
        notifyPropertyChanged(7);
    }

    public String getTitle() {
        // A null orderId means a new order, so the create title is shown; any non-null id, even an
        // empty one, selects the edit title.
        return orderId == null ? "创建工单" : "编辑工单";
    }
}
