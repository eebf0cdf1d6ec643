/*
 * Search result holding a record count that is stored separately from the returned product list.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;
import com.quavora.scrat.response.vo.SimpleProduct;

import java.util.List;

public class SearchProductResponse extends BaseResponse {
    public int recordNumber;
    public List<SimpleProduct> products;
}
