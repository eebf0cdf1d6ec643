/*
 * Product data for editing. The id, warranty, name, model, article, brand, caution and picture
 * fields match ModifyProductRequest one for one. It also holds first and second category ids and
 * names, serving VOs, specifications, pictures and the lists of materials and parts.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;
import com.quavora.scrat.response.vo.CategoryServingVO;
import com.quavora.scrat.response.vo.ProductInstructionPic;
import com.quavora.scrat.response.vo.ProductMaterialVO;
import com.quavora.scrat.response.vo.ProductPartVO;
import com.quavora.scrat.response.vo.ProductPic;
import com.quavora.scrat.response.vo.ProductSpecification;

import java.util.List;

public class ProductInfoResponse extends BaseResponse {
    public String id;
    /**
     * This Integer can be null, while AddProductVM stores an int, so copying a null into it needs
     * a default.
     */
    public Integer qualityAssuranceMonths;			// 出厂包换保修月数，0表示不保修
    public String name;
    public String modelNumber;
    public String articleNumber;			// 货号
    public String brandName;
    public String installCaution;			// 安装注意事项
    public String mainPicUrl;			// 产品主图

    public Integer firstCategoryId;// 一级二级分类编号
    public String firstCategoryName;
    /**
     * This is an Integer here but a String in AddProductVM, so it must be converted when the form
     * is filled.
     */
    public Integer secondCategoryId;// 一级二级分类编号
    public String secondCategoryName;
    public List<CategoryServingVO> categoryServings;
    public List<ProductSpecification> specifications;
    public String note;

    public ProductPic pics;
    public ProductInstructionPic instructionPics;
    
    public List<ProductMaterialVO> productMaterials;				// 部件材料列表
    public List<ProductPartVO>     productParts;				// 部件列表
}
