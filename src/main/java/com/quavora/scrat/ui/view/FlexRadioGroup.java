/*
 * Lays out child buttons with FlexboxLayout and links their check states. Each CompoundButton
 * added directly is hooked to onCheckedChanged. In single mode, a change on one button unchecks
 * the button that was selected before it.
 */
package com.quavora.scrat.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.google.android.flexbox.FlexboxLayout;

public class FlexRadioGroup extends FlexboxLayout implements CompoundButton.OnCheckedChangeListener {

    private boolean mIsSingle = true;
    private CompoundButton mCurSelectedBtn;
    private OnCheckedItemChangedListener mItemChangedListener;

    public FlexRadioGroup(Context context) {
        super(context);
    }

    public FlexRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // If several are checked when added, the last one becomes the selection.
        if (child instanceof CompoundButton) {
            CompoundButton btn = (CompoundButton) child;
            if (btn.isChecked()) {
                mCurSelectedBtn = btn;
            }
            btn.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The outside listener hears every change the user makes, including unchecks, before the
        // selection is adjusted.
        if (mItemChangedListener != null) {
            mItemChangedListener.onCheckedItemChanged(buttonView, isChecked);
        }
        if (mCurSelectedBtn == null) {//上一个选中的item为null，说明之前没有选中
            mCurSelectedBtn = buttonView;
        } else {
            // The new button is forced to checked even when the event was an uncheck, so tapping
            // the selected CheckBox leaves it selected. Example: A is selected and B is tapped, so
            // A is unchecked silently and B stays checked and becomes current.
            if (mIsSingle) {
                setCheckState(mCurSelectedBtn, false);//将上一个置为false
                setCheckState(buttonView, true);
            }
            // In multi mode this only tracks the last button that changed, whether it is checked
            // or not.
            mCurSelectedBtn = buttonView;
        }

    }

    private void setCheckState(CompoundButton btn, boolean check) {
        // Detaching the listener keeps these programmatic changes from re-entering
        // onCheckedChanged or reaching the outside listener.
        btn.setOnCheckedChangeListener(null);
        btn.setChecked(check);
        btn.setOnCheckedChangeListener(this);
    }

    public CompoundButton getCheckedItem() {
        return mCurSelectedBtn;
    }

    public void setSingleMode(boolean single) {
        mIsSingle = single;
    }

    public void setItemChangedListener(OnCheckedItemChangedListener itemChangedListener) {
        mItemChangedListener = itemChangedListener;
    }

    public interface OnCheckedItemChangedListener {
        void onCheckedItemChanged(CompoundButton buttonView, boolean isChecked);
    }

}
