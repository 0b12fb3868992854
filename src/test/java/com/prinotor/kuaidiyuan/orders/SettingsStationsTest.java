/*
 * Drives the settings, location-upload, station and new-site screens through Robolectric against
 * the fake api from the base class, then checks what its seeded "orders" data kept. Robolectric
 * records started activities without running them, so each test builds the child from the intent
 * that started() returns. It then hands the child's result code and intent back with
 * receiveResult, as onActivityResult would. Server answers arrive asynchronously, so each check on
 * loaded data waits with waitFor rather than asserting at once. All tests start from the logged-in
 * courier 1001 that OrdersTestBase sets up.
 */
package com.prinotor.kuaidiyuan.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;
import com.prinotor.kuaidiyuan.MainActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.activity.City_Activity;
import com.prinotor.kuaidiyuan.activity.DistributingNode_Activity;
import com.prinotor.kuaidiyuan.activity.My_Activity;
import com.prinotor.kuaidiyuan.activity.NewSite_Activity;
import com.prinotor.kuaidiyuan.activity.ReceiveOrderScope_Activity;
import com.prinotor.kuaidiyuan.activity.ReceiveOrderSttings_Activity;
import com.prinotor.kuaidiyuan.activity.ReceiveOrder_Activity;
import com.prinotor.kuaidiyuan.activity.SearchReceiveOrderScope_Activity;
import com.prinotor.kuaidiyuan.picker.ScrollerNumberPicker;
import com.prinotor.kuaidiyuan.service.UploadingLocation_Service;
import com.prinotor.kuaidiyuan.util.LocationManager;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import courierapi.CourierApi;

/** Order-taking settings, location upload, stations and a new site. */
public class SettingsStationsTest extends OrdersTestBase {

	/** MY_INFO into the form; time and distance pickers; the scope place; save -> kept, MY_INFO returns it. */
	@Test
	public void orderTakingSettings() {
		// MainActivity's city is static process state that outlives a test, so it is set here
		// explicitly and no earlier test's value is relied on.
		MainActivity.Loction_City = "深圳市";
		ReceiveOrderSttings_Activity s = open(ReceiveOrderSttings_Activity.class, new Intent(app, ReceiveOrderSttings_Activity.class));
		// The form is filled from an asynchronous MY_INFO answer, so the start time is awaited
		// first; the other fields are then checked directly because they arrive with the same
		// answer.
		waitFor(() -> text(s, R.id.ReceiveOrderSttings_startTime).equals("08:00"));
		assertEquals("18:30", text(s, R.id.ReceiveOrderSttings_endTime));
		assertTrue(((CheckBox) s.findViewById(R.id.ReceiveOrderSttings_checkSound)).isChecked());
		assertFalse(((CheckBox) s.findViewById(R.id.ReceiveOrderSttings_checkVibration)).isChecked());
		assertEquals("奖励1.50元", text(s, R.id.ReceiveOrderSttings_Rewards));

		s.findViewById(R.id.ReceiveOrderSttings_startTime).performClick();
		// The latest popup is the time picker that the click just opened; its white background is
		// asserted through its ColorDrawable.
		PopupWindow time = shadowOf(app).getLatestPopupWindow();
		assertEquals(Color.WHITE, ((ColorDrawable) time.getBackground()).getColor());
		// Tapping the row below the hour picker's middle moves the hour on by one, so 08:00
		// becomes the 09:00 checked after confirm.
		FinishedOrdersTest.tapRowBelowMiddle((ScrollerNumberPicker) time.getContentView().findViewById(R.id.pickerTimer_Hour));
		time.getContentView().findViewById(R.id.popupwindow_timerpicker_tv_confirm).performClick();
		assertEquals("09:00", text(s, R.id.ReceiveOrderSttings_startTime));

		s.findViewById(R.id.ReceiveOrderSttings_scopeDistance).performClick();
		PopupWindow distance = shadowOf(app).getLatestPopupWindow();
		assertEquals(Color.WHITE, ((ColorDrawable) distance.getBackground()).getColor());
		// The same one-row tap on the distance picker gives the 4km that is asserted below.
		FinishedOrdersTest.tapRowBelowMiddle((ScrollerNumberPicker) distance.getContentView().findViewById(R.id.picker_todayincome));
		distance.getContentView().findViewById(R.id.popupwindow_todayIncomepicker_tv_confirm).performClick();
		assertEquals("4km", text(s, R.id.ReceiveOrderSttings_scopeDistance));

		((CheckBox) s.findViewById(R.id.ReceiveOrderSttings_checkVibration)).performClick();
		// The scope address opens a chain of two screens, scope then search, and each is built
		// from the intent recorded when it started.
		s.findViewById(R.id.ReceiveOrderSttings_scopeAddress).performClick();
		Intent scopeIntent = started(ReceiveOrderScope_Activity.class);
		ReceiveOrderScope_Activity scope = open(ReceiveOrderScope_Activity.class, scopeIntent);
		scope.findViewById(R.id.ReceiveOrderScope_searchLL).performClick();
		Intent searchIntent = started(SearchReceiveOrderScope_Activity.class);
		SearchReceiveOrderScope_Activity search = open(SearchReceiveOrderScope_Activity.class, searchIntent);
		((EditText) search.findViewById(R.id.SearchReceiveOrderScope_EditText)).setText("国贸");
		ListView found = search.findViewById(R.id.SearchReceiveOrderScope_ListView);
		// Exactly one match is expected for the typed keyword once its asynchronous search answer
		// comes back.
		waitFor(() -> rows(found) == 1);
		found.performItemClick(row(found, 0), 0, 0);
		// The search screen's result goes back to the scope screen, which then loads the places
		// around the chosen match.
		shadowOf(scope).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		ListView near = scope.findViewById(R.id.ReceiveOrderScope_listview);
		// More than one nearby row means the places list has loaded; the first row is the one
		// chosen.
		waitFor(() -> rows(near) > 1);
		near.performItemClick(row(near, 0), 0, 0);
		// The chosen place returns to the settings form as its scope address.
		shadowOf(s).receiveResult(scopeIntent, shadowOf(scope).getResultCode(), shadowOf(scope).getResultIntent());
		assertEquals("深圳市罗湖区国贸大厦", text(s, R.id.ReceiveOrderSttings_scopeAddress));

		s.findViewById(R.id.ReceiveOrderSttings_SaveBtn).performClick();
		// The screen finishes only after the save request succeeds, so waiting on isFinishing also
		// waits for the server.
		waitFor(s::isFinishing);
		// The fake server keeps settings per courier id, here 1001.
		JsonObject kept = api.seed("orders").getAsJsonObject("settings").getAsJsonObject("1001");
		assertEquals("09:00", kept.get("workStartTime").getAsString());
		assertTrue(kept.get("vibrate").getAsBoolean());
		ReceiveOrderSttings_Activity again = open(ReceiveOrderSttings_Activity.class, new Intent(app, ReceiveOrderSttings_Activity.class));
		waitFor(() -> text(again, R.id.ReceiveOrderSttings_startTime).equals("09:00"));
		assertTrue(((CheckBox) again.findViewById(R.id.ReceiveOrderSttings_checkVibration)).isChecked());
		String[] sent = new String[1]; // saved again without the pickers: the loaded times go
		// The handler replaces courier/setting and records both times, joined as start-end;
		// 09:00-18:30 shows that the loaded start and the untouched end were sent.
		api.onCourier("courier/setting", (r, c) -> {
			sent[0] = r.param("workStartTime") + "-" + r.param("workEndTime");
			return CourierApi.ok(null);
		});
		again.findViewById(R.id.ReceiveOrderSttings_SaveBtn).performClick();
		waitFor(again::isFinishing);
		assertEquals("09:00-18:30", sent[0]);
	}

	/** A fix updates MainActivity and DistributingNode's city; with an order's place stored, the position is posted. */
	@Test
	public void locationUpload() {
		// Setting up MainActivity starts the upload service, and its intent is taken as the next
		// started service.
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals("com.prinotor.kuaidi.uploading_location", service.getAction());
		// Robolectric does not run started services, so the service is built by hand with flags 0
		// and start id 1.
		Robolectric.buildService(UploadingLocation_Service.class, service).create().startCommand(0, 1);
		DistributingNode_Activity node = open(DistributingNode_Activity.class, new Intent(app, DistributingNode_Activity.class));
		TextView city = node.findViewById(R.id.DistributingNode_city);
		// A placeholder is set so the later check proves that the fix replaced the city label.
		city.setText("正在定位");
		// A stored order location is the condition under which the position is posted.
		SharedPreferencesUtils.setParam(app, "OrderInfoLocation", "{\"latitude\":22.5431,\"longitude\":114.0579}");

		AMapLocation fix = new AMapLocation("gps");
		fix.setErrorCode(0);
		fix.setLatitude(22.5440);
		fix.setLongitude(114.0590);
		fix.setCity("深圳市");
		// Calling onLocationChanged directly stands in for a fix delivered by the location
		// library.
		LocationManager.getInstance(app).onLocationChanged(fix);
		assertEquals(22.5440, MainActivity.Latitude, 1e-9);
		assertEquals("深圳市", MainActivity.Loction_City);
		// The post is asynchronous; the fake server records positions under the courier id.
		waitFor(() -> api.seed("orders").getAsJsonObject("positions").has("1001"));
		assertEquals(22.544, api.seed("orders").getAsJsonObject("positions").getAsJsonObject("1001").get("latitude").getAsDouble(), 1e-9);
		assertEquals("深圳市", city.getText().toString());

		LocationManager.getInstance(app).stop(); // located again after a stop
		// A second start command, with start id 2, must resume updates after stop(), as the new
		// latitude shows.
		Robolectric.buildService(UploadingLocation_Service.class, service).create().startCommand(0, 2);
		fix.setLatitude(22.5450);
		LocationManager.getInstance(app).onLocationChanged(fix);
		assertEquals(22.5450, MainActivity.Latitude, 1e-9);
	}

	/** Search stations (keyword highlighted), bind one, My shows it, going on duty no longer meets 517; the city label. */
	@Test
	public void stations() {
		// An empty station id leaves the courier unbound, so a later successful on-duty check
		// depends on the binding done below.
		api.courier("1001").addProperty("stationId", "");
		My_Activity my = open(My_Activity.class, new Intent(app, My_Activity.class));
		my.findViewById(R.id.My_branchesLL).performClick();
		Intent nodeIntent = started(DistributingNode_Activity.class);
		DistributingNode_Activity node = open(DistributingNode_Activity.class, nodeIntent);

		node.findViewById(R.id.DistributingNode_city).performClick();
		Intent cityIntent = started(City_Activity.class);
		City_Activity cities = open(City_Activity.class, cityIntent);
		ListView cityList = cities.findViewById(R.id.City_ListView);
		waitFor(() -> rows(cityList) > 0);
		// The first city's name is read before clicking, so the assertion does not depend on which
		// city the seed lists first.
		String picked = text(row(cityList, 0), R.id.item_city_name);
		cityList.performItemClick(row(cityList, 0), 0, 0);
		shadowOf(node).receiveResult(cityIntent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals(picked, text(node, R.id.DistributingNode_city));

		((EditText) node.findViewById(R.id.DistributingNode_EditText)).setText("南山");
		((EditText) node.findViewById(R.id.DistributingNode_EditText)).setText("福田"); // typed on before 南山's answer
		ListView list = node.findViewById(R.id.DistributingNode_listview);
		// Three rows are the answer for the second keyword.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Idling half a second lets the first keyword's late answer arrive; the count still being
		// 3 shows it does not replace the newer list.
		idleAwhile(500);
		assertEquals(3, list.getAdapter().getCount());
		View second = row(list, 1);
		CharSequence title = ((TextView) second.findViewById(R.id.item_distributingnode_addressinfo)).getText();
		assertEquals("福田保税区配送站", title.toString());
		// At least one foreground colour span marks the matched keyword in the title.
		assertTrue(((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class).length > 0);
		list.performItemClick(second, 1, 1);
		waitFor(node::isFinishing);
		// Selecting a station binds it on the server before the screen finishes.
		assertEquals("ST003", api.courier("1001").get("stationId").getAsString());
		shadowOf(my).receiveResult(nodeIntent, shadowOf(node).getResultCode(), shadowOf(node).getResultIntent());
		assertEquals("福田保税区配送站", text(my, R.id.My_title));

		ReceiveOrder_Activity tab = orderTab();
		View onDuty = tab.findViewById(R.id.ReceiveOrderF_ReceiveOrderBtn);
		// The on-duty button appears only once the order tab has loaded the courier's state.
		waitFor(() -> shown(onDuty));
		onDuty.performClick();
		waitFor(() -> shown(tab.findViewById(R.id.ReceiveOrderF_AbPullToRefreshView)));
		// Status 100 is what the server stores once going on duty succeeds.
		assertEquals(100, api.courier("1001").get("status").getAsInt());
	}

	/** The station list's footer: a new site (company list, four fields, APPLYFORNEWSITE). */
	@Test
	public void newSite() {
		DistributingNode_Activity node = open(DistributingNode_Activity.class, new Intent(app, DistributingNode_Activity.class));
		// The list's footer button is the only way into the new-site form here.
		node.findViewById(R.id.footer_view_distributingnodeBtn).performClick();
		NewSite_Activity n = open(NewSite_Activity.class, started(NewSite_Activity.class));
		View submit = n.findViewById(R.id.NewSite_Btn_submit);
		n.findViewById(R.id.NewSite_SelectExpressCompany).performClick();
		ListView companies = n.findViewById(R.id.NewSite_listView);
		// The company list holds five rows; row 1 is picked.
		waitFor(() -> rows(companies) == 5);
		companies.performItemClick(row(companies, 1), 1, 1);
		assertEquals("圆通速递", text(n, R.id.NewSite_SelectExpressCompany));
		// From here every company-list request fails with 500, so reopening the list tests the
		// failure path.
		api.on("common/express_brand_list", r -> CourierApi.error(500, "服务器繁忙"));
		n.findViewById(R.id.NewSite_SelectExpressCompany).performClick(); // a failed second fetch shows no old rows
		waitFor(() -> rows(companies) == 0);
		((EditText) n.findViewById(R.id.NewSite_principal)).setText("刘站长");
		((EditText) n.findViewById(R.id.NewSite_siteName)).setText("福田车公庙配送站");
		// With two of the three typed fields filled, submit stays disabled; the address completes
		// the form.
		assertFalse(submit.isEnabled());
		((EditText) n.findViewById(R.id.NewSite_siteAddress)).setText("深南大道7008号");
		assertTrue(submit.isEnabled());
		submit.performClick();
		waitFor(n::isFinishing);
		assertEquals("已收到新的站点", ShadowToast.getTextOfLatestToast());
		// The first stored application holds the picked company and the manager typed above.
		JsonObject application = api.seed("orders").getAsJsonArray("siteApplications").get(0).getAsJsonObject();
		assertEquals("圆通速递", application.get("expressBrandName").getAsString());
		assertEquals("刘站长", application.get("manager").getAsString());
	}
}
