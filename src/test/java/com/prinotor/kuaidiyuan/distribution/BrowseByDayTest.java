/*
 * Checks the distribution tab's date strip and the rows for each day, the purge of days older than
 * useful_life, and the single upload of old phone data. Parcels are seeded through parcel and db,
 * the tab is opened with openTab, and views and api data are read with rows, shown and mine.
 * MainActivity is built first whenever a test needs the configuration fetched into its static
 * bean.
 */
package com.prinotor.kuaidiyuan.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.db.sqlite.Selector;
import com.prinotor.kuaidiyuan.MainActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.activity.Distribution_Activity;
import com.prinotor.kuaidiyuan.bean.DistributionContactPersonBean;
import com.prinotor.kuaidiyuan.bean.DistributionPhoneBean;
import com.prinotor.kuaidiyuan.util.DateUtil;
import com.prinotor.kuaidiyuan.util.HorizontalListView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The date strip and each day's rows; purge by useful_life; the old-version data uploaded once. */
public class BrowseByDayTest extends DistributionTestBase {

	@Test
	public void showsEachDayPurgesOldDaysAndUploadsOldData() throws Exception {
		JsonObject config = api.seed("auth").getAsJsonObject("configuration");
		// With useful_life 5 and parcels 6, 3 and 1 days old, the 6-day-old one is purged, so the
		// strip holds 3 days ago, 1 day ago and today.
		config.addProperty("useful_life", 5);
		config.addProperty("isUploadOldData", false);
		parcel(daysAgo(6), 1, "13911110000", "待签收");
		parcel(daysAgo(3), 1, "13922220000", "已签收");
		parcel(daysAgo(1), 1, "13933330000", "待签收");
		parcel(daysAgo(1), 2, "13944440000", "问题件");
		// A phone saved 40 days ago is the old data that must be uploaded once with the courier
		// id.
		DistributionPhoneBean old = new DistributionPhoneBean();
		old.setPhone("13955550000");
		old.setTime(daysAgo(40));
		db().save(old);

		// Loads the configuration into the static bean first, so the tab that opens next sees
		// useful_life and the upload flag.
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> MainActivity.mConfigurationInfoBean != null);
		Distribution_Activity a = openTab();

		HorizontalListView strip = a.findViewById(R.id.Distribution_HorizontalListView);
		assertEquals(Arrays.asList(day(daysAgo(3)), day(daysAgo(1)), DateUtil.getTimeString("MM月dd日")),
				Arrays.asList(date(strip, 0), date(strip, 1), date(strip, 2)));
		assertEquals(3, strip.getAdapter().getCount());
		// Today, the last item at position 2, is drawn in #EF8F13.
		assertEquals(Color.parseColor("#EF8F13"), ((TextView) strip.getChildAt(2).findViewById(R.id.item_distributingdate_date)).getCurrentTextColor());
		assertTrue(shown(a, R.id.Distribution_noDataHint)); // nothing registered today

		strip.performItemClick(strip.getChildAt(1), 1, 1);
		// Idling 100 ms lets the list show the clicked day's rows before they are counted.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(2, a.<ListView>findViewById(R.id.Distribution_listview).getChildCount());
		assertFalse(shown(a, R.id.Distribution_noDataHint));
		assertEquals(2, rows(a, R.id.Distribution_listview).size());
		assertEquals("13933330000", rows(a, R.id.Distribution_listview).get(0).getPhone());

		strip.performItemClick(strip.getChildAt(2), 2, 2);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(shown(a, R.id.Distribution_noDataHint));
		assertEquals(0, a.<ListView>findViewById(R.id.Distribution_listview).getChildCount());

		// the day older than useful_life is gone from the database
		List<DistributionContactPersonBean> left = db().findAll(Selector.from(DistributionContactPersonBean.class));
		// Four parcels minus the 6-day-old one leave 3 in the database.
		assertEquals(3, left.size());

		waitFor(() -> mine().getAsJsonArray("oldData").size() == 1);
		JsonArray uploaded = mine().getAsJsonArray("oldData");
		assertEquals("13955550000", uploaded.get(0).getAsJsonObject().get("phone").getAsString());
		assertEquals("1001", uploaded.get(0).getAsJsonObject().get("courierId").getAsString());

		// the next start's configuration says it is uploaded, so the tab does not upload it again
		MainActivity.mConfigurationInfoBean = null;
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> MainActivity.mConfigurationInfoBean != null);
		assertTrue(MainActivity.mConfigurationInfoBean.getData().getIsUploadOldData());
	}

	@Test
	public void aDayOlderThanTheStripStillShowsTheNewerDays() throws Exception {
		parcel(daysAgo(12), 1, "13911110000", "待签收"); // no configuration: ten days shown, nothing purged
		parcel(daysAgo(1), 1, "13933330000", "待签收");
		HorizontalListView strip = openTab().findViewById(R.id.Distribution_HorizontalListView);
		// Only two days appear because the 12-day-old parcel falls outside the strip: yesterday
		// and today.
		assertEquals(2, strip.getAdapter().getCount());
		assertEquals(Arrays.asList(day(daysAgo(1)), DateUtil.getTimeString("MM月dd日")), Arrays.asList(date(strip, 0), date(strip, 1)));
	}

	private static String date(HorizontalListView strip, int i) {
		// Reads the date text of the i-th child view of the strip.
		return ((TextView) strip.getChildAt(i).findViewById(R.id.item_distributingdate_date)).getText().toString();
	}
}
