/*
 * Exercises four screens: the finished-orders list inside the order tab, one finished order with
 * its fee breakdown, today's finished orders with refresh and paging, and one day's income with
 * its date picker. Tests seed or edit orders through order(...) and api before or between UI
 * steps, then use waitFor until the screens reflect that state. pull with a positive distance
 * refreshes a list, and a negative one loads more. swipeLeft and tapRowBelowMiddle build raw
 * MotionEvents, with distances scaled by the display density.
 */
package com.prinotor.kuaidiyuan.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.activity.CompleteOrderInfo_Activity;
import com.prinotor.kuaidiyuan.activity.CompleteSearch_Activity;
import com.prinotor.kuaidiyuan.activity.PayComplete_Activity;
import com.prinotor.kuaidiyuan.activity.ReceiveOrder_Activity;
import com.prinotor.kuaidiyuan.activity.TodayIncomeInfo_Activity;
import com.prinotor.kuaidiyuan.activity.TodayOrder_Activity;
import com.prinotor.kuaidiyuan.picker.ScrollerNumberPicker;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import courierapi.CourierApi;

/** Finished orders, a finished order, today's orders, one day's income. */
public class FinishedOrdersTest extends OrdersTestBase {

	/**
	 * A month-day pattern, formatted once when the class loads. It is compared with the first
	 * finished row's date header and with the start of the income screen's date.
	 */
	private static final String TODAY = new SimpleDateFormat("MM月dd日").format(new Date());

	/** Finished orders: rows under date headers with amounts, pull down, swipe-delete, the search bar. */
	@Test
	public void finishedOrders() {
		ReceiveOrder_Activity a = orderTab();
		// The finished list view exists only after this tab is chosen, so the wait checks for it
		// before counting its rows.
		a.findViewById(R.id.ReceiveOrder_Complete_RB).performClick();
		waitFor(() -> a.findViewById(R.id.CompleteF_listview) != null
				&& rows((ListView) a.findViewById(R.id.CompleteF_listview)) == 4);
		ListView done = a.findViewById(R.id.CompleteF_listview);
		View first = row(done, 0);
		assertEquals(TODAY, text(first, R.id.item_completef_titleData));
		assertEquals("10:45", text(first, R.id.item_completef_time));
		assertEquals("¥15.0", text(first, R.id.item_completef_price));
		// The date header is hidden on row 1 but shown on row 2, so headers are not repeated on
		// every row.
		assertFalse(shown(row(done, 1).findViewById(R.id.item_completef_titleData)));
		assertEquals("¥20.0", text(row(done, 1), R.id.item_completef_price));
		assertTrue(shown(row(done, 2).findViewById(R.id.item_completef_titleData)));

		// Opens row 0's swipe menu. The next statement clicks the first child of that row's second
		// child view, which deletes O1005 on the server and drops the list from 4 rows to 3.
		swipeLeft(done, 0);
		((ViewGroup) ((ViewGroup) done.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
		waitFor(() -> rows(done) == 3);
		assertTrue(order("O1005").get("removed").getAsBoolean());

		// The server-side removal of O1008 shows only after a pull-down refresh, taking 3 rows to
		// 2.
		order("O1008").addProperty("removed", true);
		pull(a.findViewById(R.id.CompleteF_AbPullToRefreshView), 400);
		waitFor(() -> rows(done) == 2);

		a.findViewById(R.id.CompleteF_searchLL).performClick();
		started(CompleteSearch_Activity.class);
	}

	/** Finished orders answered with no data field: the loading dialog still closes. */
	@Test
	public void finishedOrdersNoData() {
		// The finished endpoint answers success but with a null data field.
		api.on("courier/order/finished_v2", r -> CourierApi.ok(null));
		ReceiveOrder_Activity a = orderTab();
		// Waits for the dialog of the tab's own first load to close, so that the next wait
		// concerns only the finished list's loading dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		a.findViewById(R.id.ReceiveOrder_Complete_RB).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Finished and today's orders where a comma is the decimal separator, and a finished order without a paid time. */
	@Test
	@Config(qualifiers = "de")
	public void rowsInCommaLocale() {
		// Under the "de" qualifier the default locale writes decimals with a comma. Prices must
		// still read "¥15.0" with a point.
		TodayOrder_Activity t = open(TodayOrder_Activity.class, new Intent(app, TodayOrder_Activity.class));
		ListView today = t.findViewById(R.id.TodayOrder_listview);
		waitFor(() -> rows(today) == 3);
		assertEquals("¥15.0", text(row(today, 1), R.id.itemTodayOrder_price));

		// Without a paid time, O1008 must still be built into the list, so all four rows appear
		// and the last one keeps its price.
		order("O1008").remove("paidAt");
		ReceiveOrder_Activity a = orderTab();
		a.findViewById(R.id.ReceiveOrder_Complete_RB).performClick();
		waitFor(() -> a.findViewById(R.id.CompleteF_listview) != null
				&& rows((ListView) a.findViewById(R.id.CompleteF_listview)) == 4);
		ListView done = a.findViewById(R.id.CompleteF_listview);
		assertEquals("¥15.0", text(row(done, 0), R.id.item_completef_price));
		assertEquals("¥10.0", text(row(done, 3), R.id.item_completef_price));
	}

	/**
	 * Touches down 20 px inside the list's right edge and drags left past the menu width. The drag
	 * uses five MOVE events 20 ms apart and an UP at 120 ms. At density 2 the menu is 180 px, so
	 * each step moves (180 + 10) / 5 = 38 px and the finger ends 190 px left of the start. The
	 * method first waits until the row exists and the list has a width, because a zero width would
	 * put the touch outside the list.
	 */
	private static void swipeLeft(ListView list, int position) {
		waitFor(() -> list.getChildCount() > position && list.getWidth() > 0);
		View child = list.getChildAt(position);
		float y = child.getTop() + child.getHeight() / 2f;
		float x = list.getWidth() - 20;
		// 90 dp in pixels; the final UP lands 10 px beyond this distance.
		float menu = 90 * list.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * (menu + 10) / 5, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - menu - 10, y, 0));
	}

	/** A finished order's earnings, numbers, addresses, pictures; the toll row's breakdown. */
	@Test
	public void finishedOrder() {
		// A different order is marked as in hand before O1004 is viewed; the end of the test
		// checks that the value survives.
		SharedPreferencesUtils.setParam(app, "IsStartTask", "O1002");
		CompleteOrderInfo_Activity c = open(CompleteOrderInfo_Activity.class,
				new Intent(app, CompleteOrderInfo_Activity.class).putExtra("OrderID", "O1004"));
		waitFor(() -> text(c, R.id.CompleteOrderInfo_toll).equals("¥19.00"));
		assertEquals("订单号：SF1000000001", text(c, R.id.CompleteOrderInfo_OrderNum));
		assertTrue(text(c, R.id.CompleteOrderInfo_ZmOrderNum).endsWith("O1004"));
		assertEquals("华强北路1002号赛格广场", text(c, R.id.CompleteOrderInfo_pickUpAddress));
		assertEquals("浙江省 杭州市 西湖区", text(c, R.id.CompleteOrderInfo_recipientsCity));
		// The horizontal gallery holds exactly one picture.
		assertEquals(1, ((com.prinotor.kuaidiyuan.util.HorizontalListView) c.findViewById(
				R.id.CompleteOrderInfo_HorizontalListView)).getAdapter().getCount());

		c.findViewById(R.id.CompleteOrderInfo_tollRL).performClick();
		// The Type extra selects the detail use of PayComplete, where the submit button stays
		// hidden.
		Intent breakdown = started(PayComplete_Activity.class);
		assertEquals("订单详情", breakdown.getStringExtra("Type"));
		ActivityController<PayComplete_Activity> screen = Robolectric.buildActivity(PayComplete_Activity.class, breakdown).setup();
		PayComplete_Activity p = screen.get();
		assertEquals("支付宝支付", text(p, R.id.PayComplete_payType));
		assertEquals("+14.00", text(p, R.id.PayComplete_payPrice));
		assertEquals("+3.00", text(p, R.id.PayComplete_Coupon));
		// The paid amount and the coupon, 14.00 + 3.00, make the 17.00 total.
		assertEquals("17.00", text(p, R.id.PayComplete_totalPrice));
		assertFalse(shown(p.findViewById(R.id.PayComplete_subMit)));
		screen.pause().stop().destroy(); // back: only looked at, the order in hand stays
		// Unlike the submit on PayComplete in OrderTaskTest.quoteAndPayment, merely leaving this
		// screen keeps IsStartTask.
		assertEquals("O1002", SharedPreferencesUtils.getParam(app, "IsStartTask", ""));
	}

	/** Today's orders, refresh, load more, a row opens the finished order. */
	@Test
	public void todayOrders() {
		TodayOrder_Activity t = open(TodayOrder_Activity.class, new Intent(app, TodayOrder_Activity.class));
		ListView list = t.findViewById(R.id.TodayOrder_listview);
		waitFor(() -> rows(list) == 3);
		// A cancelled order shows a text in place of a price.
		assertEquals("用户已取消", text(row(list, 0), R.id.itemTodayOrder_price));
		assertEquals("¥15.0", text(row(list, 1), R.id.itemTodayOrder_price));
		com.ab.view.pullview.AbPullToRefreshView pullView = t.findViewById(R.id.TodayOrder_AbPullToRefreshView);
		// Moves to the last row and idles the main looper, so the view is laid out at the list's
		// end before the upward pull that loads more.
		list.setSelection(rows(list) - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		pull(pullView, -400);
		// The footer shows while the next page loads and hides once the reply is in. With nothing
		// more to load, the count stays at 3.
		assertTrue(shown(pullView.getFooterView()));
		waitFor(() -> !shown(pullView.getFooterView()));
		assertEquals(3, rows(list));
		// Giving O1007 the same paid time as O1004 adds it to today's orders, seen after the next
		// refresh as a fourth row.
		order("O1007").addProperty("paidAt", order("O1004").get("paidAt").getAsString());
		// Scrolls back to the top before pulling down to refresh.
		list.scrollListBy(-2000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		pull(pullView, 400);
		waitFor(() -> rows(list) == 4);
		list.performItemClick(row(list, 1), 1, 1);
		// After the refresh, position 1 holds O1005, so the started intent carries that id.
		assertEquals("O1005", started(CompleteOrderInfo_Activity.class).getStringExtra("OrderID"));
	}

	/** Loading more of today's orders: a page the server refused is asked for again; a reply without data adds nothing. */
	@Test
	public void todayOrdersPaging() {
		// Ten copies of O1005 with ids T0 to T9 raise today's orders to 13, more than the first
		// load shows.
		for (int i = 0; i < 10; i++) {
			JsonObject o = order("O1005").deepCopy();
			o.addProperty("order_id", "T" + i);
			api.seed("orders").getAsJsonArray("orders").add(o);
		}
		TodayOrder_Activity t = open(TodayOrder_Activity.class, new Intent(app, TodayOrder_Activity.class));
		ListView list = t.findViewById(R.id.TodayOrder_listview);
		com.ab.view.pullview.AbPullToRefreshView pullView = t.findViewById(R.id.TodayOrder_AbPullToRefreshView);
		waitFor(() -> rows(list) == 10);
		// An id the server answers with 401, so the next page request fails.
		SharedPreferencesUtils.setParam(app, "CourierID", "9999"); // answered 401
		loadMore(list, pullView);
		// The refused page adds no rows.
		assertEquals(10, rows(list));
		SharedPreferencesUtils.setParam(app, "CourierID", "1001");
		loadMore(list, pullView);
		// With the id restored, the same page is asked for again and brings the remaining 3 rows,
		// so 10 + 3 = 13.
		assertEquals(13, rows(list));
		// A later reply with a null data field must add nothing and must not throw.
		api.on("courier/today_finished_v2", r -> CourierApi.ok(null));
		loadMore(list, pullView);
		assertEquals(13, rows(list));
	}

	/**
	 * Scrolls to the last row, idles the main looper and pulls up 400 px. It asserts that the
	 * footer appears, then waits for it to hide. A pull that starts no load therefore fails here
	 * instead of passing unnoticed.
	 */
	private static void loadMore(ListView list, com.ab.view.pullview.AbPullToRefreshView pullView) {
		list.setSelection(rows(list) - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		pull(pullView, -400);
		assertTrue(shown(pullView.getFooterView()));
		waitFor(() -> !shown(pullView.getFooterView()));
	}

	/** Today's orders on an empty day: the "no data" row, tapped, opens nothing. */
	@Test
	public void todayOrdersEmpty() {
		// Courier 1002 has no finished orders today.
		SharedPreferencesUtils.setParam(app, "CourierID", "1002");
		TodayOrder_Activity t = open(TodayOrder_Activity.class, new Intent(app, TodayOrder_Activity.class));
		ListView list = t.findViewById(R.id.TodayOrder_listview);
		// An empty day still yields one row, the no-data placeholder.
		waitFor(() -> rows(list) == 1);
		assertTrue(shown(row(list, 0).findViewById(R.id.itemTodayOrder_noData)));
		list.performItemClick(row(list, 0), 0, 0);
		// Tapping the placeholder starts no activity, so the queue of started intents stays empty.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	/** One day's income: today's figures; the 7-day picker (a white popup) reloads them for the picked day. */
	@Test
	public void dayIncome() {
		TodayIncomeInfo_Activity t = open(TodayIncomeInfo_Activity.class, new Intent(app, TodayIncomeInfo_Activity.class));
		waitFor(() -> text(t, R.id.TodayIncome_totalPrice).equals("33.00"));
		assertEquals("2单", text(t, R.id.TodayIncome_orderNum));
		assertEquals("￥32.00", text(t, R.id.TodayIncome_expressFee));
		// The cash, second payment and voucher rows, 15 + 14 + 3, add up to the 32.00 express fee
		// shown above.
		assertEquals("￥15.00", text(t, R.id.TodayIncome_cashPayment));
		assertEquals("￥14.00", text(t, R.id.TodayIncome_alPay));
		assertEquals("￥3.00", text(t, R.id.TodayIncome_voucher));
		assertTrue(text(t, R.id.TodayIncome_date).startsWith(TODAY + " 星期"));

		t.findViewById(R.id.TodayIncome_dateLL).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		// The picker popup must have a white ColorDrawable as its background.
		assertEquals(Color.WHITE, ((ColorDrawable) popup.getBackground()).getColor());
		ScrollerNumberPicker wheel = popup.getContentView().findViewById(R.id.picker_todayincome);
		// Picks a day other than today; after confirm, the figures reload to a 21.00 total from
		// one order.
		tapRowBelowMiddle(wheel);
		popup.getContentView().findViewById(R.id.popupwindow_todayIncomepicker_tv_confirm).performClick();
		waitFor(() -> text(t, R.id.TodayIncome_totalPrice).equals("21.00"));
		assertEquals("1单", text(t, R.id.TodayIncome_orderNum));
		assertEquals("￥20.00", text(t, R.id.TodayIncome_wxPay));
	}

	/**
	 * Taps the wheel at x 10, 40 dp below its vertical centre: DOWN, then UP 50 ms later. It then
	 * idles the main looper so the wheel settles before the caller confirms. At density 2 on a 300
	 * px tall wheel, the tap lands at 150 + 80 = 230 px. It waits for a laid-out height first,
	 * because at height 0 the tap would land only 40 dp from the top.
	 */
	static void tapRowBelowMiddle(ScrollerNumberPicker wheel) {
		waitFor(() -> wheel.getHeight() > 0);
		float y = wheel.getHeight() / 2f + 40 * wheel.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
