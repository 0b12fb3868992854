/*
 * Exercises the wallet screen. The balance is passed in as an integer amount, and the records list
 * is paged by touch pulls that load more, run past the end, and refresh. The withdrawals tab and
 * the FAQ page are also covered. A second test replaces the income-history handler with a counting
 * one, so an empty first page and a failed load-more can be checked, along with the retry on the
 * next pull.
 */
package com.prinotor.kuaidiyuan.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.activity.Sum_Activity;
import com.prinotor.kuaidiyuan.activity.WebViewBase_Activity;

import courierapi.CourierApi;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends MyTestBase {

	/** Balance in yuan; sales records paged (load more, past the end, refresh); withdrawals; FAQ. */
	@Test
	public void recordsArePaged() throws Exception {
		Sum_Activity a = Robolectric.buildActivity(Sum_Activity.class,
				new Intent(app, Sum_Activity.class).putExtra("Money", 12850)).setup().get();
		assertEquals("128.50", text(a, R.id.Sum_SmallChange));
		ListView list = a.findViewById(R.id.Sum_listview);
		View pullView = a.findViewById(R.id.Sum_AbPullToRefreshView);
		waitFor(() -> rows(list) == 10);
		// Selecting position 10, one past the last index 9, scrolls to the end so an upward pull
		// counts as load-more; the idle lets the list lay out first.
		list.setSelection(10);
		shadowOf(Looper.getMainLooper()).idle();
		pull(pullView, -400);
		// The second page adds the remaining 3 sales rows: 10 + 3 = 13.
		waitFor(() -> rows(list) == 13);
		pull(pullView, -400);
		waitFor(() -> "亲！没有更多啦！".equals(ShadowToast.getTextOfLatestToast()));
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// A downward pull at the top refreshes, which replaces the 13 rows with the first page of
		// 10.
		pull(pullView, 400);
		waitFor(() -> rows(list) == 10);

		a.findViewById(R.id.Sum_withdrawBtn).performClick();
		// The withdrawals tab reloads the list with its 2 records, and the newest shows as -50.00.
		waitFor(() -> rows(list) == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("-50.00", ((TextView) row.findViewById(R.id.item_sum_money)).getText().toString());

		a.findViewById(R.id.Sum_SmallChangeExplain).performClick();
		WebViewBase_Activity faq = Robolectric.buildActivity(WebViewBase_Activity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		WebView web = faq.findViewById(R.id.WebViewBase_WebView);
		assertEquals("file:///android_asset/sum_common_problem.html", shadowOf(web).getLastLoadedUrl());
		// Opening the asset fails with an exception if the FAQ file is missing from the assets.
		faq.getAssets().open("sum_common_problem.html").close();
	}

	/** A first page without rows shows nothing; a load-more that fails is asked for again by the next pull. */
	@Test
	public void failedPageIsAskedAgain() {
		// The count is kept in a one-element array so the lambda can change it. Call 1 returns no
		// rows, call 2 the first page, call 3 throws, and call 4 the next page.
		int[] calls = {0};
		api.on("courier/income_history_v2", r -> {
			if (++calls[0] == 3) {
				throw new IOException("down");
			}
			JsonObject data = new JsonObject();
			if (calls[0] > 1) {
				data.add("rows", CourierApi.page(mine().getAsJsonArray("sales"), r));
			}
			return CourierApi.ok(data);
		});
		Sum_Activity a = Robolectric.buildActivity(Sum_Activity.class).setup().get();
		ListView list = a.findViewById(R.id.Sum_listview);
		// The test waits for the loading dialog from call 1 to have been shown and closed.
		waitFor(() -> calls[0] == 1 && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		// -1 means the list never got an adapter because the first page was empty.
		assertEquals(-1, rows(list));
		// The income tab makes call 2, which brings the first 10 rows.
		a.findViewById(R.id.Sum_incomeBtn).performClick();
		waitFor(() -> rows(list) == 10);
		list.setSelection(10);
		shadowOf(Looper.getMainLooper()).idle();
		View pullView = a.findViewById(R.id.Sum_AbPullToRefreshView);
		pull(pullView, -400);
		// Call 3 throws, which shows the no-network retry dialog.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.retry_no_network_dialog) != null);
		pull(pullView, -400);
		// The next pull is call 4; it asks for the same page again, and 3 rows are added, making
		// 13.
		waitFor(() -> rows(list) == 13);
	}
}
