/*
 * Response payload listing time slots as label and value resources that a picker view can display.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;
import com.quavora.scrat.response.vo.BaseResource;

import java.util.List;

public class TimeSlotResponse extends BaseResponse {
    public List<BaseResource> timeSolts;
}
