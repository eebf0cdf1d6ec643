/*
 * A RecyclerView subclass that can add a vertical divider decoration and installs a
 * DefaultItemAnimator. Each constructor works out whether a divider is wanted and passes that flag
 * to init, which does all of the setup.
 */
package com.quavora.scrat.ui.view.recyclerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.quavora.scrat.R;

/**
 * Divider is on unless the XML attribute hasDivider is false. Item changes
 * always animate with DefaultItemAnimator.
 */
public class RVListView extends RecyclerView {
    /**
     * An instance created in code has no attributes to read, so it always gets the divider.
     */
    public RVListView(Context context) {
        super(context);
        init(context, true);
    }

    public RVListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The flag is read from the RecyclerView styleable, and the TypedArray is recycled before
        // init because nothing reads it after this point.
        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.RecyclerView);
        boolean hasDivider = typedArray.getBoolean(R.styleable.RecyclerView_hasDivider, true);
        typedArray.recycle();
        init(context, hasDivider);
    }

    public RVListView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.RecyclerView);
        boolean hasDivider = typedArray.getBoolean(R.styleable.RecyclerView_hasDivider, true);
        typedArray.recycle();
        init(context, hasDivider);
    }

    /**
     * This method is public, so it can run more than once. Each call with hasDivider true adds one
     * more divider decoration on top of any that exist, while the animator is simply replaced.
     */
    public void init(Context context, boolean hasDivider) {
        if (hasDivider) {
            this.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }
        this.setItemAnimator(new DefaultItemAnimator());
    }
}
