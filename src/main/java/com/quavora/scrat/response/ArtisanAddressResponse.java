/*
 * BaseResponse subclass that carries one address string.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;

public class ArtisanAddressResponse extends BaseResponse {

    /**
     * 接单和安装重要的报到地址信息
     */
    public String artisanAddress;
}
