/*
 * BaseResponse subclass with a Boolean that can be null.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;

public class MobileExistResponse extends BaseResponse {


    /**
     * true - 存在
     * false - 不存在
     */
    public Boolean existed;
}
