// Stand-in for andbase's com.ab.view.pullview.AbListViewFooter, written from this app's callers:
// the footer row AbPullToRefreshView shows while it waits (a spinning progress bar and "正在加载...").
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class AbListViewFooter extends LinearLayout {

    private final ProgressBar progressBar;

    public AbListViewFooter(Context context) {
        super(context);
        progressBar = AbListViewHeader.fill(this, "正在加载...");
    }

    public void setFooterProgressBarDrawable(Drawable drawable) {
        progressBar.setIndeterminateDrawable(drawable);
    }
}
