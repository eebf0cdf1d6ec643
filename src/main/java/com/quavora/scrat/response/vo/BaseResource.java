/*
 * Label and value pair that a picker view displays by its label, while the value is carried
 * alongside it.
 */
package com.quavora.scrat.response.vo;

import com.bigkoo.pickerview.model.IPickerViewData;

public class BaseResource implements IPickerViewData {
    public String label;
    public String value;

    @Override
    public String getPickerViewText() {
        return label;
    }
}
