/*
 * Response payload whose only field is an integer count, defaulting to 0.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;

public class RedPacketResponse extends BaseResponse {
    public int count;
}
