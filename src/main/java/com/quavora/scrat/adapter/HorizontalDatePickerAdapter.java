/*
 * Supplies a horizontal strip of consecutive days, one item per day counted from beginDate, each
 * showing a weekday abbreviation and a month-day label. The MonthChangedListener hears the start
 * date at construction and in setStartDate, and also the date of every bound item, so it follows
 * what is scrolled into view. A tap reports the date to the click listener, stores that item's
 * position as selected and rebinds all items so only that one is highlighted.
 */
package com.quavora.scrat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavora.scrat.R;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public class HorizontalDatePickerAdapter extends RecyclerView.Adapter<HorizontalDatePickerViewHolder> {
    private LocalDate beginDate;
    private LocalDate endDate;
    private MonthChangedListener callback;
    private HorizontalDatePickerViewHolder.OnDateItemClickListener listener;
    private Context context;
    /**
     * Null means nothing is highlighted; otherwise this is an adapter position, which is also the
     * number of days after beginDate.
     */
    private Integer selectedPosition = null;

    public HorizontalDatePickerAdapter(Context context, Integer selectedPosition, MonthChangedListener callback) {
        this.callback = callback;
        beginDate = new LocalDate();
        this.context = context;
        callback.onMonthChanged(beginDate);
        this.selectedPosition = selectedPosition;
    }

    public void setListener(HorizontalDatePickerViewHolder.OnDateItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The month is 1-based, as Joda's LocalDate expects; nothing here refreshes the adapter, so
     * callers must do that after changing the range.
     */
    public void setStartDate(int day, int month, int year) {
        beginDate = new LocalDate(year, month, day);
        callback.onMonthChanged(beginDate);
    }

    public void setEndDate(int day, int month, int year) {
        endDate = new LocalDate(year, month, day);
    }

    @Override
    public HorizontalDatePickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date_picker, null);
        return new HorizontalDatePickerViewHolder(context, inflatedView);
    }

    @Override
    public void onBindViewHolder(final HorizontalDatePickerViewHolder holder, int position) {

        final LocalDate dateTime = beginDate.plusDays(position);
        callback.onMonthChanged(dateTime);
        // Resets to the plain style first, because a recycled holder may still be highlighted from
        // another position.
        holder.styleViewSection(false);
        holder.weekTextView.setText(dateTime.toString("EEE"));
        holder.dateTextView.setText(dateTime.toString("MM") + "月" + dateTime.toString("dd") + "日");
        // Click handlers are attached only when a listener was registered before this bind.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDateSelected(dateTime);
                    selectedPosition = holder.getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }
        if (selectedPosition != null && selectedPosition == holder.getAdapterPosition()) {
            holder.styleViewSection(true);
        }
    }

    @Override
    public int getItemCount() {
        if (endDate != null) {
            // The count is inclusive: a start and end two days apart give 2 + 1 = 3 items. With no
            // end date the list is effectively endless.
            return Days.daysBetween(beginDate, endDate).getDays() + 1;
        } else {
            return Integer.MAX_VALUE;
        }
    }

    public LocalDate getBeginDate() {
        return beginDate;
    }

    public void setSelectedPosition(Integer selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
