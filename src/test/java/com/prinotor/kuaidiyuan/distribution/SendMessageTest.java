/*
 * Drives SendMessage_Activity, opened from the tab's send icon for the selected day. Its tests
 * pick every recipient through SelectMessageRecipients_Activity, choose or edit a template and
 * send. They then check the api's groups, messages and applications, the local database, toasts
 * and the tab's group row. The numbering switch writes both MainActivity.numbering and the
 * courier's api flag, and other tests cover template applications, the default template stored in
 * preferences, and the switch when templates fail to load. openSendMessage expects three
 * templates, and pickAllRecipients runs before any send so the phone list is filled.
 */
package com.prinotor.kuaidiyuan.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prinotor.kuaidiyuan.MainActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.activity.AddTemplate_Activity;
import com.prinotor.kuaidiyuan.activity.Distribution_Activity;
import com.prinotor.kuaidiyuan.activity.MessageUserDefined_Activity;
import com.prinotor.kuaidiyuan.activity.SelectMessageRecipients_Activity;
import com.prinotor.kuaidiyuan.activity.SendMessage_Activity;
import com.prinotor.kuaidiyuan.bean.DistributionListBean;
import com.prinotor.kuaidiyuan.bean.DistributionGroupBean;
import com.prinotor.kuaidiyuan.bean.DistributionMessageBean;
import com.prinotor.kuaidiyuan.util.DateUtil;
import com.prinotor.kuaidiyuan.util.HorizontalListView;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Free SMS from the day's send icon; the numbering switch; applying for a template. */
public class SendMessageTest extends DistributionTestBase {

	@Test
	public void sendsATemplateWithOwnTextToTheDaysRecipients() throws Exception {
		parcel(new Date(), 1, "13912345678", "待签收");
		parcel(new Date(), 2, "13987654321", "待签收");
		parcel(new Date(), 3, "13700000000", "待签收");
		Distribution_Activity tab = openTab();
		SendMessage_Activity send = openSendMessage(tab);
		// No day was chosen on the tab, so the screen gets today's "MM月dd日" string.
		assertEquals(DateUtil.getTimeString("MM月dd日"), send.getIntent().getStringExtra("SelectDate"));

		pickAllRecipients(send);
		// The count shows in brackets, and the phones are joined with a trailing ";" after each.
		assertEquals("[3]", text(send, R.id.SendMessage_num));
		assertEquals("13912345678;13987654321;13700000000;", text(send, R.id.SendMessage_phones));

		ListView templates = send.findViewById(R.id.SendMessage_ListView);
		templates.performItemClick(null, 0, 0);
		ImageView tick = templates.getAdapter().getView(0, null, templates).findViewById(R.id.itemSendMessage_Checked);
		// Selecting row 0 (T1) shows its tick with an image set.
		assertTrue(tick.getVisibility() == View.VISIBLE && tick.getDrawable() != null);
		// The edit button opens MessageUserDefined_Activity, whose text is added after the
		// template.
		templates.getAdapter().getView(0, null, templates).findViewById(R.id.itemSendMessage_compileBtn).performClick();
		MessageUserDefined_Activity own = Robolectric.buildActivity(MessageUserDefined_Activity.class,
				shadowOf(send).getNextStartedActivity()).setup().get();
		((EditText) own.findViewById(R.id.MessageUserDefined_editingMessageEd)).setText("请带好取件码");
		tap(own, R.id.MessageUserDefined_Btn_submit);
		// Idling lets the edited text reach the send screen before the colour check and the send.
		ShadowLooper.idleMainLooper();

		int bar = ((ColorDrawable) send.findViewById(R.id.title_RL_title_base).getBackground()).getColor();
		int sendText = ((TextView) send.findViewById(R.id.rightBtn_text_title_base)).getCurrentTextColor();
		// The luminance gap between the bar and the 发送 text must exceed 0.4.
		assertTrue(Color.luminance(bar) - Color.luminance(sendText) > 0.4f); // the orange 发送 reads on the bar
		tap(send, R.id.rightBtn_text_title_base); // 发送
		// A successful send finishes the screen, and the result arrives asynchronously.
		waitFor(send::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		JsonArray groups = mine().getAsJsonArray("groups");
		assertEquals(1, groups.size());
		assertEquals("T1", groups.get(0).getAsJsonObject().get("templateId").getAsString());
		JsonObject first = messageTo("13912345678");
		// The message is the template text, then the own text, then "[编号：1]". The number is
		// present because loggedIn turns numbering on, and 1 is this recipient's package number.
		assertEquals("【在么快递】您的快递已到小区东门快递柜，请于今天18:00前凭编号领取。请带好取件码[编号：1]",
				first.get("msg").getAsString());
		// The api reports this phone as undelivered.
		assertEquals("UNDELIV", messageTo("13700000000").get("status").getAsString());

		ShadowLooper.idleMainLooper(); // the tab got "电话刷新"
		DistributionListBean groupRow = rows(tab, R.id.Distribution_listview).get(0);
		// The tab's first row is now the group (type 2) with all three recipients and the api's
		// group id.
		assertEquals(2, groupRow.getType());
		assertEquals(3, groupRow.getNumber_people());
		assertEquals(groups.get(0).getAsJsonObject().get("groupId").getAsString(), groupRow.getGrop_serverMessageId());
	}

	@Test
	public void switchesNumberingAndAppliesForATemplate() throws Exception {
		parcel(new Date(), 1, "13912345678", "待签收");
		SendMessage_Activity send = openSendMessage(openTab());

		// Turning numbering off is confirmed three ways: the static flag, the courier's api flag,
		// and template text without the "[编号：]" slot.
		tap(send, R.id.SendMessage_createPackageNumLL);
		waitFor(() -> !MainActivity.numbering);
		assertFalse(api.courier("1001").get("numbering").getAsBoolean());
		ListView templates = send.findViewById(R.id.SendMessage_ListView);
		assertFalse(rowText(templates, 0).contains("[编号：]"));

		tap(send, R.id.SendMessage_addTemplateTv);
		AddTemplate_Activity add = Robolectric.buildActivity(AddTemplate_Activity.class,
				shadowOf(send).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.AddTemplate_TemplateEd)).setText("您的快递已放在{地点}，请及时领取。");
		tap(add, R.id.AddTemplate_Btn_submit);
		waitFor(add::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JsonArray apps = mine().getAsJsonArray("applications");
		JsonObject applied = apps.get(apps.size() - 1).getAsJsonObject();
		assertEquals("您的快递已放在{地点}，请及时领取。", applied.get("context").getAsString());
		// A new application is stored with status 审核中.
		assertEquals("审核中", applied.get("status").getAsString());
	}

	@Test
	public void sendingFromAnEarlierDayStoresTheGroupWithItsMessages() throws Exception {
		parcel(daysAgo(1), 1, "13912345678", "待签收");
		parcel(daysAgo(1), 2, "13987654321", "待签收");
		Distribution_Activity tab = openTab();
		HorizontalListView strip = tab.findViewById(R.id.Distribution_HorizontalListView);
		// The send screen then works on yesterday's parcels.
		strip.performItemClick(strip.getChildAt(0), 0, 0); // yesterday
		SendMessage_Activity send = openSendMessage(tab);
		pickAllRecipients(send);
		((ListView) send.findViewById(R.id.SendMessage_ListView)).performItemClick(null, 1, 1);
		tap(send, R.id.rightBtn_text_title_base);
		waitFor(send::isFinishing);

		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		List<DistributionGroupBean> groups = db().findAll(Selector.from(DistributionGroupBean.class));
		List<DistributionMessageBean> sent = db().findAll(Selector.from(DistributionMessageBean.class));
		// Both recipients get a local message row, and each one points at the single stored
		// group's id.
		assertEquals(2, sent.size());
		for (DistributionMessageBean m : sent) {
			assertEquals(groups.get(0).getId(), m.getMessage_groupId());
		}
	}

	@Test
	public void tappingTheDefaultHeaderSendsTheDefaultTemplate() throws Exception {
		// what an earlier send from this screen stored as the default (fastjson of the chosen row)
		SharedPreferencesUtils.setParam(app, "DefaultTemplateMessage", "{\"context\":\"【在么快递】您的快递正在派送中，预计{时间}送达，"
				+ "请保持电话畅通。\",\"editingContext\":\",\",\"isSelect\":true,\"means\":[{\"mean\":\"30分钟内\",\"no\":\"{时间}\"}],"
				+ "\"num\":2,\"templateId\":\"T2\",\"title\":\"派送通知\"}");
		parcel(new Date(), 1, "13912345678", "待签收");
		parcel(new Date(), 2, "13987654321", "待签收");
		SendMessage_Activity send = openSendMessage(openTab());
		pickAllRecipients(send);
		((ListView) send.findViewById(R.id.SendMessage_ListView)).performItemClick(null, 0, 0); // T1
		// The header row reselects the default stored in preferences (T2) over T1, which was
		// picked just before.
		tap(send, R.id.SendMessage_headRL); // back to the default (T2)
		assertTrue(shown(send, R.id.SendMessage_head_Check));
		tap(send, R.id.rightBtn_text_title_base);
		waitFor(send::isFinishing);

		assertEquals("T2", mine().getAsJsonArray("groups").get(0).getAsJsonObject().get("templateId").getAsString());
	}

	@Test
	public void sendsOwnTextWithATemplateWithoutBlanks() throws Exception {
		parcel(new Date(), 1, "13912345678", "待签收");
		SendMessage_Activity send = openSendMessage(openTab());
		pickAllRecipients(send);
		ListView templates = send.findViewById(R.id.SendMessage_ListView);
		// Position 2 is T3, a template with no blanks to fill. The own text and the number are
		// still appended to it.
		templates.getAdapter().getView(2, null, templates).findViewById(R.id.itemSendMessage_compileBtn).performClick(); // T3: no blanks
		MessageUserDefined_Activity own = Robolectric.buildActivity(MessageUserDefined_Activity.class,
				shadowOf(send).getNextStartedActivity()).setup().get();
		((EditText) own.findViewById(R.id.MessageUserDefined_editingMessageEd)).setText("请带好取件码");
		tap(own, R.id.MessageUserDefined_Btn_submit);
		ShadowLooper.idleMainLooper();
		tap(send, R.id.rightBtn_text_title_base);
		waitFor(send::isFinishing);
		assertEquals("【在么快递】您的快递已放在门卫室，请尽快领取。请带好取件码[编号：1]", messageTo("13912345678").get("msg").getAsString());
	}

	@Test
	public void switchesNumberingWhenTheTemplatesFailedToLoad() throws Exception {
		// The template endpoint answers 500 with a message, which the screen shows as a toast.
		api.on("courier/sms_template_v2", r -> courierapi.CourierApi.error(500, "服务器忙"));
		parcel(new Date(), 1, "13912345678", "待签收");
		Distribution_Activity tab = openTab();
		tap(tab, R.id.Distribution_rightBtn_title);
		// Built directly rather than through openSendMessage, since that helper waits for three
		// templates that never load here.
		SendMessage_Activity send = Robolectric.buildActivity(SendMessage_Activity.class,
				shadowOf(tab).getNextStartedActivity()).setup().get();
		waitFor(() -> "服务器忙".equals(ShadowToast.getTextOfLatestToast()));
		tap(send, R.id.SendMessage_createPackageNumLL);
		waitFor(() -> !MainActivity.numbering);
		assertFalse(api.courier("1001").get("numbering").getAsBoolean());
	}

	/** The tab's send icon opens SendMessage for the selected day; its templates load. */
	private SendMessage_Activity openSendMessage(Distribution_Activity tab) {
		tap(tab, R.id.Distribution_rightBtn_title);
		SendMessage_Activity send = Robolectric.buildActivity(SendMessage_Activity.class,
				shadowOf(tab).getNextStartedActivity()).setup().get();
		ListView templates = send.findViewById(R.id.SendMessage_ListView);
		waitFor(() -> templates.getAdapter() != null);
		// Every caller depends on the api offering exactly three templates.
		assertEquals(3, templates.getAdapter().getCount());
		return send;
	}

	private void pickAllRecipients(SendMessage_Activity send) {
		tap(send, R.id.SendMessage_phones);
		// The same intent is handed back in receiveResult below, so the send screen's result
		// handling matches its request.
		Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
		SelectMessageRecipients_Activity picker = Robolectric.buildActivity(SelectMessageRecipients_Activity.class, pick)
				.setup().get();
		// 全选 selects every parcel of the day, and the send button then finishes the picker with
		// its result.
		tap(picker, R.id.SelectMessageRecipients_leftBtn_RL_title); // 全选
		tap(picker, R.id.SelectMessageRecipients_Btn_sendMessage);
		assertTrue(picker.isFinishing());
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	private static String rowText(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list)
				.findViewById(R.id.itemSendMessage_template)).getText().toString();
	}

	private JsonObject messageTo(String phone) {
		for (com.google.gson.JsonElement e : mine().getAsJsonArray("messages")) {
			// Only messages that belong to a group send have "groupId", so single messages to the
			// same phone are skipped. The first match wins, and null comes back when there is
			// none.
			if (e.getAsJsonObject().get("phone").getAsString().equals(phone) && e.getAsJsonObject().has("groupId")) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
