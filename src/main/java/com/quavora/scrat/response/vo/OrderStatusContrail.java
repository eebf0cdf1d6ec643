/*
 * One entry in an order's status history: status code and name, creation time, and content text,
 * plus optional detail payloads for acceptance, environment before, signing and environment after.
 * Any of these detail fields can be null when the entry has no such detail.
 */
package com.quavora.scrat.response.vo;

import com.quavora.scrat.response.AcceptDetailResponse;
import com.quavora.scrat.response.EnvAfterResponse;
import com.quavora.scrat.response.EnvBeforeResponse;
import com.quavora.scrat.response.SignDetailResponse;

public class OrderStatusContrail {
    public String statusCode;
	public String statusName;
    public String createTime;
	public String content;
	public AcceptDetailResponse acceptDetailResponse;
	public EnvBeforeResponse envBeforeResponse;
    public SignDetailResponse signDetailResponse;
    public EnvAfterResponse envAfterResponse;
}
