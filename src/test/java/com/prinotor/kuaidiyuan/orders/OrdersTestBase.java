package com.prinotor.kuaidiyuan.orders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinotor.kuaidiyuan.CourierTestBase;
import com.prinotor.kuaidiyuan.MainActivity;
import com.prinotor.kuaidiyuan.activity.ReceiveOrder_Activity;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Courier 1001 (verified, station ST001 bound) is logged in; the process-wide order state starts as after a login. */
abstract class OrdersTestBase extends CourierTestBase {

	protected Application app;

	@Before
	public void loggedIn() {
		app = RuntimeEnvironment.getApplication();
		SharedPreferencesUtils.setParam(app, "CourierID", "1001");
		// These are static fields, so each test sets them itself instead of inheriting what an
		// earlier test left. Latitude and longitude are set as if a fix had already arrived.
		MainActivity.isReceiveOrderF = false;
		MainActivity.mConfigurationInfoBean = null;
		MainActivity.Latitude = 22.5431;
		MainActivity.Longitude = 114.0579;
	}

	/** The order tab as the TabHost creates it. */
	protected ReceiveOrder_Activity orderTab() {
		return Robolectric.buildActivity(ReceiveOrder_Activity.class).setup().get();
	}

	/** The order tab, then MainActivity opened by a login with the given receiving status (100/101/102). */
	protected ReceiveOrder_Activity orderTabAfterLogin(String status) {
		// The tab is built before MainActivity. The fake server's courier status is set to the
		// Status extra's value so both agree. A non-numeric status makes parseInt throw.
		ReceiveOrder_Activity tab = orderTab();
		api.courier("1001").addProperty("status", Integer.parseInt(status));
		Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("Status", status))
				.setup();
		return tab;
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity the app started, of the given class (others started before it are skipped). */
	protected Intent started(Class<?> type) {
		// Intents queued ahead of the match are removed from the queue, including ones with no
		// component, so a later started() call cannot find them.
		waitFor(() -> {
			Intent i = shadowOf(app).peekNextStartedActivity();
			while (i != null && (i.getComponent() == null || !i.getComponent().getClassName().equals(type.getName()))) {
				shadowOf(app).getNextStartedActivity();
				i = shadowOf(app).peekNextStartedActivity();
			}
			return i != null;
		});
		// peek left the match at the head of the queue; this removes and returns it.
		return shadowOf(app).getNextStartedActivity();
	}

	/** The next intent the app started with the given action (others started before it are skipped). */
	protected Intent startedAction(String action) {
		waitFor(() -> {
			Intent i = shadowOf(app).peekNextStartedActivity();
			// An intent with no action never matches. A null action argument throws here.
			while (i != null && !action.equals(i.getAction())) {
				shadowOf(app).getNextStartedActivity();
				i = shadowOf(app).peekNextStartedActivity();
			}
			return i != null;
		});
		return shadowOf(app).getNextStartedActivity();
	}

	/** Delivers a pass-through message as the push service does. */
	protected void push(String json) {
		// setPackage keeps the broadcast to this app's own receivers.
		app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, json));
	}

	protected JsonObject order(String id) {
		// Returns null when no seeded order has the id, so working() with an unknown id throws
		// NullPointerException.
		for (JsonElement e : api.seed("orders").getAsJsonArray("orders")) {
			if (e.getAsJsonObject().get("order_id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Puts the order in the courier's hands at the given status, as seizing (and binding/quoting) would. */
	protected void working(String id, int status) {
		order(id).addProperty("status", status);
		order(id).addProperty("courierId", "1001");
		// The fake server and the local IsStartTask preference both name this order, so app and
		// server agree on the current task.
		api.courier("1001").addProperty("taskOrderId", id);
		api.courier("1001").addProperty("status", 102);
		SharedPreferencesUtils.setParam(app, "IsStartTask", id);
	}

	/** Runs the main looper for about ms of real time (answers keep arriving; the clock stands). */
	protected static void idleAwhile(long ms) {
		long until = System.currentTimeMillis() + ms;
		// For example, ms 500 returns at the first check after 500 ms of wall time.
		waitFor(() -> System.currentTimeMillis() > until);
	}

	protected static int rows(ListView list) {
		// -1 tells a list with no adapter yet from an empty one (0).
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	/** The row view the list shows at position, bound by its adapter. */
	protected static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row on every call, not the view the
		// list has attached.
		return list.getAdapter().getView(position, null, list);
	}

	/** A finger pulling the view down (dy > 0) or up (dy < 0). */
	protected static void pull(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		// Coordinates are in v's own frame. For dy 120 the finger goes 200 → 260 → 320 and lifts
		// at 320, with the events 50 ms apart.
		int x = 50, y = 200;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}
}
