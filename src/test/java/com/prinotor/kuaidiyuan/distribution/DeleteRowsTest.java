/*
 * Seeds one signed and one unsigned parcel for today and deletes them from the distribution tab's
 * operation bar. First a full selection deletes only the signed row, then the unsigned row goes
 * after its warning is confirmed. Each step checks the remaining rows, the title button text and,
 * through messagesTo, the api messages left for each phone. Deleted rows stay in the database with
 * show_type 隐藏.
 */
package com.prinotor.kuaidiyuan.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lidroid.xutils.db.sqlite.Selector;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.activity.Distribution_Activity;
import com.prinotor.kuaidiyuan.bean.DistributionContactPersonBean;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Select rows and delete the signed ones, then the rest after the unsigned warning. */
public class DeleteRowsTest extends DistributionTestBase {

	@Test
	public void deletesSelectedRowsHereAndOnTheServer() throws Exception {
		parcel(new Date(), 1, "13912345678", "已签收");
		parcel(new Date(), 2, "13987654321", "待签收");
		Distribution_Activity a = openTab();
		assertEquals(2, rows(a, R.id.Distribution_listview).size());
		int sentBefore = mine().getAsJsonArray("messages").size(); // the seed has messages to 13912345678
		// Gives the unsigned phone one message so the test can show that it is kept.
		JsonObject toUnsigned = new JsonObject();
		toUnsigned.addProperty("phone", "13987654321");
		mine().getAsJsonArray("messages").add(toUnsigned);

		tap(a, R.id.Distribution_leftBtn_RL_title); // 操作
		assertTrue(shown(a, R.id.Distribution_OperationLL));
		tap(a, R.id.Distribution_leftBtn_RL_title); // 全选
		assertEquals("取消全选", text(a, R.id.Distribution_leftBtn_Tv_title));
		// From a full selection, deleting signed rows removes only the 已签收 row, resets the title
		// to 全选 and removes that phone's messages.
		tap(a, R.id.Distribution_Btn_deletSignIn);
		waitFor(() -> rows(a, R.id.Distribution_listview).size() == 1);
		assertEquals("13987654321", rows(a, R.id.Distribution_listview).get(0).getPhone());
		assertEquals("全选", text(a, R.id.Distribution_leftBtn_Tv_title));
		assertTrue(sentBefore > 0);
		assertEquals(0, messagesTo("13912345678"));
		assertEquals(1, messagesTo("13987654321")); // the kept unsigned parcel keeps its messages

		tap(a, R.id.Distribution_leftBtn_RL_title); // 全选
		// Deleting a selection that holds an unsigned parcel shows the warning first, and its left
		// button confirms the delete.
		tap(a, R.id.Distribution_Btn_deletPhone);
		Dialog warning = ShadowDialog.getLatestDialog();
		assertEquals("您所删除的包裹中含有“未签收”状态包裹确认删除吗？",
				((TextView) warning.findViewById(R.id.dialog_iphone_message)).getText().toString());
		warning.findViewById(R.id.dialog_iphone_LeftBtn).performClick();
		waitFor(() -> rows(a, R.id.Distribution_listview).isEmpty());
		assertTrue(shown(a, R.id.Distribution_noDataHint));
		assertTrue(shown(a, R.id.Distribution_DialPadLL));
		assertEquals("操作", text(a, R.id.Distribution_leftBtn_Tv_title));

		// The deleted rows are not removed from the database; each one is marked 隐藏 instead.
		List<DistributionContactPersonBean> all = db().findAll(Selector.from(DistributionContactPersonBean.class));
		for (DistributionContactPersonBean p : all) {
			assertEquals("隐藏", p.getShow_type());
		}
	}

	/**
	 * Counts the messages whose phone matches, so both deleted and kept phones can be checked.
	 */
	private int messagesTo(String phone) {
		int n = 0;
		for (JsonElement e : mine().getAsJsonArray("messages")) {
			n += ((JsonObject) e).get("phone").getAsString().equals(phone) ? 1 : 0;
		}
		return n;
	}
}
