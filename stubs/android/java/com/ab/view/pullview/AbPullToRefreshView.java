// Stand-in for andbase's com.ab.view.pullview.AbPullToRefreshView, written from this app's
// callers: a vertical LinearLayout around its list (the first child in the layout XML). Pulling
// down at least 60dp while the list is at its top shows the header and calls the header-refresh
// listener; pulling up while it is at its end shows the footer and calls the footer-load
// listener. onHeaderRefreshFinish/onFooterLoadFinish hide them again; no new pull starts before.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class AbPullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }

    private final AbListViewHeader mHeaderView;
    private final AbListViewFooter mFooterView;
    private final int mTouchSlop;
    private final int mTrigger;
    private View mContentView;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterLoadListener mOnFooterLoadListener;
    private boolean mPullRefreshEnable = true;
    private boolean mBusy;
    private float mDownY;

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (60 * getResources().getDisplayMetrics().density);
        mHeaderView = new AbListViewHeader(context);
        mFooterView = new AbListViewFooter(context);
        addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContentView = getChildAt(1);
        // the list takes the height left by the header and footer
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.height = 0;
        lp.weight = 1;
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
        mOnHeaderRefreshListener = l;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener l) {
        mOnFooterLoadListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public AbListViewHeader getHeaderView() {
        return mHeaderView;
    }

    public AbListViewFooter getFooterView() {
        return mFooterView;
    }

    public void onHeaderRefreshFinish() {
        mBusy = false;
        mHeaderView.setVisibility(GONE);
    }

    public void onFooterLoadFinish() {
        mBusy = false;
        mFooterView.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return pullDirection(e.getY() - mDownY) != 0;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = e.getY() - mDownY;
            int direction = pullDirection(dy);
            if (direction > 0 && dy >= mTrigger) {
                mBusy = true;
                mHeaderView.setVisibility(VISIBLE);
                mOnHeaderRefreshListener.onHeaderRefresh(this);
            } else if (direction < 0 && -dy >= mTrigger) {
                mBusy = true;
                mFooterView.setVisibility(VISIBLE);
                mOnFooterLoadListener.onFooterLoad(this);
            }
        }
        return true;
    }

    /** 1 for a pull down at the list's top, -1 for a pull up at its end, else 0. */
    private int pullDirection(float dy) {
        if (mBusy) {
            return 0;
        }
        if (dy > mTouchSlop && mPullRefreshEnable && !mContentView.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < -mTouchSlop && !mContentView.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }
}
