package com.prinotor.kuaidiyuan.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows a text with every occurrence of a keyword in another colour.
 */
public class ChangeColorTextView_Util extends TextView {

	public ChangeColorTextView_Util(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows text with each occurrence of specifiedTexts in color; a null or empty keyword (or a
	 * null text) shows the text as it is.
	 */
	public void setSpecifiedTextsColor(String text, String specifiedTexts, int color) {
		if (text == null || specifiedTexts == null || specifiedTexts.length() == 0) {
			setText(text);
			return;
		}
		SpannableStringBuilder styled = new SpannableStringBuilder(text);
		int start = text.indexOf(specifiedTexts);
		while (start >= 0) {
			int end = start + specifiedTexts.length();
			styled.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = text.indexOf(specifiedTexts, end);
		}
		setText(styled);
	}
}
