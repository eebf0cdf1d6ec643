/*
 * Holds one date cell's two labels and switches the cell between a highlighted look (blue
 * background, white text) and a plain look (white background, gray text). The adapter calls it on
 * every bind and after each tap.
 */
package com.quavora.scrat.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavora.scrat.R;

import org.joda.time.LocalDate;

public class HorizontalDatePickerViewHolder extends RecyclerView.ViewHolder {

    public TextView weekTextView;
    public TextView dateTextView;
    /**
     * Set to the same view that is passed to the superclass constructor; styleViewSection colors
     * this view's background.
     */
    public View itemView;
    private Context context;

    public HorizontalDatePickerViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        weekTextView = (TextView) itemView.findViewById(R.id.item_picker_day_of_week);
        dateTextView = (TextView) itemView.findViewById(R.id.item_picker_date);
        this.itemView = itemView;
    }

    public void styleViewSection(boolean isEnabled) {
        itemView.setBackgroundColor(isEnabled ? context.getResources().getColor(R.color.base_blue) : context.getResources().getColor(R.color.white));
        weekTextView.setTextColor(isEnabled ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.gray));
        dateTextView.setTextColor(isEnabled ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.gray));
    }

    /**
     * Receives the tapped day from the adapter, before the highlight moves to that item.
     */
    public interface OnDateItemClickListener {
        void onDateSelected(@Nullable LocalDate dateTime);
    }
}
