package com.prinotor.kuaidiyuan.picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.prinotor.kuaidiyuan.R;

import java.util.ArrayList;

/**
 * One wheel column: the texts of setData stacked in rows of unitHight, the selected one in the
 * middle between two lines. Dragging up or down rolls the column (selecting reports the row under
 * the middle as it changes); on release it settles on the nearest row and reports endSelect. A tap
 * on a row above or below the middle selects that row.
 */
public class ScrollerNumberPicker extends View {

	private ArrayList<String> dataList = new ArrayList<String>();
	/** index of the selected row */
	private int selected;
	/** how far the column is rolled: selected * unitHeight when at rest */
	private float scrollY;

	private int normalTextColor;
	private float normalTextSize;
	private int selectedTextColor;
	private float selectedTextSize;
	private int unitHeight;
	private int itemNumber;
	private int maskHeight;

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();
	private Paint maskPaint = new Paint();

	private OnSelectListener onSelectListener;

	private int touchSlop;
	private float downY;
	private float lastY;
	private boolean dragging;
	private int reportedIndex = -1;

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
		normalTextColor = a.getColor(R.styleable.NumberPicker_normalTextColor, 0xff999999);
		normalTextSize = a.getDimension(R.styleable.NumberPicker_normalTextSize, 14 * scaledDensity);
		selectedTextColor = a.getColor(R.styleable.NumberPicker_selecredTextColor, 0xff333333);
		selectedTextSize = a.getDimension(R.styleable.NumberPicker_selecredTextSize, 18 * scaledDensity);
		unitHeight = (int) a.getDimension(R.styleable.NumberPicker_unitHight, 40 * density);
		itemNumber = a.getInt(R.styleable.NumberPicker_itemNumber, 5);
		linePaint.setColor(a.getColor(R.styleable.NumberPicker_lineColor, 0xffdddddd));
		maskHeight = (int) a.getDimension(R.styleable.NumberPicker_maskHight, unitHeight);
		a.recycle();
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setStrokeWidth(Math.max(1, density));
		maskPaint.setColor(0x99ffffff);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setData(ArrayList<String> list) {
		dataList = list;
		if (selected >= dataList.size()) {
			selected = 0;
		}
		scrollY = selected * unitHeight;
		reportedIndex = selected;
		invalidate();
	}

	public void setDefault(int index) {
		if (index < 0 || index >= dataList.size())
			return;
		selected = index;
		scrollY = selected * unitHeight;
		reportedIndex = selected;
		invalidate();
	}

	public int getSelected() {
		return selected;
	}

	public String getSelectedText() {
		if (selected < 0 || selected >= dataList.size())
			return "";
		return dataList.get(selected);
	}

	public int getListSize() {
		return dataList.size();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
					getResources().getDisplayMetrics()));
		}
		setMeasuredDimension(width, resolveSize(unitHeight * itemNumber, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		int nearest = nearestIndex();
		for (int i = 0; i < dataList.size(); i++) {
			float rowCenter = centerY + i * unitHeight - scrollY;
			if (rowCenter < -unitHeight || rowCenter > getHeight() + unitHeight)
				continue;
			boolean isSelected = i == nearest;
			textPaint.setColor(isSelected ? selectedTextColor : normalTextColor);
			textPaint.setTextSize(isSelected ? selectedTextSize : normalTextSize);
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			float baseline = rowCenter - (fm.ascent + fm.descent) / 2;
			canvas.drawText(dataList.get(i), centerX, baseline, textPaint);
		}
		float top = centerY - unitHeight / 2f;
		float bottom = centerY + unitHeight / 2f;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
		// the rows near the top and bottom edges are dimmed
		int mask = Math.min(maskHeight, (int) top);
		if (mask > 0) {
			canvas.drawRect(0, 0, getWidth(), mask, maskPaint);
			canvas.drawRect(0, getHeight() - mask, getWidth(), getHeight(), maskPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dataList.isEmpty())
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			lastY = downY;
			dragging = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
				dragging = true;
				lastY = event.getY();
			}
			if (dragging) {
				float max = (dataList.size() - 1) * unitHeight;
				scrollY = Math.max(0, Math.min(max, scrollY + (lastY - event.getY())));
				lastY = event.getY();
				int index = nearestIndex();
				if (index != reportedIndex) {
					reportedIndex = index;
					if (onSelectListener != null) {
						onSelectListener.selecting(index, dataList.get(index));
					}
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				settle(nearestIndex());
			} else {
				// a tap: the row under the finger, counted from the middle row
				int steps = Math.round((event.getY() - getHeight() / 2f) / unitHeight);
				settle(Math.max(0, Math.min(dataList.size() - 1, selected + steps)));
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			settle(nearestIndex());
			dragging = false;
			return true;
		}
		return true;
	}

	private int nearestIndex() {
		if (dataList.isEmpty())
			return 0;
		int index = Math.round(scrollY / unitHeight);
		return Math.max(0, Math.min(dataList.size() - 1, index));
	}

	/** Comes to rest on index and reports it. */
	private void settle(int index) {
		selected = index;
		scrollY = index * unitHeight;
		reportedIndex = index;
		invalidate();
		if (onSelectListener != null) {
			onSelectListener.endSelect(index, dataList.get(index));
		}
	}

	public interface OnSelectListener {
		void endSelect(int id, String text);

		void selecting(int id, String text);
	}
}
