/*
 * Before each test, courier 1001 is put in the logged-in state by writing preferences and
 * resetting static flags on MainActivity and Distribution_Adapter. Helpers then drive views by id
 * (tap, dial, text, shown, rows) and seed that courier's database "1001_DB" with parcel, group and
 * message rows. Subclasses seed rows first and open the tab afterwards. mine() reaches into the
 * api object's seeded "distribution" JSON for courier 1001, so tests can add server records before
 * opening a screen and read back what a screen sent.
 */
package com.prinotor.kuaidiyuan.distribution;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lidroid.xutils.DbUtils;
import com.prinotor.kuaidiyuan.CourierTestBase;
import com.prinotor.kuaidiyuan.MainActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.activity.Distribution_Activity;
import com.prinotor.kuaidiyuan.adapter.Distribution_Adapter;
import com.prinotor.kuaidiyuan.bean.DistributionContactPersonBean;
import com.prinotor.kuaidiyuan.bean.DistributionGroupBean;
import com.prinotor.kuaidiyuan.bean.DistributionListBean;
import com.prinotor.kuaidiyuan.bean.DistributionMessageBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.prinotor.kuaidiyuan.util.DateUtil;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Courier 1001 is logged in (as after Login_Activity: CourierID, account, numbering on); its tab opens directly. */
abstract class DistributionTestBase extends CourierTestBase {

	/**
	 * Set in loggedIn and used by db() and by tests that write their own preferences.
	 */
	protected Application app;

	@Before
	public void loggedIn() {
		app = RuntimeEnvironment.getApplication();
		SharedPreferencesUtils.setParam(app, "CourierID", "1001");
		SharedPreferencesUtils.setParam(app, "CourierAccount", "13800138000");
		SharedPreferencesUtils.setParam(app, "CourierPassword", "123456");
		// These are static, so their values survive from one test to the next in the same JVM. A
		// test that turns numbering off would otherwise leave it off for every later test.
		MainActivity.numbering = true;
		MainActivity.mConfigurationInfoBean = null;
		Distribution_Adapter.isSelect = false;
	}

	protected Distribution_Activity openTab() {
		return Robolectric.buildActivity(Distribution_Activity.class).setup().get();
	}

	protected static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Types digits on the dial pad. */
	protected static void dial(Activity a, String digits) {
		// Position i holds the id of digit key i, so c - '0' maps '0'..'9' straight to a key. Any
		// non-digit character gives an index outside 0..9 and throws
		// ArrayIndexOutOfBoundsException.
		int[] keys = {R.id.Distribution_DialPad_0, R.id.Distribution_DialPad_1, R.id.Distribution_DialPad_2,
				R.id.Distribution_DialPad_3, R.id.Distribution_DialPad_4, R.id.Distribution_DialPad_5,
				R.id.Distribution_DialPad_6, R.id.Distribution_DialPad_7, R.id.Distribution_DialPad_8,
				R.id.Distribution_DialPad_9};
		for (char c : digits.toCharArray()) {
			tap(a, keys[c - '0']);
		}
	}

	/** The rows the day list shows. */
	protected static List<DistributionListBean> rows(Activity a, int listId) {
		ListAdapter adapter = ((ListView) a.findViewById(listId)).getAdapter();
		List<DistributionListBean> out = new ArrayList<>();
		// A list with no adapter yields an empty list instead of a NullPointerException.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			out.add((DistributionListBean) adapter.getItem(i));
		}
		return out;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	protected DbUtils db() {
		// The database name is built from the same id stored as CourierID, so seeded rows land
		// where the activities read them.
		return DbUtils.create(app, "1001_DB");
	}

	protected static Date daysAgo(int days) {
		// Passes -days, so daysAgo(1) asks DateUtil for the date one day before now.
		return DateUtil.getBeforeAndAfterDate(new Date(), -days);
	}

	protected static String day(Date d) {
		// The pattern has no year, so dates exactly a year apart give the same string, and
		// SearchTest relies on this.
		return DateUtil.format(d, "MM月dd日");
	}

	/** A parcel registered earlier on the dial pad (as Distribution_Activity.dB_insert stores it). */
	protected DistributionContactPersonBean parcel(Date time, int no, String phone, String type) throws Exception {
		DistributionContactPersonBean p = new DistributionContactPersonBean();
		p.setTime(time);
		p.setInsertDate(day(time));
		p.setPackage_No(no);
		p.setPhone(phone);
		p.setPackage_type(type);
		p.setShow_type("显示");
		db().save(p);
		return p;
	}

	/** A group send stored as SendMessage_Activity.dB_insert stores it: the group row and one message row a parcel. */
	protected DistributionGroupBean group(Date time, int no, String serverGroupId, String text,
			DistributionContactPersonBean... parcels) throws Exception {
		DistributionGroupBean g = new DistributionGroupBean();
		g.setGroup_No(no);
		g.setGroup_PeopleNum(parcels.length);
		g.setGroup_insertDate(day(time));
		g.setGroup_message(text);
		g.setGroup_serverMessageId(serverGroupId);
		g.setGroup_showType("显示");
		g.setGroup_time(time);
		db().save(g);
		// The desc flag sorts by id from highest down, so the first row is the group just saved,
		// now carrying its generated id.
		List<DistributionGroupBean> saved = db().findAll(Selector.from(DistributionGroupBean.class).orderBy("id", true));
		g = saved.get(0);
		List<DistributionContactPersonBean> all = db().findAll(Selector.from(DistributionContactPersonBean.class));
		for (DistributionContactPersonBean p : parcels) {
			DistributionMessageBean m = new DistributionMessageBean();
			// Matches on phone and package number. If several stored parcels match, the last one
			// in findAll order sets the package id.
			for (DistributionContactPersonBean row : all) {
				if (row.getPhone().equals(p.getPhone()) && row.getPackage_No() == p.getPackage_No()) {
					m.setMessage_packageid(row.getId());
				}
			}
			// The message is tied to the group by the group's database id, not by the server id.
			m.setMessage_groupId(g.getId());
			m.setMessage(text);
			m.setMessage_people("快递员");
			m.setMessage_type("发送中");
			m.setMessage_time(time);
			m.setMessage_insertDate(day(time));
			db().save(m);
		}
		return g;
	}

	/** The courier's state in the stand-in's distribution area. */
	protected JsonObject mine() {
		// Tests append to this object's "groups", "messages" and "applications" arrays and inspect
		// them after a screen has talked to the api.
		return api.seed("distribution").getAsJsonObject("couriers").getAsJsonObject("1001");
	}
}
