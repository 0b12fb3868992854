// Stand-in for andbase's com.ab.view.pullview.AbListViewHeader, written from this app's callers:
// the header row AbPullToRefreshView shows while it waits (a spinning progress bar and "正在刷新...").
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbListViewHeader extends LinearLayout {

    private final ProgressBar progressBar;

    public AbListViewHeader(Context context) {
        super(context);
        progressBar = fill(this, "正在刷新...");
    }

    public void setHeaderProgressBarDrawable(Drawable drawable) {
        progressBar.setIndeterminateDrawable(drawable);
    }

    /** Makes row a hidden, centred row of a small progress bar and the text; returns the progress bar. */
    static ProgressBar fill(LinearLayout row, String text) {
        Context context = row.getContext();
        row.setGravity(Gravity.CENTER);
        int pad = (int) (10 * row.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        row.addView(progressBar);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setPadding(pad, 0, 0, 0);
        row.addView(textView);
        row.setVisibility(GONE);
        return progressBar;
    }
}
