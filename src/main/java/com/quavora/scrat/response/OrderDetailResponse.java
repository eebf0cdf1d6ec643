/*
 * Full order detail: the address, customer, channel, products, merchant settlement amounts and
 * note types. Most amounts are BigDecimal, but agentChargeAmount, merchantAdditionPaymentAmount
 * and customerPrepayAmount are double. A BigDecimal field can be null, while a double reads as 0
 * when unset, so code summing these must handle both.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;
import com.quavora.scrat.response.vo.OrderMerchantNoteTypeVO;
import com.quavora.scrat.response.vo.OrderProduct;

import java.math.BigDecimal;
import java.util.List;

public class OrderDetailResponse extends BaseResponse {

    public String orderId;
    public String orderNumber;
    public String statusCode;
    public String statusName;
    public String address;
    public String houseNumber;
    public String completeAddress;
    /**
     * The expected and the finally agreed visit each come as a date, a slot id and slot text, the
     * same triple that AddOrderViewModel.setDataTime fills.
     */
    public String userExpectDate;
    public Integer userExpectTimeSoltId;
    public String userExpectTimeSolt;
    public String finalAgreeDate;
    public Integer finalAgreeTimeSoltId;
    public String finalAgreeTimeSolt;
    public String customerName;
    public String customerPhoneNumber;
    public String provinceId;
    public String provinceName;
    public String cityId;
    public String cityName;
    public String districtId;
    public String districtName;
    /**
     * The coordinates are double here, like AddOrderViewModel, so they copy across directly but
     * need conversion for the BigDecimal fields of ModifyOrderRequest.
     */
    public double customerAddressLatitude;
    public double customerAddressLongitude;
    public String note;

    public String channel;
    public String channelOrderNumber;
    public String customerChannelAccount;
    public Integer customerId;
    public double customerPrepayAmount;

    public String deliveryInfo;
    public String createTime;

    /**
     * The list is named products here but orderProducts in AddOrderViewModel, so it must be mapped
     * by hand when the edit form is filled.
     */
    public List<OrderProduct> products;

    /**
     * 是否挂产品
     */
    public Boolean takingProduct;

    /**
     * 商家已结算的服务费
     */
    public BigDecimal merchantServicePaymentAmount;

    /**
     * 商家已结算的距离费
     */
    public BigDecimal merchantDistancePaymentAmount;

    /**
     * 商家已结算的物流费
     */
    public double agentChargeAmount;

    /**
     * 商家已结算的优惠金额
     */
    public BigDecimal merchantDiscountAmount;

    /**
     * 商家已结算的红包金额
     */
    public BigDecimal merchantRedPacketPaymentAmount;

    /**
     * 商家已结算的其它结算金额
     */
    public double merchantAdditionPaymentAmount;

    /**
     * 商家已结算的其它结算金额补充说明
     */
    public String merchantAdditionPaymentAmountNote;

    /**
     * 商家已结算物流费金额
     */
    public BigDecimal merchantAgentChargePaymentAmount;

    /**
     * 商家结算金额合计
     */
    public BigDecimal merchantTotalPaymentAmount;

    /**
     * A primitive boolean that defaults to false, unlike the nullable Boolean takingProduct.
     */
    public boolean customerPayment;    // 是否能够缴费

    public List<OrderMerchantNoteTypeVO> merchantNoteTypes;

    public String artisanAddress;		                    // 接单安装师傅的地址
}
