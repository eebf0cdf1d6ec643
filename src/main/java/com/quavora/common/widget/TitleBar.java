/*
 * Builds a title bar by inflating a fixed layout into itself, with a back icon on the left, a
 * title in the middle and a container for action views on the right. The constructor does all
 * setup in this order: inflate, look up the child views, then apply the XML title and leftBack
 * attributes, so the setters and addRightView rely on the views found there.
 */
package com.quavora.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavora.common.R;
import com.quavora.common.base.BaseActivity;

public class TitleBar extends LinearLayout{
    /**
     * Kept for the back-icon listener, which casts it to BaseActivity; the instanceof check in the
     * constructor makes that cast hold.
     */
    private Context mCtx;
    private LinearLayout mLeftContainer;
    private LinearLayout mMiddleContainer;
    private LinearLayout mRightContainer;

    private ImageView mLeftBackView;
    private TextView mLeftText;
    private TextView mMiddleText;
    private TextView mRightText;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mCtx = context;
        LayoutInflater.from(context).inflate(R.layout.title_bar, this, true);

        mLeftContainer = (LinearLayout) findViewById(R.id.left_container);
        mMiddleContainer = (LinearLayout) findViewById(R.id.middle_container);
        mRightContainer = (LinearLayout) findViewById(R.id.right_container);

        mLeftBackView = (ImageView) findViewById(R.id.left_back);
        mLeftText = (TextView) findViewById(R.id.left_text);
        mMiddleText = (TextView) findViewById(R.id.middle_text);
        mRightText = (TextView) findViewById(R.id.right_text);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TitleBar);
        String title = typedArray.getString(R.styleable.TitleBar_title);
        if(title != null){
            mMiddleText.setText(title);
        }

        boolean isLeftBack = typedArray.getBoolean(R.styleable.TitleBar_leftBack, false);
        // Unless leftBack is true and the context is a BaseActivity, the back icon has no listener
        // until setLeftBackListener is called, and that call also replaces this listener.
        if(isLeftBack && context instanceof BaseActivity){
            mLeftBackView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity)mCtx).finish();
                }
            });
        }

        typedArray.recycle();
    }

    public void setTitle(final String title){
        mMiddleText.setText(title);
    }

    public void setLeftBackListener(OnClickListener listener){
        mLeftBackView.setOnClickListener(listener);
    }

    /**
     * Inflates the shared text-button layout, sets its label and delegates, so the returned view
     * is the one that was appended.
     */
    public TextView addRightView(final String text, OnClickListener listener){
        TextView tv = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.title_text_view, null);
        tv.setText(text);
        return (TextView)addRightView(tv, listener);
    }

    /**
     * Views are appended in call order, so actions read left to right; a view that already has a
     * parent makes addView throw.
     */
    public View addRightView(final View view, OnClickListener listener){
        view.setOnClickListener(listener);
        mRightContainer.addView(view);
        return view;
    }
}
