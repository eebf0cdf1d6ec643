package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;

/**
 * A primitive boolean, so a missing field reads as false.
 */
public class CheckAllowCreateOrderResponse extends BaseResponse {

    /**
     * true - 允许创建工单
     * false - 不允许创建工单
     */
    public boolean   allowCreateOrder;		// 是否允许创建工单
    public String   message;			// 消息反馈
}
