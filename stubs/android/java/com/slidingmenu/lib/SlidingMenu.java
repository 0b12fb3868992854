// Stand-in for jfeinstein10's SlidingMenu (com.slidingmenu.lib.SlidingMenu), written from this
// app's one caller (third_party_util/SlidingMenuMethod): attached to an activity it takes over the
// activity's content; toggle() (or, in TOUCHMODE_FULLSCREEN, a horizontal swipe) slides the
// content to the right over 250 ms to reveal the menu behind it on the left, fading the menu in
// by the fade degree, and slides it back to hide the menu again.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    private static final long DURATION = 250;

    private final FrameLayout mMenuFrame;
    private final FrameLayout mContentFrame;
    private int mBehindWidth;
    private float mFadeDegree;
    private boolean mTouchFullscreen;
    private boolean mMenuShowing;
    private float mDownX;
    private final int mTouchSlop;

    public SlidingMenu(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBehindWidth = getResources().getDisplayMetrics().widthPixels / 2;
        mMenuFrame = new FrameLayout(context);
        mMenuFrame.setVisibility(INVISIBLE);
        addView(mMenuFrame, new LayoutParams(mBehindWidth, LayoutParams.MATCH_PARENT));
        mContentFrame = new FrameLayout(context);
        addView(mContentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The menu slides in from the left: LEFT is the one mode this stand-in has. */
    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int touchMode) {
        // Any mode other than TOUCHMODE_FULLSCREEN turns swipes off here; in SlidingMenu,
        // TOUCHMODE_MARGIN still opens the menu by a swipe from the screen edge.
        mTouchFullscreen = touchMode == TOUCHMODE_FULLSCREEN;
    }

    /** No shadow drawable is set by the app, so there is no shadow to size. */
    public void setShadowWidthRes(int resId) {
    }

    /** The menu is as wide as the screen less this offset. */
    public void setBehindOffsetRes(int resId) {
        setBehindWidth(getResources().getDisplayMetrics().widthPixels
                - getResources().getDimensionPixelSize(resId));
    }

    public void setBehindWidth(int width) {
        mBehindWidth = width;
        mMenuFrame.getLayoutParams().width = width;
        mMenuFrame.requestLayout();
    }

    public void setFadeDegree(float fadeDegree) {
        mFadeDegree = fadeDegree;
    }

    /** Moves the activity's content view into this menu and puts the menu in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored, and the menu always takes the content view's place as
        // SLIDING_CONTENT does; SLIDING_WINDOW in SlidingMenu takes over the whole window instead.
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        mContentFrame.addView(content);
        contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        mMenuFrame.removeAllViews();
        mMenuFrame.addView(LayoutInflater.from(getContext()).inflate(layoutResId, mMenuFrame, false));
    }

    public void toggle() {
        if (mMenuShowing) {
            mMenuShowing = false;
            mContentFrame.animate().translationX(0).setDuration(DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (!mMenuShowing) {
                        mMenuFrame.setVisibility(INVISIBLE);
                    }
                }
            });
        } else {
            mMenuShowing = true;
            mMenuFrame.setVisibility(VISIBLE);
            mMenuFrame.setAlpha(1 - mFadeDegree);
            mMenuFrame.animate().alpha(1).setDuration(DURATION);
            mContentFrame.animate().translationX(mBehindWidth).setDuration(DURATION);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return swipeToggles(e.getX() - mDownX);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && swipeToggles(e.getX() - mDownX)) {
            toggle();
        }
        return mTouchFullscreen;
    }

    /** A swipe to the right opens the closed menu, a swipe to the left closes the open one. */
    private boolean swipeToggles(float dx) {
        return mTouchFullscreen && (mMenuShowing ? dx < -mTouchSlop : dx > mTouchSlop);
    }
}
