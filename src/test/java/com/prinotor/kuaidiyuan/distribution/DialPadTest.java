package com.prinotor.kuaidiyuan.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.activity.Distribution_Activity;
import com.prinotor.kuaidiyuan.bean.DistributionListBean;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Parcels registered on the dial pad, the call key, the tab button's broadcast. */
public class DialPadTest extends DistributionTestBase {

	/**
	 * With only "1" typed, the call key is refused with a toast. The "1" stays on the pad, so ten
	 * more digits complete an eleven-digit number.
	 */
	@Test
	public void registersParcelsWithTheDaysNumbers() {
		Distribution_Activity a = openTab();
		assertTrue(shown(a, R.id.Distribution_noDataHint));
		padButton(a, true); // the 配送 tab button shows the pad
		assertTrue(shown(a, R.id.Distribution_DialPadLL));

		dial(a, "13912345678");
		tap(a, R.id.Distribution_DialPad_add);
		assertEquals("配送", text(a, R.id.Distribution_titleTV));

		dial(a, "13912345679");
		dial(a, "1"); // rollover: the shown number is saved and the next one starts with "1"
		assertEquals("1", text(a, R.id.Distribution_titleTV));

		tap(a, R.id.Distribution_DialPad_dial);
		assertEquals("您输入的号码好像不正确", ShadowToast.getTextOfLatestToast());
		dial(a, "3800000000");
		tap(a, R.id.Distribution_DialPad_dial);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000000", call.getDataString());

		// The number that was called is registered too. Package numbers count up from 1 in the
		// order the numbers were added, rolled over or called.
		List<DistributionListBean> rows = rows(a, R.id.Distribution_listview);
		assertEquals(3, rows.size());
		assertEquals("13912345678", rows.get(0).getPhone());
		assertEquals(1, rows.get(0).getPackage_no());
		assertEquals("13912345679", rows.get(1).getPhone());
		assertEquals(2, rows.get(1).getPackage_no());
		assertEquals("13800000000", rows.get(2).getPhone());
		assertEquals(3, rows.get(2).getPackage_no());
		assertFalse(shown(a, R.id.Distribution_noDataHint));

		padButton(a, false); // tapped again, it hides the pad
		assertFalse(shown(a, R.id.Distribution_DialPadLL));
	}

	/** What MainActivity sends when its 配送 tab button is tapped. */
	private static void padButton(Distribution_Activity a, boolean checked) {
		a.sendBroadcast(new Intent("com.distribution_receiver").putExtra("Message_type", "拨号键盘")
				.putExtra("isDistributionBtnChecked", checked));
		// The receiver runs on the main looper. Idling it delivers the broadcast before the
		// visibility asserts.
		ShadowLooper.idleMainLooper();
	}
}
