/*
 * Keeps a RecyclerView adapter's rows in the caller's own list and turns taps on a row's item view
 * into position-based callbacks on one OnItemClickListener. Subclasses get this wiring by calling
 * onBindViewHolder from their own.
 */
package com.quavora.scrat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * Base of the list adapters: holds the rows in data and reports item clicks.
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> data;
    protected Context context;
    private OnItemClickListener mOnItemClickListener;

    public BaseAdapter(List<T> data, Context context) {
        this.data = data;
        this.context = context;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /**
     * Changes the caller's list in place and does not notify the RecyclerView, so the caller must
     * trigger the redraw.
     */
    public void clear() {
        data.clear();
    }

    public void addAll(List<T> list) {
        data.addAll(list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Wires the item view's click and long click to the listener; subclasses call it first.
     */
    @Override
    public void onBindViewHolder(VH holder, final int position) {
        // The position is captured at bind time, so it is the row's position when it was last
        // bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(v, position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press so no click follows; with no listener,
                // false leaves the view's default handling.
                if (mOnItemClickListener == null) return false;
                mOnItemClickListener.onItemLongClick(v, position);
                return true;
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
