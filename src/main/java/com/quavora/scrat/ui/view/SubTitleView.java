package com.quavora.scrat.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A section heading in a form; XML gives its text with android:text.
 */
public class SubTitleView extends TextView {
    public SubTitleView(Context context) {
        this(context, null);
    }

    public SubTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad / 2);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
