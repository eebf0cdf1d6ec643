/*
 * Grid of picked image paths in three staggered columns; in edit mode it ends with an add tile and
 * shows a delete button on each image. The add tile opens the picker through ImageTools with the
 * current paths preselected. The host Activity must then pass its result to handleActivityResult,
 * which replaces the whole list. Tapping an image opens the preview, and deletions and new results
 * are reported to the OnItemChangedListener.
 */
package com.quavora.common.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.quavora.common.R;
import com.quavora.common.utils.ImageTools;

import java.util.ArrayList;
import java.util.List;

public class SelectPicView extends LinearLayout{
    RecyclerView mRecyclerView;
    Adapter mAdapter;
    /**
     * Limit passed to the picker and used to decide whether the add tile appears; it is read at
     * bind time, so a change shows after the next refresh.
     */
    private int mMaxCount = 9;
    private OnItemChangedListener mOnItemChangedListener;
    private List<String> mShowUrls;

    public SelectPicView(Context context) {
        this(context, null);
    }

    public SelectPicView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectPicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_select_pic, this, true);
        mAdapter = new Adapter();
        mRecyclerView = (RecyclerView) findViewById(R.id.rec_view);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setMaxCount(int count){
        mMaxCount = count;
    }

    public int getMaxCount(){
        return mMaxCount;
    }

    /**
     * A null list is ignored. The list is kept as given, so deletions made after setEditable(true)
     * remove entries from the caller's list; edit mode is switched off so the images display
     * read-only.
     */
    public void setShowImags(List<String> urls){
        if(urls != null){
            mShowUrls = urls;
            mAdapter.setPaths(urls);
            mAdapter.setEditMode(false);
        }
    }

    public void setEditable(boolean editable){
        // setEditMode does not notify, so this refresh redraws the add tile and the delete
        // buttons.
        mAdapter.setEditMode(editable);
        mAdapter.notifyDataSetChanged();
    }

    public List<String> getSelectedPaths(){
        return mAdapter.getPaths();
    }

    public void  handleActivityResult(int requestCode, int resultCode, Intent data){
        // Without a result nothing changes and the listener is not called.
        ArrayList<String> paths = ImageTools.handleActivityResult(requestCode, resultCode, data);
        if(paths != null){
            mAdapter.setPaths(paths);
            if(mOnItemChangedListener != null){
                mOnItemChangedListener.onItemChanged(paths);
            }
        }
    }

    protected void addPic(int selectCount){
        // The picker gets the full limit with the current paths preselected, so its result
        // replaces the list rather than adding to it.
        ImageTools.selectPicture(getContext(), mMaxCount, mAdapter.getPaths());

    }

    protected void onPicClicked(List<String> paths, int position){
        // The list is copied so the preview holds a list of its own.
        ImageTools.preview(getContext(), new ArrayList<>(paths), position);
    }

    public interface OnItemChangedListener{
        void onItemChanged(List<String> paths);
    }

    public void setOnItemChangedListener(OnItemChangedListener onItemChangedListener) {
        mOnItemChangedListener = onItemChangedListener;
    }

    class VH extends RecyclerView.ViewHolder{
        ImageView img;
        ImageView del;

        public VH(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            del = (ImageView) itemView.findViewById(R.id.del);
        }
    }

    class Adapter extends RecyclerView.Adapter<VH>{
        private List<String> mPaths = new ArrayList<>();
        boolean mEditMode = true;

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_pic, parent,false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // Holders are recycled, so the delete button is hidden first and shown again only for
            // images in edit mode.
            holder.del.setVisibility(GONE);
            // A tile shows an image unless edit mode is on, the list is not at the limit, and it
            // is the last position. For example, with limit 9 and 3 paths there are 4 items and
            // position 3 is the add tile, while 9 paths give no add tile.
            int size = mPaths == null ? 0 : mPaths.size();
            // 编辑模式下未选满时，最后一项为添加按钮
            if(!mEditMode || size == mMaxCount || position != getItemCount() - 1){
                final String path = mPaths.get(position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is looked up by path at click time because after a removal the
                        // other holders are not rebound, so their bound position would be stale;
                        // with duplicate paths, indexOf finds the first one.
                        onPicClicked(mPaths, mPaths.indexOf(path));
                    }
                });

                if(mEditMode){
                    holder.del.setVisibility(VISIBLE);
                    holder.del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int index = mPaths.indexOf(path);
                            mPaths.remove(path);
                            notifyItemRemoved(index);
                            // A full list gets its add tile back at the end.
                            if (mPaths.size() == mMaxCount - 1) {
                                notifyItemInserted(mPaths.size());
                            }
                            if(mOnItemChangedListener != null){
                                mOnItemChangedListener.onItemChanged(mPaths);
                            }
                        }
                    });

                }

                Glide.with(holder.img).load(mPaths.get(position)).into(holder.img);
            }else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addPic(mMaxCount - mPaths.size());
                    }
                });
                holder.img.setImageResource(R.drawable.add_pic);
            }
        }

        @Override
        public int getItemCount() {
            int size = mPaths == null ? 0 : mPaths.size();
            // In edit mode one extra item is counted for the add tile, unless the list size equals
            // the limit.
            return mEditMode && size != mMaxCount ? size + 1 : size;
        }

        public List<String> getPaths() {
            return mPaths;
        }

        public void setPaths(List<String> paths) {
            mPaths = paths;
            notifyDataSetChanged();
        }

        public void setEditMode(boolean edit){
            mEditMode = edit;
        }
    }
}
