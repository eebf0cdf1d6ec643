/*
 * Lists wallet transactions in a RecyclerView, one item_wallet_transaction row per
 * WalletTransaction in BaseAdapter's data. Each row shows the id, creation time, type name and
 * description as they are. Income, expense and balance go through Double.valueOf and are formatted
 * to two decimal places.
 */
package com.quavora.scrat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavora.scrat.R;
import com.quavora.scrat.response.vo.WalletTransaction;

import java.util.List;

public class WalletTransactionAdapter extends BaseAdapter<WalletTransaction, WalletTransactionAdapter.TransactionViewHolder> {
    public WalletTransactionAdapter(List<WalletTransaction> data, Context context) {
        super(data, context);
        // context is not declared here, so this sets the field inherited from BaseAdapter again
        // after the super call.
        this.context = context;
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_transaction, null);
        return new TransactionViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        WalletTransaction transaction = getItem(position);
        holder.idTextView.setText(transaction.id);
        holder.dateTextView.setText(transaction.createTime);
        holder.typeTextView.setText(transaction.typeName);
        holder.descTextView.setText(transaction.description);
        // "%.2f" rounds to two places in the default locale, e.g. 12.5 shows as "12.50", or
        // "12,50" where the locale uses a decimal comma.
        holder.incomeTextView.setText(String.format("%.2f", Double.valueOf(transaction.incomeAmount)));
        holder.expenseTextView.setText(String.format("%.2f", Double.valueOf(transaction.expenseAmount)));
        holder.balanceTextView.setText(String.format("%.2f", Double.valueOf(transaction.balance)));
    }

    @Override
    public int getItemCount() {
        // The count comes straight from data, which therefore must not be null.
        return data.size();
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder {
        TextView idTextView;
        TextView dateTextView;
        TextView typeTextView;
        TextView descTextView;
        TextView incomeTextView;
        TextView expenseTextView;
        TextView balanceTextView;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            // The ids use the item_balance prefix, and item_balance_amount fills the balance
            // column.
            idTextView = (TextView) itemView.findViewById(R.id.item_balance_id);
            dateTextView = (TextView) itemView.findViewById(R.id.item_balance_date);
            typeTextView = (TextView) itemView.findViewById(R.id.item_balance_type);
            descTextView = (TextView) itemView.findViewById(R.id.item_balance_description);
            incomeTextView = (TextView) itemView.findViewById(R.id.item_balance_income);
            expenseTextView = (TextView) itemView.findViewById(R.id.item_balance_expense);
            balanceTextView = (TextView) itemView.findViewById(R.id.item_balance_amount);
        }
    }
}
