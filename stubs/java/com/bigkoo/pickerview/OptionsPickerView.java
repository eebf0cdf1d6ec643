// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which no registry here
// serves. show() opens a dialog with one NumberPicker per level (tagged "options1", "options2",
// "options3"); each lower level lists the children of the item chosen above it. "确定" passes the
// chosen indexes to the listener, "取消" just closes.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context mContext;
        private final OnOptionsSelectListener mListener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(mContext, mListener);
        }
    }

    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private List<?> mOptions1;
    private List<? extends List<?>> mOptions2;
    private List<? extends List<? extends List<?>>> mOptions3;
    private AlertDialog mDialog;

    private OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setPicker(List<?> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<?> options1, List<? extends List<?>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<?> options1, List<? extends List<?>> options2,
                          List<? extends List<? extends List<?>>> options3) {
        mOptions1 = options1;
        mOptions2 = options2;
        mOptions3 = options3;
    }

    /**
     * This stub shows a plain AlertDialog with one NumberPicker per level, whereas
     * Android-PickerView draws its own wheel views in a popup of its own.
     */
    public void show() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker p1 = addPicker(layout, "options1");
        final NumberPicker p2 = mOptions2 != null ? addPicker(layout, "options2") : null;
        final NumberPicker p3 = mOptions3 != null ? addPicker(layout, "options3") : null;
        fill(p1, mOptions1);
        refill(p1, p2, p3);
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refill(p1, p2, p3);
            }
        };
        p1.setOnValueChangedListener(onChange);
        if (p2 != null) {
            p2.setOnValueChangedListener(onChange);
        }
        mDialog = new AlertDialog.Builder(mContext)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onOptionsSelect(p1.getValue(), p2 != null ? p2.getValue() : 0,
                                p3 != null ? p3.getValue() : 0, mDialog.getButton(which));
                    }
                })
                .create();
        mDialog.show();
    }

    private NumberPicker addPicker(LinearLayout layout, String tag) {
        NumberPicker picker = new NumberPicker(mContext);
        picker.setTag(tag);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Lists the children of the items chosen in the levels above. */
    private void refill(NumberPicker p1, NumberPicker p2, NumberPicker p3) {
        int i1 = p1.getValue();
        if (p2 != null) {
            fill(p2, i1 < mOptions2.size() ? mOptions2.get(i1) : null);
        }
        if (p3 != null) {
            int i2 = p2 != null ? p2.getValue() : 0;
            List<? extends List<?>> level = i1 < mOptions3.size() ? mOptions3.get(i1) : null;
            fill(p3, level != null && i2 < level.size() ? level.get(i2) : null);
        }
    }

    /**
     * An empty or null level still shows one blank entry at index 0, so picker ranges are never
     * empty and the listener receives 0 for that level.
     */
    private static void fill(NumberPicker picker, List<?> items) {
        int n = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(n, 1)];
        texts[0] = "";
        for (int i = 0; i < n; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item);
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setWrapSelectorWheel(false);
    }
}
