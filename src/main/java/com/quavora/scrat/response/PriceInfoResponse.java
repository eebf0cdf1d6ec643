/*
 * Price info returned as two BigDecimal amounts and a double percentage.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;

import java.math.BigDecimal;

public class PriceInfoResponse extends BaseResponse {

    /**
     * 优惠金额
     */
    public BigDecimal discountPrice;

    /**
     * 费用
     */
    public BigDecimal servicePrice;

    /**
     * 物流费百分比
     */
    public double percentOfAgentChangeAmount;
}
