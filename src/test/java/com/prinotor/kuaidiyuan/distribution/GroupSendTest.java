/*
 * Seeds four local parcels and one local group send linking them, plus api records for three of
 * those recipients. The test then opens the group's page from the tab and checks four things: the
 * counts per sign state, the delivery label per recipient, how tapping a sign state behaves in the
 * "全部" view versus a filtered tab, and calling a recipient. The counts start at 3 待签收 (parcels 1,
 * 2 and 4) and 1 问题件 (parcel 3), 4 in total.
 */
package com.prinotor.kuaidiyuan.distribution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.activity.Distribution_Activity;
import com.prinotor.kuaidiyuan.activity.MessageGroupChatInfo_Activity;
import com.prinotor.kuaidiyuan.bean.DistributionContactPersonBean;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A group send's delivery states, the four filter tabs, sign states cycled, a recipient called. */
public class GroupSendTest extends DistributionTestBase {

	@Test
	public void showsDeliveryAndSignStatesOfAGroupSend() throws Exception {
		DistributionContactPersonBean p1 = parcel(new Date(), 1, "13912345678", "待签收");
		DistributionContactPersonBean p2 = parcel(new Date(), 2, "13987654321", "待签收");
		DistributionContactPersonBean p3 = parcel(new Date(), 3, "13700000000", "问题件");
		DistributionContactPersonBean p4 = parcel(new Date(), 4, "13600000000", "待签收");
		group(new Date(), 1, "G50", "您的快递到了", p1, p2, p3, p4);
		// Phone 13700000000 gets status UNDELIV and the other two DELIVRD. Parcel 4's phone has no
		// api message at all.
		sentEarlier("G50", "13912345678", "13987654321", "13700000000"); // the third is unreachable, the fourth not known

		Distribution_Activity tab = openTab();
		((ListView) tab.findViewById(R.id.Distribution_listview)).performItemClick(null, 0, 0);
		// Tapping position 0 starts MessageGroupChatInfo_Activity, so the group row sits first in
		// the tab's list.
		MessageGroupChatInfo_Activity g = Robolectric.buildActivity(MessageGroupChatInfo_Activity.class,
				shadowOf(tab).getNextStartedActivity()).setup().get();
		// The page fills its counts asynchronously, so the test waits for the total before
		// checking the others.
		waitFor(() -> text(g, R.id.MessageGroupChatInfo_total).equals("共:4件"));
		assertEquals("已签收:0件", text(g, R.id.MessageGroupChatInfo_aTao));
		assertEquals("待签收:3件", text(g, R.id.MessageGroupChatInfo_toSignForIt));
		assertEquals("问题件:1件", text(g, R.id.MessageGroupChatInfo_question));
		assertEquals("您的快递到了", text(g, R.id.MessageGroupChatInfo_message));
		// Row 0 is parcel 1 (DELIVRD), shown as 发送成功. Row 2 is parcel 3 (UNDELIV), shown as 发送失败.
		assertEquals("发送成功", row(g, 0, R.id.itemMessageContactPersonInfo_messageType));
		assertEquals("发送失败", row(g, 2, R.id.itemMessageContactPersonInfo_messageType));
		// Row 0's view is passed as the convertView, and it already shows 发送成功. Row 3 has no api
		// message, so the label must come back empty, which checks the adapter clears reused text.
		View reused = list(g).getAdapter().getView(3, rowView(g, 0), list(g)); // no state for it: not 发送成功
		assertEquals("", ((TextView) reused.findViewById(R.id.itemMessageContactPersonInfo_messageType)).getText().toString());

		// in "全部" a tap changes the state at once
		assertEquals("未签收", row(g, 0, R.id.itemMessageContactPersonInfo_packageType));
		// Parcel 1 goes from 未签收 to 已签收 with no dialog, and the 已签收 count rises from 0 to 1.
		rowView(g, 0).findViewById(R.id.itemMessageContactPersonInfo_packageType).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("已签收", row(g, 0, R.id.itemMessageContactPersonInfo_packageType));
		assertEquals("已签收:1件", text(g, R.id.MessageGroupChatInfo_aTao));

		// in a filtered tab it asks first, then the package leaves that tab
		tap(g, R.id.MessageGroupChatInfo_aTao);
		// The 已签收 filter now holds only parcel 1.
		assertEquals(1, list(g).getAdapter().getCount());
		rowView(g, 0).findViewById(R.id.itemMessageContactPersonInfo_packageType).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("更改包裹状态", ((TextView) ask.findViewById(R.id.dialog_iphone_title)).getText().toString());
		// Confirming moves parcel 1 on from 已签收 to 问题件, so the filtered list empties and 问题件 goes
		// from 1 to 2.
		ask.findViewById(R.id.dialog_iphone_LeftBtn).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, list(g).getAdapter().getCount());
		assertEquals("问题件:2件", text(g, R.id.MessageGroupChatInfo_question));

		// Back in 全部, row 1 is parcel 2, so the call goes to its phone.
		tap(g, R.id.MessageGroupChatInfo_total);
		rowView(g, 1).findViewById(R.id.itemMessageContactPersonInfo_callBtn).performClick();
		Intent call = shadowOf(g).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13987654321", call.getDataString());
	}

	/** The stand-in's record of the group send the local rows came from. */
	private void sentEarlier(String groupId, String... phones) {
		// One group record plus one message per phone, with messageId "M5"+i (M50, M51, M52) and a
		// 1-based memberNum that matches package numbers 1..3 here.
		JsonObject group = new JsonObject();
		group.addProperty("groupId", groupId);
		group.addProperty("templateId", "T1");
		group.addProperty("context", "您的快递到了");
		group.addProperty("date", "2024-05-20 09:00");
		mine().getAsJsonArray("groups").add(group);
		for (int i = 0; i < phones.length; i++) {
			JsonObject m = new JsonObject();
			m.addProperty("messageId", "M5" + i);
			m.addProperty("groupId", groupId);
			m.addProperty("phone", phones[i]);
			m.addProperty("memberNum", String.valueOf(i + 1));
			m.addProperty("messageType", 0);
			m.addProperty("msg", "您的快递到了");
			// Only 13700000000 is marked UNDELIV; every other phone is DELIVRD.
			m.addProperty("status", phones[i].equals("13700000000") ? "UNDELIV" : "DELIVRD");
			m.addProperty("date", "2024-05-20 09:00");
			mine().getAsJsonArray("messages").add(m);
		}
	}

	private static ListView list(MessageGroupChatInfo_Activity g) {
		return g.findViewById(R.id.MessageGroupChatInfo_listView);
	}

	private static View rowView(MessageGroupChatInfo_Activity g, int i) {
		// A null convertView makes the adapter build a fresh row each call, so clicks on it go
		// through that row's own listeners.
		return list(g).getAdapter().getView(i, null, list(g));
	}

	private static String row(MessageGroupChatInfo_Activity g, int i, int id) {
		return ((TextView) rowView(g, i).findViewById(id)).getText().toString();
	}
}
