/*
 * Order detail in history form. The address is a nested CustomerAddress, and the visit times are
 * plain date and time strings with no slot ids. Some amount types are swapped against
 * OrderDetailResponse: merchantDiscountAmount is double here and merchantAdditionPaymentAmount is
 * BigDecimal, so logic shared between the two must convert.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;
import com.quavora.scrat.response.vo.CustomerAddress;
import com.quavora.scrat.response.vo.OrderHistoryProduct;
import com.quavora.scrat.response.vo.OrderMerchantNoteTypeVO;

import java.math.BigDecimal;
import java.util.List;

public class OrderHistoryDetailResponse extends BaseResponse {

    public String orderId;
    public String orderNumber;
    public String statusName;
    /**
     * A single object here, whereas OrderDetailResponse spreads the address over separate id and
     * name fields.
     */
    public CustomerAddress address;
    public String createTime;
    public String note;         // 订单备注
    public String deliveryInfo;		//物流信息

    // 用户预约上门时间
    public String expectDate;
    /**
     * Only text is given for the time, so no slot id is available to prefill an edit form from
     * this response.
     */
    public String expectTime;
    // 实际上门时间
    public String agreeDate;
    public String agreeTime;

    public String channel;		// 接收渠道
    public String channelOrderNumber;		// 第三方渠道接单号
    public String customerChannelAccount;	// 来源渠道账号

    public List<OrderHistoryProduct> products;

    public Boolean takingProduct;		// 是否挂产品

    public BigDecimal merchantServicePaymentAmount;		// 商家已结算的服务费
    public BigDecimal merchantDistancePaymentAmount;			// 商家已结算的距离费
    public double   agentChargeAmount;		// 商家已结算的物流费
    /**
     * A double here, so it reads as 0 rather than null when unset.
     */
    public double merchantDiscountAmount;					// 商家已结算的优惠金额
    public BigDecimal merchantRedPacketPaymentAmount;		// 商家已结算的红包金额
    public BigDecimal merchantAdditionPaymentAmount;			// 商家已结算的其它结算金额
    public String   merchantAdditionPaymentAmountNote;			// 商家已结算的其它结算金额补充说明
    public BigDecimal merchantAgentChargePaymentAmount;		// 商家已结算物流费金额
    public BigDecimal merchantTotalPaymentAmount;			// 商家结算金额合计
    public boolean customerPayment;	// 是否能够缴费

    public List<OrderMerchantNoteTypeVO> merchantNoteTypes;

    public String artisanAddress;		                    // 接单安装师傅的地址
}
