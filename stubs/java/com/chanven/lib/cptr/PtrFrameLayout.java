// Stand-in for the CommonPullToRefresh library (com.chanven.lib.cptr), which no registry here
// serves. A FrameLayout around one content view (the screens put a RecyclerView in it):
// - pull down while the content is at its top and let go past the header height: the handler's
//   onRefreshBegin runs; autoRefresh runs it at once; refreshComplete ends it.
// - load more: once enabled, scrolling the RecyclerView to its end, clicking the footer row
//   (added to a RecyclerAdapterWithHF) calls the listener once until
//   loadMoreComplete(hasMore); hasMore false switches load-more off.
package com.chanven.lib.cptr;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

public class PtrFrameLayout extends FrameLayout {
    private PtrHandler mPtrHandler;
    private OnLoadMoreListener mOnLoadMoreListener;
    private final TextView mHeader;
    private TextView mFooter;
    private RecyclerView mScrollWatched;
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mRefreshing;
    private boolean mLoadMoreEnable;
    private boolean mLoadingMore;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (56 * getResources().getDisplayMetrics().density);
        // The header sits under the content and shows while the content is pulled down.
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setVisibility(INVISIBLE);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight, Gravity.TOP));
    }

    /** The first child that is not the header: the view declared inside this layout. */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeader) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void autoRefresh(boolean atOnce) {
        if (mRefreshing || mPtrHandler == null) {
            return;
        }
        mRefreshing = true;
        showOffset(mHeaderHeight, "正在刷新...");
        mPtrHandler.onRefreshBegin(this);
    }

    public void refreshComplete() {
        mRefreshing = false;
        showOffset(0, "");
    }

    private void showOffset(float offset, String text) {
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
        mHeader.setText(text);
        mHeader.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || mPtrHandler == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return ev.getY() - mDownY > mTouchSlop
                    && mPtrHandler.checkCanDoRefresh(this, getContentView(), mHeader);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || mPtrHandler == null) {
            return super.onTouchEvent(ev);
        }
        float offset = Math.max(0, ev.getY() - mDownY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                showOffset(offset, offset >= mHeaderHeight ? "释放立即刷新" : "下拉刷新");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset >= mHeaderHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    autoRefresh(true);
                } else {
                    showOffset(0, "");
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Turns the load-more trigger on or off; the content's adapter must be set before. */
    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        View content = getContentView();
        if (content instanceof RecyclerView) {
            final RecyclerView list = (RecyclerView) content;
            if (mScrollWatched != list) {
                mScrollWatched = list;
                list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                            performLoadMore();
                        }
                    }
                });
            }
            if (mFooter == null && list.getAdapter() instanceof RecyclerAdapterWithHF) {
                mFooter = new TextView(getContext());
                mFooter.setGravity(Gravity.CENTER);
                mFooter.setMinHeight(mHeaderHeight);
                mFooter.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performLoadMore();
                    }
                });
                ((RecyclerAdapterWithHF) list.getAdapter()).addFooter(mFooter);
            }
        }
        updateFooter();
    }

    /** Asks the listener for the next page, unless load-more is off or already running. */
    private void performLoadMore() {
        if (!mLoadMoreEnable || mLoadingMore || mRefreshing || mOnLoadMoreListener == null) {
            return;
        }
        mLoadingMore = true;
        updateFooter();
        mOnLoadMoreListener.loadMore();
    }

    public void loadMoreComplete(boolean hasMore) {
        mLoadingMore = false;
        setLoadMoreEnable(hasMore);
    }

    private void updateFooter() {
        if (mFooter == null) {
            return;
        }
        RecyclerAdapterWithHF adapter = (RecyclerAdapterWithHF) mScrollWatched.getAdapter();
        if (mLoadingMore) {
            mFooter.setText("正在加载...");
        } else if (mLoadMoreEnable) {
            mFooter.setText("点击加载更多");
        } else {
            // An empty list gets a blank footer: the screen shows its own empty view.
            mFooter.setText(adapter.getAdapter().getItemCount() > 0 ? "没有更多了" : "");
        }
    }
}
