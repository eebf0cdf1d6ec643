/*
 * BaseResponse subclass that carries a list of rate code strings.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;

import java.util.List;

public class CommentRateResponse extends BaseResponse {
    public List<String> rateCodes;
}
