/*
 * Order fields sent when editing an order: the same fields as CreateOrderRequest plus orderId and
 * customerId, with products given as OrderProductModifyRequest.
 */
package com.quavora.scrat.response;

import java.math.BigDecimal;
import java.util.List;

public class ModifyOrderRequest {

    /**
     * Identifies the order being edited, matching the non-null orderId that makes
     * AddOrderViewModel show the edit title.
     */
    public String orderId;
    public String address;
    public String houseNumber;
    public String userExpectDate;
    public Integer userExpectTimeSoltId;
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

    public String channel;
    public String channelOrderNumber;
    public Integer customerId;
    public List<OrderProductModifyRequest> orderProducts;
}
