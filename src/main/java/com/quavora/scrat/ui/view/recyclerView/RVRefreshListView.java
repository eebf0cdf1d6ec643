/*
 * A divider list that controls an external PtrClassicFrameLayout. setRefreshLayout connects the
 * layout's pull and load-more callbacks to this view's listeners, and the control methods then
 * pass refresh and load-more state on to that layout. Before setRefreshLayout runs, each control
 * method does nothing because it first checks refreshLayout for null. The listeners are read only
 * when a callback fires, so they can be set before or after the layout.
 */
package com.quavora.scrat.ui.view.recyclerView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

public class RVRefreshListView extends RVListView {
    private PtrClassicFrameLayout refreshLayout;
    private RefreshListener refreshListener;
    private LoadMoreListener loadMoreListener;

    public RVRefreshListView(Context context) {
        super(context);
    }

    public RVRefreshListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RVRefreshListView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Calling this a second time points the view at the new layout and installs new handlers on
     * it. The earlier layout keeps the handlers it was given.
     */
    public void setRefreshLayout(PtrClassicFrameLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        this.refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // If no refresh listener is set, a pull is ignored here.
                if (refreshListener != null)
                    refreshListener.onRefresh();
            }
        });

        this.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // If no load-more listener is set, the load-more callback is ignored in the same
                // way.
                if (loadMoreListener != null)
                    loadMoreListener.onLoadMore();
            }
        });
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setRefreshEnable(boolean enable) {
        if (refreshLayout != null)
            refreshLayout.setEnabled(enable);
    }

    public void setLoadMoreEnable(boolean enable) {
        if (refreshLayout != null)
            refreshLayout.setLoadMoreEnable(enable);
    }

    public void startRefresh() {
        if (refreshLayout != null) {
            // autoRefresh(true) is posted to the layout's queue with a 50 ms delay. This method
            // returns at once, and the refresh starts on a later pass of the UI thread.
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh(true);
                }
            }, 50);
        }
    }

    public void setRefreshComplete() {
        if (refreshLayout != null)
            refreshLayout.refreshComplete();
    }

    public void setLoadMoreComplete(boolean hasMore) {
        if (refreshLayout != null)
            refreshLayout.loadMoreComplete(hasMore);
    }


    public interface RefreshListener {
        void onRefresh();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
