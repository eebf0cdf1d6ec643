/*
 * Category tree built from BaseResource nodes: first-level categories hold second-level
 * categories, which hold servings.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;
import com.quavora.scrat.response.vo.BaseResource;

import java.util.List;

public class ProductCategorysAndServingsResponse extends BaseResponse {

    public List<ProductFirstCategory> productCategorysAndServings;

    /**
     * Top level of the tree; each node's children are found in productSecondCategories.
     */
    public static class ProductFirstCategory extends BaseResource {

        public List<ProductSecondCategory> productSecondCategories;
    }

    /**
     * Middle level of the tree; its leaves are plain BaseResource servings.
     */
    public static class ProductSecondCategory extends BaseResource {

        public List<BaseResource> productCategoryServings;
    }


}
