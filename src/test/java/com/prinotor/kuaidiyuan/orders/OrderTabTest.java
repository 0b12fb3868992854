/*
 * Covers the home screen and the order tab: its two lists, the day's summary, going on and off
 * duty, new-order and taken-by-other pushes, and their notifications. Server state is held by api
 * and read back through api.courier and order. Pushes are delivered with push, either as raw JSON
 * with a message_type or as payloads built by OrderApi. Tabs come from orderTab or
 * orderTabAfterLogin with a relayed status string. Several tests set the static
 * MainActivity.Latitude to 0.0 to stand for a missing location fix, later give it a value, and
 * idle the main looper for fixed durations to drive timed behaviour.
 */
package com.prinotor.kuaidiyuan.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.prinotor.kuaidiyuan.MainActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.activity.Clearing_Activity;
import com.prinotor.kuaidiyuan.activity.DistributingNode_Activity;
import com.prinotor.kuaidiyuan.activity.OrderInfo_Activity;
import com.prinotor.kuaidiyuan.activity.ReceiveOrder_Activity;
import com.prinotor.kuaidiyuan.bean.PushOrderBean;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import courierapi.CourierApi;
import courierapi.OrderApi;

/** The home screen, the order tab, its summary, going on duty, new orders, duty pushes. */
public class OrderTabTest extends OrdersTestBase {

	/** The home screen: tabs, configuration, status relay, ring teaching, dial-pad toggle, forced logout. */
	@Test
	public void home() {
		// The tab is built before MainActivity, which relays status "100"; the tab's list then
		// shows the on-duty cards.
		ReceiveOrder_Activity tab = orderTab();
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("Status", "100")).setup().get();
		assertEquals(3, ((android.view.ViewGroup) main.findViewById(R.id.main_RadioGroup)).getChildCount());
		// The configuration is a static on MainActivity that is filled asynchronously after the
		// screen is set up.
		waitFor(() -> MainActivity.mConfigurationInfoBean != null);
		ListView list = tab.findViewById(R.id.ReceiveOrderF_listview);
		waitFor(() -> rows(list) == 2);
		assertTrue(shown(tab.findViewById(R.id.ReceiveOrder_stop_order)));

		// A new-order push brings up the ring-teaching overlay, and a tap hides it again.
		push(OrderApi.newOrderPush(api, "O1001"));
		View ring = main.findViewById(R.id.Ring_teaching_LL);
		waitFor(() -> shown(ring));
		ring.performClick();
		assertFalse(shown(ring));

		View distribution = main.findViewById(R.id.main_Distribution_RB);
		// Each click broadcasts com.distribution_receiver with the toggled state, first true and
		// then false. Each getBooleanExtra default is the opposite of the expected value, so a
		// missing extra fails the assert.
		distribution.performClick();
		assertTrue(lastDialPadBroadcast().getBooleanExtra("isDistributionBtnChecked", false));
		distribution.performClick();
		assertFalse(lastDialPadBroadcast().getBooleanExtra("isDistributionBtnChecked", true));

		// Message type 0099 forces a logout, shown in a task dialog.
		push("{\"message_type\":\"0099\"}");
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_task_message) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("您的账户，异地登录", text(d.findViewById(android.R.id.content), R.id.Dialog_task_message));
		// The "?" default tells a stored empty string apart from a missing key. The logout writes
		// empty credentials rather than deleting them.
		assertEquals("", SharedPreferencesUtils.getParam(app, "CourierID", "?"));
		assertEquals("", SharedPreferencesUtils.getParam(app, "CourierPassword", "?"));
	}

	/**
	 * Walks every broadcast the app sent and keeps the last one with the dial-pad action, so it
	 * returns the most recent toggle, or null if there was none.
	 */
	private Intent lastDialPadBroadcast() {
		Intent last = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.distribution_receiver".equals(i.getAction())) {
				last = i;
			}
		}
		return last;
	}

	/** The two lists, the relayed status, stop taking orders. */
	@Test
	public void switchListsAndStop() {
		ReceiveOrder_Activity a = orderTabAfterLogin("100");
		ListView list = a.findViewById(R.id.ReceiveOrderF_listview);
		waitFor(() -> rows(list) == 2);
		View stop = a.findViewById(R.id.ReceiveOrder_stop_order);
		assertTrue(shown(stop));

		// Choosing the finished tab hides the order list. Switching back needs an idle before the
		// list counts as shown again.
		a.findViewById(R.id.ReceiveOrder_Complete_RB).performClick();
		waitFor(() -> a.findViewById(R.id.CompleteF_listview) != null
				&& rows((ListView) a.findViewById(R.id.CompleteF_listview)) == 4);
		ListView done = a.findViewById(R.id.CompleteF_listview);
		assertTrue(done.isShown());
		assertFalse(list.isShown());
		a.findViewById(R.id.ReceiveOrder_ReceiveOrder_RB).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(list.isShown());

		// Stopping sets the courier's server status to 101. The tab then shows the on-duty button
		// and hides the pull-to-refresh view.
		stop.performClick();
		View take = a.findViewById(R.id.ReceiveOrderF_ReceiveOrderBtn);
		waitFor(() -> shown(take));
		assertFalse(shown(stop));
		assertFalse(shown(a.findViewById(R.id.ReceiveOrderF_AbPullToRefreshView)));
		assertEquals(101, api.courier("1001").get("status").getAsInt());
	}

	/** Today's income, date, orders taken, missed, rank. */
	@Test
	public void todaySummary() {
		ReceiveOrder_Activity a = orderTab();
		waitFor(() -> text(a, R.id.ReceiveOrderF_makeMoney).equals("33.00"));
		// The summary date is today in yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(a, R.id.ReceiveOrderF_time));
		assertEquals("3", text(a, R.id.ReceiveOrderF_todayReceiveOrder));
		assertEquals("0", text(a, R.id.ReceiveOrderF_missOrderNum));
		assertEquals("2", text(a, R.id.ReceiveOrderF_areaRanking));
	}

	/** Offline: today's figures are asked again later, not at once; a refresh with no orders says so. */
	@Test
	public void failedAndEmptyAnswers() {
		// Counts every request to today_v2; each one throws IOException to act as offline.
		AtomicInteger asked = new AtomicInteger();
		api.on("courier/today_v2", r -> {
			asked.incrementAndGet();
			throw new java.io.IOException("offline");
		});
		ReceiveOrder_Activity a = orderTabAfterLogin("100");
		ListView list = a.findViewById(R.id.ReceiveOrderF_listview);
		waitFor(() -> rows(list) == 2 && asked.get() > 0);
		// No new request arrives in the 700 ms after this 300 ms pause, so the retry is not
		// immediate. The following 10 s idle must bring at least one more request.
		idleAwhile(300);
		int before = asked.get();
		idleAwhile(700);
		assertEquals(before, asked.get());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitFor(() -> asked.get() > before);

		// An orders reply with a null data field ends the refresh with the "no more" toast.
		api.onCourier("courier/my_orders_v2", (r, c) -> CourierApi.ok(null));
		pull(a.findViewById(R.id.ReceiveOrderF_AbPullToRefreshView), 400);
		waitFor(() -> "亲！没有更多啦!!".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Leaving the tab drops its receiver, and an order tapped before the first fix opens nothing afterwards. */
	@Test
	public void leaveTab() {
		// The static flag is set by hand because the tab is built here without MainActivity.
		MainActivity.isReceiveOrderF = true;
		ActivityController<ReceiveOrder_Activity> tab = Robolectric.buildActivity(ReceiveOrder_Activity.class).setup();
		ListView list = tab.get().findViewById(R.id.ReceiveOrderF_listview);
		waitFor(() -> rows(list) == 2);
		SharedPreferencesUtils.setParam(app, "IsStartTask", "O1002");
		// Latitude 0.0 counts as no fix yet, so the row tap waits for one before opening anything.
		MainActivity.Latitude = 0.0;
		list.performItemClick(row(list, 0), 0, 0);
		// The tab is destroyed before a fix arrives, and its receiver must be unregistered.
		tab.pause().stop().destroy();
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("com.receiveorder_fragment.receiver")));
		MainActivity.Latitude = 22.54;
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// The fix arrives only after destroy, and even after 10 s of idling no activity is
		// started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** On duty -> UPDATASTATUS 100 -> GETORDERLIST's cards. */
	@Test
	public void goOnDuty() {
		ReceiveOrder_Activity a = orderTab();
		View onDuty = a.findViewById(R.id.ReceiveOrderF_ReceiveOrderBtn);
		waitFor(() -> shown(onDuty));
		onDuty.performClick();
		ListView list = a.findViewById(R.id.ReceiveOrderF_listview);
		waitFor(() -> rows(list) == 2);
		assertEquals("福华三路168号国际商会中心", text(row(list, 0), R.id.item_ReceiveOrderF_address));
		assertFalse(shown(onDuty));
		assertTrue(shown(a.findViewById(R.id.ReceiveOrder_stop_order)));
		// Going on duty leaves the courier at status 100 on the server.
		assertEquals(100, api.courier("1001").get("status").getAsInt());
	}

	/** Going on duty answered: 517 opens the station screen; 514 the task dialog, to OrderInfo or (status 3) Clearing. */
	@Test
	public void onDutyAnswers517And514() {
		// An empty station id makes going on duty open the station-binding screen, with a toast
		// asking for a station.
		api.courier("1001").addProperty("stationId", "");
		ReceiveOrder_Activity a = orderTab();
		View onDuty = a.findViewById(R.id.ReceiveOrderF_ReceiveOrderBtn);
		waitFor(() -> shown(onDuty));
		onDuty.performClick();
		assertEquals("请绑定站点", started(DistributingNode_Activity.class).getStringExtra("TitleName"));
		assertEquals("请先绑定站点", ShadowToast.getTextOfLatestToast());

		api.courier("1001").addProperty("stationId", "ST001");
		// working puts O1002 in hand with order status 1; a tab after login with status "102" then
		// shows the task dialog.
		working("O1002", 1);
		ReceiveOrder_Activity busy = orderTabAfterLogin("102");
		View dialog = busy.findViewById(R.id.ReceiveOrderF_DialogRL);
		waitFor(() -> shown(dialog));
		assertEquals("您还有一个订单正在进行中....", text(busy, R.id.Dialog_task_message));
		busy.findViewById(R.id.Dialog_task_subMit).performClick();
		assertEquals("O1002", started(OrderInfo_Activity.class).getStringExtra("OrderID"));

		// quoted (status 3) and no location fix yet: Clearing opens once the fix came, with the quoted fees
		working("O1002", 3);
		// Fees are in cents: 1200 + 100 + 50 = 1350, shown as "12.0" for express and "13.5" in
		// total on Clearing.
		order("O1002").addProperty("transportFee", 1200);
		order("O1002").addProperty("packagingFee", 100);
		order("O1002").addProperty("otherFee", 50);
		// Without a fix, the dialog's tap waits. Setting the latitude and idling 10 s lets
		// Clearing open with Status 3.
		MainActivity.Latitude = 0.0;
		ReceiveOrder_Activity quoted = orderTabAfterLogin("102");
		View quotedDialog = quoted.findViewById(R.id.ReceiveOrderF_DialogRL);
		waitFor(() -> shown(quotedDialog));
		quoted.findViewById(R.id.Dialog_task_subMit).performClick();
		MainActivity.Latitude = 22.54;
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Intent clearing = started(Clearing_Activity.class);
		assertEquals(3, clearing.getIntExtra("Status", 0));
		Clearing_Activity c = open(Clearing_Activity.class, clearing);
		assertEquals("12.0", text(c, R.id.Clearing_expressFee));
		assertEquals("13.5", text(c, R.id.Clearing_totalPrice));
	}

	/** A new-order push adds a card with its sound; taken by someone else marks it; pull to refresh. */
	@Test
	public void newOrders() {
		ReceiveOrder_Activity a = orderTabAfterLogin("100");
		ListView list = a.findViewById(R.id.ReceiveOrderF_listview);
		waitFor(() -> rows(list) == 2);
		push(OrderApi.newOrderPush(api, "O1001"));
		// The new-order push replaces the two cards with a single card for O1001.
		waitFor(() -> rows(list) == 1 && "O1001".equals(((PushOrderBean.PushOrderData) list.getAdapter().getItem(0)).getOrder_id()));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 100 for a new order carries a sound.
		assertNotNull(shadowOf(nm).getNotification(100).sound);

		// A taken-by-other push from courier 1003 marks the card as robbed. Tapping take then
		// toasts, and after a 4 s idle the list reloads to its two cards.
		push(OrderApi.takenByOther(api, "O1001", "1003"));
		waitFor(() -> shown(row(list, 0).findViewById(R.id.item_ReceiveOrderF_robbedOfBtn)));
		View card = row(list, 0);
		card.findViewById(R.id.item_ReceiveOrderF_ReceiveOrderBtn).performClick();
		waitFor(() -> "订单已被其他快递员抢走".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		waitFor(() -> rows(list) == 2);

		// O1003, now at station ST001 and dispatched to courier 1001, appears after a pull: 3
		// cards.
		order("O1003").addProperty("stationId", "ST001");
		order("O1003").addProperty("dispatchedTo", "1001");
		pull(a.findViewById(R.id.ReceiveOrderF_AbPullToRefreshView), 400);
		waitFor(() -> rows(list) == 3);
	}

	/** Scheduled on/off duty pushes switch the tab; the pushes that notify show their notification. */
	@Test
	public void dutyPushesAndNotifications() {
		ReceiveOrder_Activity a = orderTab();
		View onDuty = a.findViewById(R.id.ReceiveOrderF_ReceiveOrderBtn);
		waitFor(() -> shown(onDuty));
		// Push 0105 puts the tab on duty and 0106 takes it off again.
		push("{\"message_type\":\"0105\"}");
		ListView list = a.findViewById(R.id.ReceiveOrderF_listview);
		waitFor(() -> rows(list) == 2);
		assertFalse(shown(onDuty));
		assertTrue(shown(a.findViewById(R.id.ReceiveOrder_stop_order)));
		push("{\"message_type\":\"0106\"}");
		waitFor(() -> shown(onDuty));
		assertFalse(shown(a.findViewById(R.id.ReceiveOrder_stop_order)));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 100 is reused. The taken-by-other notice is silent, while the cancel of
		// the order in hand replaces it with a notice that has a sound.
		push(OrderApi.takenByOther(api, "O1001", "1003"));
		waitFor(() -> shadowOf(nm).getNotification(100) != null);
		assertEquals("订单已被抢", shadowOf(shadowOf(nm).getNotification(100)).getContentTitle());
		assertEquals(null, shadowOf(nm).getNotification(100).sound);
		working("O1002", 1);
		push(OrderApi.cancel(api, "O1002"));
		waitFor(() -> "订单已取消".equals(shadowOf(shadowOf(nm).getNotification(100)).getContentTitle()));
		assertNotNull(shadowOf(nm).getNotification(100).sound);
	}
}
