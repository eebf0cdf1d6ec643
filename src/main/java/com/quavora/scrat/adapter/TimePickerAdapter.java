/*
 * Shows a single-choice list of BaseResource labels, drawing the selected row blue with white text
 * and the others white with gray text. The selection is an Integer position, null for none, set by
 * the constructor, by setSelectedPosition, or by tapping a row. A tap first calls the
 * OnTimeItemClickListener and then redraws the whole list. addItems must supply the list before
 * anything shows, since the count is zero while it is null. The listener must be set before rows
 * are bound, or their taps are not handled.
 */
package com.quavora.scrat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavora.scrat.R;
import com.quavora.scrat.response.vo.BaseResource;

import java.util.List;

public class TimePickerAdapter extends RecyclerView.Adapter<TimePickerAdapter.TimePickerViewHolder> {
    private Context context;
    /**
     * Null means no row is highlighted; otherwise it is compared with each holder's adapter
     * position.
     */
    private Integer selectedPosition = null;
    private List<BaseResource> timeList;
    private OnTimeItemClickListener onTimeItemClickListener;

    public TimePickerAdapter(Context context, Integer selectedPosition) {
        this.context = context;
        this.selectedPosition = selectedPosition;
    }

    public void addItems(List<BaseResource> list) {
        // Only swaps the list reference without notifying, so the caller has to refresh the view
        // for the new items to appear.
        this.timeList = list;
    }

    @Override
    public TimePickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_picker, null);
        return new TimePickerViewHolder(view, onTimeItemClickListener);
    }

    @Override
    public void onBindViewHolder(final TimePickerViewHolder holder, final int position) {
        holder.textView.setText(timeList.get(position).label);
        // Resets to unselected first, because a recycled holder may still carry the highlight from
        // the row it showed before.
        holder.styleViewSection(false);
        if (onTimeItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTimeItemClickListener.onTimeItemClick(holder.itemView, position);
                    // The selection is read from the holder when the tap happens, and
                    // notifyDataSetChanged rebinds every row so the previous highlight is cleared.
                    selectedPosition = holder.getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }
        // The null check must come first, because comparing a null Integer with an int would throw
        // when it is unboxed.
        if (selectedPosition != null && selectedPosition == holder.getAdapterPosition()) {
            holder.styleViewSection(true);
        }
    }

    @Override
    public int getItemCount() {
        return timeList == null ? 0 : timeList.size();
    }

    public void setOnTimeItemClickListener(OnTimeItemClickListener onTimeItemClickListener) {
        this.onTimeItemClickListener = onTimeItemClickListener;
    }

    public void setSelectedPosition(Integer selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    class TimePickerViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        /**
         * Refers to the same view as RecyclerView.ViewHolder's itemView, which styleViewSection
         * colors.
         */
        public View itemView;

        public TimePickerViewHolder(View itemView, OnTimeItemClickListener onTimeItemClickListener) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.item_time_picker_text);
            this.itemView = itemView;
        }

        public void styleViewSection(boolean selected) {
            itemView.setBackgroundColor(selected ? context.getResources().getColor(R.color.base_blue) : context.getResources().getColor(R.color.white));
            textView.setTextColor(selected ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.gray));
        }


    }

    public interface OnTimeItemClickListener {
        void onTimeItemClick(View view, int position);
    }
}
