// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which no registry here
// serves: an option that supplies its own display text.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
