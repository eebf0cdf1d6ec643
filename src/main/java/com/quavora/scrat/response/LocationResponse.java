/*
 * BaseResponse subclass carrying Province records, typed as a concrete ArrayList.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;
import com.quavora.scrat.response.vo.Province;

import java.util.ArrayList;

public class LocationResponse extends BaseResponse {


    /**
     * 省市区
     */
    public ArrayList<Province> provinces;
}
