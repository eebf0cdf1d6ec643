/*
 * Read-only product detail for display. Categories and servings come as names, not ids, apart from
 * the Integer second category id. Pictures, instruction pictures, the instruction PDF and a video
 * are included.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;
import com.quavora.scrat.response.vo.ProductInstructionPic;
import com.quavora.scrat.response.vo.ProductPic;
import com.quavora.scrat.response.vo.ProductSpecification;

import java.util.List;

public class ProductDetailResponse extends BaseResponse {

    /**
     * This holds only serving names, whereas ProductInfoResponse holds CategoryServingVO objects,
     * so it cannot be used to prefill the serving choice.
     */
    public List<String> categoryServingName;
    public Integer qualityAssuranceMonths;			// 出厂包换保修月数，0表示不保修
    public String productSecondCategoryName;
    public String id;
    public String name;
    public String articleNumber;			// 货号
    public String installCaution;			// 安装注意事项
    public String mainPicUrl;			// 产品主图
    public String productFirstCategoryName;
    public List<ProductSpecification> specifications;
    public ProductPic pics;
    public ProductInstructionPic instructionPics;
    /**
     * The only category id in this response; the first category is given only by name.
     */
    public Integer productSecondCategoryId;
    public String note;                 // 产品说明
    public String instructionsPdfUrl;      // 说明书PDF的URL
    public String instructionsPdfName;		// 说明书PDF名字
    public String video;

    private String modelNumber;
}
