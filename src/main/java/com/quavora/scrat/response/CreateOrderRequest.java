/*
 * Order fields sent when creating an order, with nested product requests.
 */
package com.quavora.scrat.response;

import java.math.BigDecimal;
import java.util.List;

public class CreateOrderRequest {

    public String address;
    public String houseNumber;
    public String userExpectDate;
    /**
     * This is an Integer here, while AddOrderViewModel holds an int, so it can be sent as null.
     */
    public Integer userExpectTimeSoltId;
    /**
     * The coordinates and the prepay amount are BigDecimal here but double in AddOrderViewModel,
     * so they must be converted when the request is built.
     */
    public BigDecimal customerAddressLatitude;
    public BigDecimal customerAddressLongitude;
    public String customerName;
    public String customerPhoneNumber;
    public String provinceId;
    public String provinceName;
    public String cityId;
    public String cityName;
    public String districtId;
    public String districtName;
    public BigDecimal customerPrepayAmount;
    public String note;
    /**
     * @ 接收渠道
     **/
    public String channel;
    /**
     * @ 第三方渠道接单号
     **/
    public String channelOrderNumber;

    public List<OrderProductRequest> orderProducts;
}
