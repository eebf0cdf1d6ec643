package com.quavora.scrat.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.databinding.InverseBindingListener;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A form row: a label and an input, built in code. XML sets the label with android:title, the
 * placeholder with android:hint and the input kind with android:inputType. A row made clickable
 * in XML (android:onClick) is a picker: its input takes no focus and the click goes to the row.
 */
public class InputTextView extends LinearLayout {
    // Framework attribute ids in ascending order, as obtainStyledAttributes needs them.
    private static final int[] ATTRS = {android.R.attr.hint, android.R.attr.title, android.R.attr.inputType};

    private TextView mLabel;
    private EditText mEdit;
    private InverseBindingListener mListener;
    private boolean mPicker;

    public InputTextView(Context context) {
        this(context, null);
    }

    public InputTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        setMinimumHeight(pad * 5);

        mLabel = new TextView(context);
        mLabel.setMinWidth(pad * 9);
        addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mEdit = new EditText(context);
        mEdit.setBackground(null);
        mEdit.setSingleLine(true);
        addView(mEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        mEdit.setHint(a.getText(0));
        mLabel.setText(a.getText(1));
        mEdit.setInputType(a.getInt(2, InputType.TYPE_CLASS_TEXT));
        a.recycle();

        mPicker = isClickable();
        if (mPicker) {
            mEdit.setFocusable(false);
            mEdit.setClickable(false);
            mEdit.setCursorVisible(false);
        }
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener != null) mListener.onChange();
            }
        });
    }

    /**
     * A picker row takes every touch itself.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mPicker || super.onInterceptTouchEvent(ev);
    }

    /**
     * Always a String, as the bindings cast it.
     */
    public CharSequence getText() {
        return mEdit.getText().toString();
    }

    /**
     * Equal text is left alone, so a two-way binding does not loop.
     */
    public void setText(String text) {
        if (text == null) text = "";
        if (!text.equals(mEdit.getText().toString())) mEdit.setText(text);
    }

    /**
     * The android:textAttrChanged adapter of the two-way android:text binding.
     */
    public static void setTextWatcher(InputTextView view, InverseBindingListener listener) {
        view.mListener = listener;
    }
}
