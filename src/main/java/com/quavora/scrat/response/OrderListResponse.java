/*
 * BaseResponse subclass with an int recordNumber and a list of Order records.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;
import com.quavora.scrat.response.vo.Order;

import java.util.List;

public class OrderListResponse extends BaseResponse {
    public int   recordNumber;
    public List<Order> orders ;
}
