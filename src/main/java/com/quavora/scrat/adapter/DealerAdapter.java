/*
 * Feeds a ListView with Dealer rows and recycles each row's views through a ViewHolder kept in the
 * row's tag. All rows share the same delete and edit listeners. Each button's tag holds its
 * current position, so a listener can read it back and find the Dealer through getItem.
 */
package com.quavora.scrat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavora.scrat.R;
import com.quavora.scrat.response.vo.Dealer;

import java.util.ArrayList;
import java.util.List;

/**
 * Dealer rows (item_dealer): name, mobile, note, and edit and delete buttons that carry the row
 * position as their tag.
 */
public class DealerAdapter extends android.widget.BaseAdapter {
    private List<Dealer> mList;
    private View.OnClickListener mOnDelete;
    private View.OnClickListener mOnEdit;

    public DealerAdapter(List<Dealer> list, View.OnClickListener onDelete, View.OnClickListener onEdit) {
        mList = list;
        mOnDelete = onDelete;
        mOnEdit = onEdit;
    }

    public void setList(List<Dealer> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, making a new one first when none was set; a list passed to the
     * constructor or setList is changed in place.
     */
    public void addList(List<Dealer> list) {
        if (mList == null) mList = new ArrayList<>();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * List.remove drops the first element equal to dealer, so the match depends on Dealer's
     * equals.
     */
    public void removeItem(Dealer dealer) {
        mList.remove(dealer);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Dealer getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dealer, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Dealer dealer = getItem(position);
        holder.mNameTv.setText(dealer.fullName);
        holder.mPhoneTv.setText(dealer.mobile);
        holder.mRemarkTv.setText(dealer.note);
        // Set on every bind because a recycled row's buttons still hold the position of the row
        // they showed before.
        holder.mDeleteBtn.setTag(position);
        holder.mDeleteBtn.setOnClickListener(mOnDelete);
        holder.mEditBtn.setTag(position);
        holder.mEditBtn.setOnClickListener(mOnEdit);
        return convertView;
    }
}
