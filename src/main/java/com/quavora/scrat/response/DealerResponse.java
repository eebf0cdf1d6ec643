/*
 * BaseResponse subclass carrying a list of Dealer records; it also implements Serializable.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;
import com.quavora.scrat.response.vo.Dealer;

import java.io.Serializable;
import java.util.List;

public class DealerResponse extends BaseResponse implements Serializable {

    /**
     * 经销商列表
     */
    public List<Dealer> dealers;
}
