/*
 * Drives the withdraw-to-station flow under Robolectric. Each next screen is built from the intent
 * the previous screen queued. The test then checks the screen texts and the server state it reads
 * back through mine() and api. The second test changes the courier's station before the screen is
 * built, so the screen's first load sees a station with no payee account.
 */
package com.prinotor.kuaidiyuan.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.activity.SiteWithdraw_Activity;
import com.prinotor.kuaidiyuan.activity.Sum_Activity;
import com.prinotor.kuaidiyuan.activity.WithdrawSite_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WithdrawToStationTest extends MyTestBase {

	/** The station's payee -> SiteWithdraw -> the completion panel; the balance drops. */
	@Test
	public void withdrawToTheStation() {
		// The balance travels as an int in cents, so 12850 is later shown as "128.50" on the
		// withdraw screen.
		Sum_Activity sum = Robolectric.buildActivity(Sum_Activity.class,
				new Intent(app, Sum_Activity.class).putExtra("Money", 12850)).setup().get();
		sum.findViewById(R.id.Sum_Withdraw).performClick();
		// The withdraw button opens a dialog of targets, and this picks its station entry from the
		// latest dialog shown.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_withdraw_site).performClick();
		// Robolectric does not launch started activities by itself, so the site screen is built
		// from the intent that Sum_Activity queued.
		WithdrawSite_Activity site = Robolectric.buildActivity(WithdrawSite_Activity.class,
				shadowOf(sum).getNextStartedActivity()).setup().get();
		// The station's name, principal and card arrive asynchronously, so the test waits on the
		// name before reading the other two fields.
		waitFor(() -> text(site, R.id.WithdrawSite_site).equals("福田中心配送站"));
		assertEquals("负责人：赵站长", text(site, R.id.WithdrawSite_principal));
		assertEquals("卡号：6225880212345673", text(site, R.id.WithdrawSite_cardNum));
		site.findViewById(R.id.WithdrawSite_submit).performClick();

		SiteWithdraw_Activity w = Robolectric.buildActivity(SiteWithdraw_Activity.class,
				shadowOf(site).getNextStartedActivity()).setup().get();
		assertEquals("128.50", text(w, R.id.SiteWithdraw_meony));
		// With the amount field still empty, the submit is answered by the toast checked on the
		// next line.
		w.findViewById(R.id.SiteWithdraw_submit).performClick(); // no amount typed yet
		assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
		((EditText) w.findViewById(R.id.SiteWithdraw_meonyEd)).setText("12.5");
		((EditText) w.findViewById(R.id.SiteWithdraw_remarkEd)).setText("五月结算");
		w.findViewById(R.id.SiteWithdraw_submit).performClick();
		View done = w.findViewById(R.id.SiteWithdraw_CompleteLL);
		waitFor(() -> done.getVisibility() == View.VISIBLE);
		// The typed 12.5 is stored as 1250 cents, so the wallet falls from 12850 to 12850 - 1250 =
		// 11600.
		assertEquals(11600, mine().get("wallet").getAsInt());
		JsonObject record = mine().getAsJsonArray("withdrawals").get(0).getAsJsonObject();
		assertEquals(1250, record.get("money").getAsInt());
		assertEquals("五月结算", record.get("remark").getAsString());
	}

	/** A station without a payee account: the not-bound text, and the button closes the screen. */
	@Test
	public void stationWithoutAccount() {
		// Set before the screen is built, so that its first load looks up station ST002.
		api.courier("1001").addProperty("stationId", "ST002");
		// No intent extras are needed here, since the screen finds its station from the courier
		// record.
		WithdrawSite_Activity site = Robolectric.buildActivity(WithdrawSite_Activity.class).setup().get();
		waitFor(() -> text(site, R.id.WithdrawSite_hint).equals("没有站点银行信息"));
		assertEquals("知道了", text(site, R.id.WithdrawSite_submit));
		site.findViewById(R.id.WithdrawSite_submit).performClick();
		assertTrue(site.isFinishing());
	}
}
