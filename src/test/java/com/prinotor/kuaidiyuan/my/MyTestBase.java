package com.prinotor.kuaidiyuan.my;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prinotor.kuaidiyuan.CourierTestBase;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Courier 1001 (verified, station ST001, 128.50 yuan, no bank card) is logged in. */
abstract class MyTestBase extends CourierTestBase {

	/**
	 * Set before every test; subclasses pass it as a Context and use its cache dir.
	 */
	protected Application app;

	@Before
	public void loggedIn() {
		app = RuntimeEnvironment.getApplication();
		// The api's data is keyed by this id, so it must match the "1001" entry that mine() reads.
		SharedPreferencesUtils.setParam(app, "CourierID", "1001");
		SharedPreferencesUtils.setParam(app, "CourierAccount", "13800138000");
		SharedPreferencesUtils.setParam(app, "CourierPassword", "123456");
	}

	/** The courier's entry in the stand-in's "my" state. */
	protected JsonObject mine() {
		return api.seed("my").getAsJsonObject("couriers").getAsJsonObject("1001");
	}

	/**
	 * Reads the text now shown; callers that wait for a network answer poll this through waitFor.
	 */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Rows the list's own adapter holds (without header/footer views); -1 before it has one. */
	protected static int rows(ListView list) {
		// A list with header or footer views wraps its adapter, so the wrapped count leaves those
		// views out.
		if (list.getAdapter() instanceof HeaderViewListAdapter) {
			return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
		}
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	/** A finger pulling the view down (dy > 0) or up (dy < 0). */
	protected static void pull(View v, int dy) {
		// One gesture of DOWN, two MOVEs and UP, 50 ms apart; x=50, y=300 fit the pulled views.
		// With dy=-400 the finger ends at y=-100.
		long t = SystemClock.uptimeMillis();
		int x = 50, y = 300;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
