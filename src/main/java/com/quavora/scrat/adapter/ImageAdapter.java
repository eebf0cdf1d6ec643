/*
 * Shows one image per URL string through ImageManager, using a failure placeholder when loading
 * fails. Tapping an item first tells the optional item listener its view and position, then opens
 * a preview of that image URL.
 */
package com.quavora.scrat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavora.common.utils.ImageTools;
import com.quavora.scrat.R;
import com.quavora.scrat.manager.ImageManager;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private Context context;
    private List<String> imageUrls;
    private OnItemClickListener onItemClickListener;

    public ImageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole list instead of appending to it; callers must refresh the adapter for the
     * new items to show.
     */
    public void addItems(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, null);
        return new ImageViewHolder(inflatedView, onItemClickListener);
    }

    /**
     * position is captured when the item is bound, so a click reports the index the item had at
     * its last bind.
     */
    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        ImageManager.getInstance().displayCommonImage(imageUrls.get(position), holder.imageView, R.mipmap.bg_photo_fail);
        // If no listener was set before binding, items get no click handler, so no preview opens
        // either.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(holder.itemView, position);
                    ImageTools.preview(context, imageUrls.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list, as before addItems is first called, counts as zero items.
        return imageUrls == null ? 0 : imageUrls.size();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_image);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
