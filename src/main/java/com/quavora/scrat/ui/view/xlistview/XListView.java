/*
 * Extends ListView with a pull-down refresh header and a tap or pull-up load-more footer, both
 * TextViews inside wrapper layouts. onTouchEvent tracks raw Y between moves. At the top of the
 * list, downward drags grow the header with damping, and on release a height of at least mTrigger
 * starts a refresh while anything less collapses it. At the end of the list, upward travel
 * collects in mPullUp, and more than mTrigger on release starts a load. mPullRefreshing and
 * mPullLoading keep each callback from firing again until stopRefresh or setPullLoadEnable clears
 * them.
 */
package com.quavora.scrat.ui.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and load more (pull up at the end, or tap the footer). The
 * header and footer are built in code. The listener is told onRefresh/onLoadMore; stopRefresh or
 * setPullLoadEnable ends them.
 */
public class XListView extends ListView {
    private TextView mHeaderText;
    private TextView mFooterText;
    private IXListViewListener mListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = true;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    /**
     * -1 means no tracked gesture; it is reset on every action other than DOWN and MOVE.
     */
    private float mLastY = -1;
    /**
     * Upward finger travel in pixels, summed only while the last row is visible, for the current
     * gesture.
     */
    private float mPullUp;
    /**
     * Threshold in pixels (60dp), used both for releasing the header into a refresh and for
     * pulling up past the end into a load.
     */
    private int mTrigger;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 2.0 this is 120px, which makes the footer padding below 30px at top and
        // bottom.
        mTrigger = (int) (60 * getResources().getDisplayMetrics().density);

        // The header's text has height 0 until pulled; a wrapper keeps ListView from measuring it
        // as wrap_content.
        LinearLayout header = new LinearLayout(context);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        header.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Added with null data and not selectable, so the header is not a clickable list item.
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        mFooterText.setPadding(0, mTrigger / 4, 0, mTrigger / 4);
        mFooterText.setText("查看更多");
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Collapses a visible header, but mPullRefreshing is left as it is, so a running refresh
        // still needs stopRefresh.
        if (!enable) setHeaderHeight(0);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Both enabling and disabling clear a pending load and reset the footer text, so a caller
        // can end a load this way.
        mPullLoading = false;
        mFooterText.setText("查看更多");
        mFooterText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /**
     * Ends a refresh, and a load too, since the callers end both with this call.
     */
    public void stopRefresh() {
        // Cleared before the resize so that setHeaderHeight writes the idle label again.
        mPullRefreshing = false;
        setHeaderHeight(0);
        mPullLoading = false;
        mFooterText.setText("查看更多");
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
        // Negative heights clamp to 0, which a quick upward move on a partly open header produces.
        lp.height = Math.max(0, height);
        mHeaderText.setLayoutParams(lp);
        // During a refresh the label is left alone; otherwise it switches to the release prompt
        // once the height reaches mTrigger.
        if (!mPullRefreshing) mHeaderText.setText(height >= mTrigger ? "松开刷新" : "下拉刷新");
    }

    private void startLoadMore() {
        // Blocks a second load while one is pending, whether it comes from a footer tap or a
        // pull-up.
        if (!mEnablePullLoad || mPullLoading) return;
        mPullLoading = true;
        mFooterText.setText("正在加载...");
        if (mListener != null) mListener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE with no tracked start takes its own position as the baseline, so its
                // delta is 0.
                if (mLastY == -1) mLastY = ev.getRawY();
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int height = mHeaderText.getLayoutParams().height;
                // Takes the gesture only while the first row is visible and the header is already
                // open or the finger moves down. Returning true skips ListView's own scrolling for
                // that move.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
                    // Damped by 1.8: a 90px drag down adds 50px to the header, and moving up
                    // shrinks it again.
                    setHeaderHeight(height + (int) (deltaY / 1.8f));
                    return true;
                }
                // deltaY is negative upward, so subtracting adds the travel: two 40px upward moves
                // at the end give mPullUp 80.
                if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) mPullUp -= deltaY;
                break;
            // Every action other than DOWN and MOVE, such as UP or CANCEL, ends the gesture here.
            default:
                mLastY = -1;
                if (mEnablePullRefresh && !mPullRefreshing && mHeaderText.getLayoutParams().height > 0) {
                    if (mHeaderText.getLayoutParams().height >= mTrigger) {
                        mPullRefreshing = true;
                        mHeaderText.setText("正在刷新...");
                        // Resized after mPullRefreshing is set, so the refreshing label set just
                        // above is kept.
                        setHeaderHeight(mTrigger);
                        if (mListener != null) mListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                // Strictly greater than: with mTrigger at 120, 150px of upward travel at the end
                // starts a load, while 120px does not.
                if (mPullUp > mTrigger) startLoadMore();
                mPullUp = 0;
                break;
        }
        // Events not consumed above still go to ListView, so normal scrolling and row clicks keep
        // working.
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
