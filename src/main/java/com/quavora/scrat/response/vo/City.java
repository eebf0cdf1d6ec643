/*
 * Second picker level: a city is displayed by its label, carries a value, and nests its districts
 * as label and value resources for selection.
 */
package com.quavora.scrat.response.vo;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class City implements IPickerViewData {
    public String label;
    public String value;
    public List<BaseResource> districts;

    @Override
    public String getPickerViewText() {
        return this.label;
    }
}
