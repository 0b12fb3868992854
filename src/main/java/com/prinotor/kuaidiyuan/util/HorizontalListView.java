/*
 * Keeps every adapter row as a laid-out child at once, so scrolling only moves the view's scrollX,
 * clamped to 0..mMaxScrollX. A new adapter or a data change sets mDataChanged, and the next
 * onMeasure or onLayout rebuilds the children through fillChildren. onLayout then places the rows,
 * recomputes the content width and the scroll limit, and applies any pending setSelection.
 * onInterceptTouchEvent takes a gesture over once it moves past the touch slop or starts during a
 * fling. onTouchEvent then drags, starts a Scroller fling on release, or turns a still tap into an
 * item click, and computeScroll steps the fling each frame through the same clamp.
 */
package com.prinotor.kuaidiyuan.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.prinotor.kuaidiyuan.R;

/**
 * A list laid out left to right: every row of the adapter is a child, placed one after the other
 * with the divider between them. The strip scrolls by dragging (and flinging) sideways; a tap on a
 * row that does not handle the touch itself is reported to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	/** android:requiresFadingEdge="horizontal" */
	private static final int FADING_EDGE_HORIZONTAL = 0x1000;

	private ListAdapter mAdapter;
	/**
	 * Set by setAdapter and by the adapter's onChanged. While it is true the children no longer
	 * match the adapter, and the next measure or layout rebuilds them.
	 */
	private boolean mDataChanged;
	private Drawable mDivider;
	private int mDividerWidth;
	/**
	 * Largest allowed scrollX: content width minus view width, never below 0, recomputed in every
	 * onLayout.
	 */
	private int mMaxScrollX;
	private int mContentWidth;
	/**
	 * Row that applyPendingSelection should scroll to, with mPendingItemWidth as the row width; -1
	 * means none is pending.
	 */
	private int mPendingPosition = -1;
	private int mPendingItemWidth;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinFlingVelocity;
	private int mMaxFlingVelocity;
	private float mDownX;
	/**
	 * Previous x while dragging, so each move scrolls by the difference since the last event.
	 */
	private float mLastX;
	/**
	 * True once the gesture is a sideways drag; the view then owns it, and a release becomes a
	 * fling instead of a tap.
	 */
	private boolean mDragging;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
		mDivider = a.getDrawable(R.styleable.HorizontalListView_android_divider);
		// Without the attribute, the divider width is the drawable's intrinsic width, or 0 when
		// there is no drawable or its intrinsic width is negative (-1 for a plain color).
		mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth,
				mDivider == null ? 0 : Math.max(0, mDivider.getIntrinsicWidth()));
		// -1 marks the attribute as unset, which keeps the platform's default fading edge length.
		int fadingEdgeLength = a.getDimensionPixelSize(
				R.styleable.HorizontalListView_android_fadingEdgeLength, -1);
		if (fadingEdgeLength >= 0) {
			setFadingEdgeLength(fadingEdgeLength);
		}
		int requiresFadingEdge = a.getInt(R.styleable.HorizontalListView_android_requiresFadingEdge, 0);
		setHorizontalFadingEdgeEnabled((requiresFadingEdge & FADING_EDGE_HORIZONTAL) != 0);
		a.recycle();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Old children come from another adapter, so they are dropped rather than reused as
		// convert views, and the scroll position and any fling restart at 0.
		removeAllViewsInLayout();
		mScroller.forceFinished(true);
		scrollTo(0, 0);
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		View child = getChildAt(position);
		// Takes the row width from the child currently at that index, or 0 before it exists; with
		// 0, only dividers and padding add to the target.
		setSelection(position, child == null ? 0 : child.getWidth());
	}

	/**
	 * Scrolls so that the row at position, whose rows are itemWidth wide, ends at the right edge
	 * of the strip (or as far as the strip can scroll). Before the first layout it is applied by
	 * that layout.
	 */
	public void setSelection(int position, int itemWidth) {
		mPendingPosition = position;
		mPendingItemWidth = itemWidth;
		// Applies the selection now only when the view is sized and its rows are current;
		// otherwise onLayout applies it once mMaxScrollX is known.
		if (getWidth() > 0 && !mDataChanged && !isLayoutRequested()) {
			applyPendingSelection();
		} else {
			requestLayout();
		}
	}

	private void applyPendingSelection() {
		if (mPendingPosition < 0)
			return;
		// Right edge of the row plus right padding. With no padding, width 100, divider 10 and
		// position 2: 3*100 + 2*10 = 320, so a 200-wide view scrolls to 120 if mMaxScrollX allows.
		int right = getPaddingLeft() + (mPendingPosition + 1) * mPendingItemWidth
				+ mPendingPosition * mDividerWidth + getPaddingRight();
		// Cleared before scrolling so a later layout does not apply it again.
		mPendingPosition = -1;
		mScroller.forceFinished(true);
		scrollToClamped(right - getWidth());
	}

	private void scrollToClamped(int x) {
		scrollTo(Math.max(0, Math.min(x, mMaxScrollX)), 0);
	}

	/** Makes one child per row of the adapter, reusing the old children as convert views. */
	private void fillChildren() {
		// Cleared first, so a layout that follows a measure in the same pass does not rebuild the
		// rows a second time.
		mDataChanged = false;
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		if (mAdapter == null)
			return;
		// Reuse is limited to a single view type, because with several types the old view at index
		// i may not suit row i.
		boolean reuse = mAdapter.getViewTypeCount() == 1;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View convertView = reuse && i < old.length ? old[i] : null;
			View child = mAdapter.getView(i, convertView, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			addViewInLayout(child, -1, params, true);
		}
	}

	private void measureChildren(int heightMeasureSpec) {
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// A fixed width is measured exactly; WRAP_CONTENT and MATCH_PARENT (both negative) are
			// measured unconstrained, since the strip sets no width limit on a row.
			int childWidthSpec = params.width >= 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding, params.height);
			child.measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			fillChildren();
		}
		measureChildren(heightMeasureSpec);
		int maxChildHeight = 0;
		int contentWidth = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
			// Dividers sit only between rows, so n rows add n-1 divider widths.
			contentWidth += child.getMeasuredWidth() + (i > 0 ? mDividerWidth : 0);
		}
		int height = maxChildHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mDataChanged) {
			fillChildren();
			// Covers a data change that arrived after measuring; the new rows are measured against
			// this view's own height.
			measureChildren(MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
		}
		int x = getPaddingLeft();
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (i > 0) {
				x += mDividerWidth;
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		mContentWidth = x + getPaddingRight();
		// Example: 5 rows of 100 with 10-wide dividers and no padding give a content width of 540,
		// so a 300-wide view gets mMaxScrollX 240.
		mMaxScrollX = Math.max(0, mContentWidth - (right - left));
		applyPendingSelection();
		// Re-clamps the current scroll, for example after the content got shorter than the old
		// scroll position.
		scrollToClamped(getScrollX());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDivider != null && mDividerWidth > 0) {
			for (int i = 0; i < getChildCount() - 1; i++) {
				View child = getChildAt(i);
				// Each divider fills the gap to the right of a child, inside the vertical padding;
				// the last child gets none.
				mDivider.setBounds(child.getRight(), getPaddingTop(), child.getRight() + mDividerWidth,
						getHeight() - getPaddingBottom());
				mDivider.draw(canvas);
			}
		}
	}

	@Override
	protected int computeHorizontalScrollRange() {
		// Keeps the range at least as large as the extent (the view width), even when the content
		// is narrower.
		return Math.max(mContentWidth, getWidth());
	}

	@Override
	protected int computeHorizontalScrollOffset() {
		return getScrollX();
	}

	@Override
	protected int computeHorizontalScrollExtent() {
		return getWidth();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollToClamped(mScroller.getCurrX());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mLastX = mDownX;
			// a touch during a fling stops it and keeps dragging
			mDragging = !mScroller.isFinished();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the finger passes the slop, returning true sends the children a CANCEL, and the
			// rest of the gesture goes to onTouchEvent.
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				// The drag starts from this point, so the distance covered inside the slop does
				// not scroll the content.
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// onInterceptTouchEvent has already taken the down point and stopped a fling
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
			}
			if (mDragging) {
				if (getParent() != null) {
					// Stops parents from intercepting the rest of this drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// A finger moving left raises scrollX: a move from x 200 to x 150 scrolls the
				// content by 50.
				scrollToClamped(getScrollX() + (int) (mLastX - ev.getX()));
				mLastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				int velocity = (int) mVelocityTracker.getXVelocity();
				if (Math.abs(velocity) > mMinFlingVelocity) {
					// The velocity is negated because the content moves against the finger; the
					// fling range 0..mMaxScrollX matches the clamp.
					mScroller.fling(getScrollX(), 0, -velocity, 0, 0, mMaxScrollX, 0, 0);
					postInvalidate();
				}
			} else {
				// Hit-tests in content coordinates, so the scroll offset is added to the touch x.
				int position = positionAt((int) ev.getX() + getScrollX(), (int) ev.getY());
				if (position != INVALID_POSITION) {
					// The child index equals the adapter position, because fillChildren adds one
					// child per row in order.
					performItemClick(getChildAt(position), position, mAdapter.getItemId(position));
				}
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			return true;
		}
		return true;
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private int positionAt(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Right and bottom edges are exclusive, so a tap in a divider gap or in the padding
			// gives INVALID_POSITION.
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				return i;
			}
		}
		return INVALID_POSITION;
	}
}
