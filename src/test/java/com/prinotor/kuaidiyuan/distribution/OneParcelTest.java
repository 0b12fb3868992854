/*
 * Seeds parcel 3 for a phone the api already has a two-message exchange with, then opens that
 * parcel's page from the tab. The test checks the number and phone header and the history list
 * once it loads. Sending its own text adds a third bubble, clears the input and records an api
 * message carrying the phone and memberNum "3". Tapping the sign state steps 未签收 → 已签收 → 问题件, and
 * after a pause and resume the tab's row shows 问题件.
 */
package com.prinotor.kuaidiyuan.distribution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.activity.Distribution_Activity;
import com.prinotor.kuaidiyuan.activity.MessageContactPersonInfo_Activity;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** One parcel's page: its SMS conversation, a custom message, its sign state. */
public class OneParcelTest extends DistributionTestBase {

	@Test
	public void showsTheConversationSendsOwnTextAndCyclesTheSignState() throws Exception {
		parcel(new Date(), 3, "13912345678", "待签收"); // the stand-in holds an earlier exchange with this phone
		// The controller is kept so the tab can be paused and resumed at the end.
		ActivityController<Distribution_Activity> tabController = Robolectric.buildActivity(Distribution_Activity.class).setup();
		Distribution_Activity tab = tabController.get();
		((ListView) tab.findViewById(R.id.Distribution_listview)).performItemClick(null, 0, 0);
		MessageContactPersonInfo_Activity p = Robolectric.buildActivity(MessageContactPersonInfo_Activity.class,
				shadowOf(tab).getNextStartedActivity()).setup().get();
		assertEquals("3", text(p, R.id.MessageContactPersonInfo_No));
		assertEquals("13912345678", text(p, R.id.MessageContactPersonInfo_phone));

		ListView history = p.findViewById(R.id.MessageContactPersonInfo_MessageHistoryListView);
		// The history loads asynchronously, so the test waits until the list has an adapter.
		waitFor(() -> history.getAdapter() != null);
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("2024-05-20 09:12", bubble(history, 0, R.id.item_MessageContactPersonInfo_MessageHistory_messageTime));
		assertEquals("好的，我晚上去取", bubble(history, 1, R.id.item_MessageContactPersonInfo_MessageHistory_messageUser));

		EditText input = p.findViewById(R.id.MessageContactPersonInfo_messageEd);
		input.setText("放在门卫室了");
		tap(p, R.id.MessageContactPersonInfo_subMit);
		waitFor(() -> history.getAdapter().getCount() == 3);
		assertEquals("", input.getText().toString());
		assertEquals("放在门卫室了", bubble(history, 2, R.id.item_MessageContactPersonInfo_MessageHistory_message));
		JsonArray messages = mine().getAsJsonArray("messages");
		// The newest element of the messages array is the one just sent.
		JsonObject sent = messages.get(messages.size() - 1).getAsJsonObject();
		assertEquals("13912345678", sent.get("phone").getAsString());
		// memberNum carries the package number, 3, as a string.
		assertEquals("3", sent.get("memberNum").getAsString());

		assertEquals("未签收", text(p, R.id.MessageContactPersonInfo_packageType));
		tap(p, R.id.MessageContactPersonInfo_packageType);
		assertEquals("已签收", text(p, R.id.MessageContactPersonInfo_packageType));
		tap(p, R.id.MessageContactPersonInfo_packageType);
		assertEquals("问题件", text(p, R.id.MessageContactPersonInfo_packageType));

		// Resuming runs the tab's resume path, through which it picks up the state changed on the
		// parcel page.
		tabController.pause().resume(); // back on the tab
		assertEquals("问题件", rows(tab, R.id.Distribution_listview).get(0).getPackage_type());
	}

	private static String bubble(ListView list, int i, int id) {
		// Each bubble is built fresh with a null convertView.
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
