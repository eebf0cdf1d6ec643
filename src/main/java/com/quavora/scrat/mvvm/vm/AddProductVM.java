/*
 * Product form view model. The int warranty month count is exposed to binding as a nullable String
 * through getMonth and setMonth, and a category name setter fires literal property id 6.
 */
package com.quavora.scrat.mvvm.vm;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

import java.util.List;

public class AddProductVM extends BaseObservable {
    public String id;
    public int qualityAssuranceMonths;
    public String name;
    public String modelNumber;
    public String articleNumber;
    public String brandName;
    public String note;
    public String installCaution;
    public String mainPicUrl;
    public List<String> categoryServingIds;
    public String secondCategoryId;
    public String cateName;

    @Bindable
    public void setCateName(String cateName) {
        this.cateName = cateName;
        notifyPropertyChanged(6);
    }
    public String getCateName() {
        return cateName;
    }

    @Bindable
    public String getMonth() {
        // Zero maps to null, so the field shows empty rather than "0"; 12 shows "12".
        return (qualityAssuranceMonths == 0 ? null : String.valueOf(qualityAssuranceMonths));
    }

    public void setMonth(String month) {
        // Empty input leaves the previous month count unchanged, so clearing the field does not
        // reset it to 0. Non-numeric text makes Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(month)){
            qualityAssuranceMonths = Integer.valueOf(month);
        }
    }
}
