/*
 * Top picker level: a province is displayed by its label, carries its value, and nests the cities
 * that the next level offers.
 */
package com.quavora.scrat.response.vo;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class Province implements IPickerViewData {
    public String label;
    public String value;
    public List<City> cities;

    @Override
    public String getPickerViewText() {
        return this.label;
    }
}
