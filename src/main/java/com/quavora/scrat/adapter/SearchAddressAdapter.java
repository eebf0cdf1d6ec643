/*
 * Shows PoiItem search results in an ArrayAdapter list, inflating item_search_address rows that
 * display each item's title and snippet. getView reuses a recycled row when one is passed in,
 * reading its cached ViewHolder from the view tag instead of looking the two TextViews up again.
 */
package com.quavora.scrat.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.quavora.scrat.R;

public class SearchAddressAdapter extends ArrayAdapter<PoiItem> {

    /**
     * Kept for inflating rows in getView, which always uses item_search_address and ignores the
     * resource id handed to the constructor.
     */
    private Context context;

    public SearchAddressAdapter(@NonNull Context context, @LayoutRes int resource) {
        super(context, resource);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_address, parent, false);
            holder = new ViewHolder();
            holder.nameTextView = (TextView) convertView.findViewById(R.id.item_search_address_name);
            holder.detailTextView = (TextView) convertView.findViewById(R.id.item_search_address_detail);
            convertView.setTag(holder);
        } else {
            // Every row this method creates gets its holder through setTag, so a recycled row's
            // tag can be cast back to ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }

        PoiItem address = getItem(position);
        holder.nameTextView.setText(address.getTitle());
        holder.detailTextView.setText(address.getSnippet());
        return convertView;
    }

    class ViewHolder {
        protected TextView nameTextView;
        protected TextView detailTextView;
    }
}
