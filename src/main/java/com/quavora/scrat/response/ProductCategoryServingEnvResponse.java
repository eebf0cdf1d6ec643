/*
 * BaseResponse subclass that carries a list of ProductServingEnv records.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;
import com.quavora.scrat.response.vo.ProductServingEnv;

import java.util.List;

public class ProductCategoryServingEnvResponse extends BaseResponse {


    /**
     * 二级分类环境类型
     */
    public List<ProductServingEnv> envs;
}
