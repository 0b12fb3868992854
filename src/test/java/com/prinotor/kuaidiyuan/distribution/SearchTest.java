/*
 * Seeds parcels across days plus a group send, opens the search screen from the tab's search bar
 * and types queries one key at a time. The first test checks that results are grouped by day, with
 * the "MM月dd日" header shown only on a day's first row and group rows before parcels. It also
 * checks matching by number and by phone, and that the hint replaces the list when nothing
 * matches. The second test shows that a year-old parcel, whose day string equals today's, is
 * ordered with today.
 */
package com.prinotor.kuaidiyuan.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.activity.DistributionSearch_Activity;
import com.prinotor.kuaidiyuan.activity.Distribution_Activity;
import com.prinotor.kuaidiyuan.bean.DistributionContactPersonBean;
import com.prinotor.kuaidiyuan.bean.DistributionListBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** The search screen the tab's search bar opens, by package/group number and by phone. */
public class SearchTest extends DistributionTestBase {

	@Test
	public void findsParcelsAndGroupsUnderDateHeaders() throws Exception {
		DistributionContactPersonBean yesterday1 = parcel(daysAgo(1), 1, "13911112222", "已签收");
		DistributionContactPersonBean today1 = parcel(new Date(), 1, "13933334444", "待签收");
		DistributionContactPersonBean today2 = parcel(new Date(), 2, "13911112222", "待签收");
		// The group holds today's two parcels, so its recipients include 13911112222.
		group(new Date(), 1, "G9", "您的快递到了", today1, today2);

		Distribution_Activity tab = openTab();
		tap(tab, R.id.Distribution_searchLL);
		DistributionSearch_Activity s = Robolectric.buildActivity(DistributionSearch_Activity.class,
				shadowOf(tab).getNextStartedActivity()).setup().get();
		EditText box = s.findViewById(R.id.DistributionSearch_EditText);

		// Typing "1" gives the group 1, today's parcel 1 and yesterday's parcel 1. Today's parcel
		// 2 is left out even though its phone contains "1", so a one-key query is matched against
		// numbers here.
		type(box, "1");
		List<View> rows = shownRows(s);
		assertEquals(3, rows.size());
		// today: the group first, then parcel 1; then yesterday's parcel 1, each day under its header
		assertEquals(day(new Date()), header(rows.get(0)));
		// "2位：" carries the group's two recipients, followed by its message text.
		assertEquals("2位：您的快递到了", phone(rows.get(0)));
		// A null header means it is hidden, because this row is the second for the same day.
		assertEquals(null, header(rows.get(1)));
		assertEquals("13933334444", phone(rows.get(1)));
		assertEquals(day(daysAgo(1)), header(rows.get(2)));
		assertEquals("13911112222", phone(rows.get(2)));

		box.setText("");
		// The full phone finds the group it was sent in (type 2), today's parcel 2 and yesterday's
		// parcel 1.
		type(box, "13911112222");
		List<DistributionListBean> found = items(s);
		assertEquals(3, found.size()); // the group it was sent in, today's parcel 2, yesterday's parcel 1
		assertEquals(2, found.get(0).getType());
		assertEquals(2, found.get(1).getPackage_no());
		assertEquals(1, found.get(2).getPackage_no());

		box.setText("");
		// No number or phone seeded here contains 7, so the hint shows and the list is gone.
		type(box, "7");
		assertTrue(s.findViewById(R.id.DistributionSearch_hint).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, s.findViewById(R.id.DistributionSearch_ListView).getVisibility());
	}

	@Test
	public void findsParcelsByPhoneBeforeAnyGroupSend() throws Exception {
		parcel(new Date(), 1, "13911112222", "待签收");
		Calendar yearAgo = Calendar.getInstance();
		yearAgo.add(Calendar.YEAR, -1);
		// One year back gives the same "MM月dd日" string as today.
		parcel(yearAgo.getTime(), 1, "13911112222", "待签收"); // its day reads as today's
		parcel(daysAgo(1), 1, "13911112222", "待签收");
		Distribution_Activity tab = openTab();
		tap(tab, R.id.Distribution_searchLL);
		DistributionSearch_Activity s = Robolectric.buildActivity(DistributionSearch_Activity.class,
				shadowOf(tab).getNextStartedActivity()).setup().get();
		type(s.findViewById(R.id.DistributionSearch_EditText), "13911112222");
		assertEquals(3, items(s).size());
		// Yesterday's row comes last, after both "today" rows, even though the year-old parcel's
		// time is the earliest. Ordering follows the day string.
		assertEquals(day(daysAgo(1)), items(s).get(2).getInsertDate()); // today's day first, whatever the times
	}

	private static void type(EditText box, String keys) {
		// Appending one character at a time fires the text change once per key, as typing would.
		for (char c : keys.toCharArray()) {
			box.append(String.valueOf(c));
		}
	}

	private static List<DistributionListBean> items(DistributionSearch_Activity s) {
		ListAdapter a = ((ListView) s.findViewById(R.id.DistributionSearch_ListView)).getAdapter();
		List<DistributionListBean> out = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) {
			out.add((DistributionListBean) a.getItem(i));
		}
		return out;
	}

	private static List<View> shownRows(DistributionSearch_Activity s) {
		ListView list = s.findViewById(R.id.DistributionSearch_ListView);
		List<View> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(list.getAdapter().getView(i, null, list));
		}
		return out;
	}

	private static String header(View row) {
		TextView t = row.findViewById(R.id.itemDistributionSearch_titleData);
		// A hidden header returns null, so the assertions can tell "no header" apart from an empty
		// one.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
	}

	private static String phone(View row) {
		return ((TextView) row.findViewById(R.id.itemDistributionSearch_phone)).getText().toString();
	}
}
