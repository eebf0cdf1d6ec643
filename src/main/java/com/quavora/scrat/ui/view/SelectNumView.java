/*
 * Stepper that shows an integer between a sub button and an add button. Add raises it with no
 * upper check; sub lowers it but refuses to go below 1 and shows a toast instead.
 */
package com.quavora.scrat.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavora.scrat.R;

/**
 * 选择数量布局
 */
public class SelectNumView extends LinearLayout implements View.OnClickListener {
    private Context mCtx;
    private TextView mNumberText;

    /**
     * Starts at 0 and is not shown until setNumber or a click writes it into mNumberText.
     */
    private int number;

    public SelectNumView(Context context) {
        this(context, null);
    }

    public SelectNumView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectNumView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mCtx = context;

        LayoutInflater.from(mCtx).inflate(R.layout.view_select_num, this, true);
        findViewById(R.id.sub).setOnClickListener(this);
        findViewById(R.id.add).setOnClickListener(this);

        mNumberText = (TextView) findViewById(R.id.num);
    }

    public int getNumber() {
        return number;
    }

    /**
     * Has no range check, so 0 or negative values are accepted and shown as given.
     */
    public void setNumber(int number) {
        this.number = number;
        mNumberText.setText(String.valueOf(number));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.sub == id) {
            // Example: 2 becomes 1 on sub; a second sub shows the toast and leaves 1. A starting 0
            // also only shows the toast.
            if (number <= 1) {
                Toast.makeText(mCtx, "数量至少要大于1", Toast.LENGTH_SHORT).show();
            } else {
                number--;
                mNumberText.setText(String.valueOf(number));
            }
        } else if (R.id.add == id) {
            number++;
            mNumberText.setText(String.valueOf(number));
        }
    }

}
