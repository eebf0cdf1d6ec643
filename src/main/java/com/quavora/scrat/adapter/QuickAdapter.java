/*
 * Lets a subclass supply only a row layout and a convert step. onCreateViewHolder inflates the
 * layout from getLayoutId into a plain VH, and onBindViewHolder passes the row's item and position
 * to convert. A null list shows as empty.
 */
package com.quavora.scrat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter whose subclass names the row layout and fills each row in convert.
 */
public abstract class QuickAdapter<T> extends RecyclerView.Adapter<QuickAdapter.VH> {
    private List<T> mData;

    public QuickAdapter(List<T> data) {
        mData = data;
    }

    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public abstract int getLayoutId(int viewType);

    public abstract void convert(VH holder, T data, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        return new VH(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        convert(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        public VH(View itemView) {
            super(itemView);
        }

        /**
         * Searches the row's views on every call; nothing is cached.
         */
        public View getView(int id) {
            return itemView.findViewById(id);
        }
    }
}
