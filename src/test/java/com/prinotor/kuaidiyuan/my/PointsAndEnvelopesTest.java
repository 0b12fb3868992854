/*
 * Checks two paths from the summary screen. The points row leads to the points screen and on to
 * its shop, with each screen identified by its title text. The envelope row leads to the envelope
 * screen, which shows either a count panel or an empty panel, depending on the courier's luckyDraw
 * value in the api.
 */
package com.prinotor.kuaidiyuan.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.activity.IntegralShop_Activity;
import com.prinotor.kuaidiyuan.activity.Integral_Activity;
import com.prinotor.kuaidiyuan.activity.My_Activity;
import com.prinotor.kuaidiyuan.activity.RecommendAwards_Activity;
import com.prinotor.kuaidiyuan.activity.RedEnvelope_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PointsAndEnvelopesTest extends MyTestBase {

	/** The points row opens Integral, its shop button opens the shop. */
	@Test
	public void pointsShop() {
		My_Activity my = Robolectric.buildActivity(My_Activity.class).setup().get();
		my.findViewById(R.id.My_integralRL).performClick();
		Integral_Activity points = Robolectric.buildActivity(Integral_Activity.class,
				shadowOf(my).getNextStartedActivity()).setup().get();
		// The shared title view identifies which screen was built from the started intent.
		assertEquals("积分", text(points, R.id.name_title_base));
		points.findViewById(R.id.Integral_integralSHOP).performClick();
		IntegralShop_Activity shop = Robolectric.buildActivity(IntegralShop_Activity.class,
				shadowOf(points).getNextStartedActivity()).setup().get();
		assertEquals("积分商城", text(shop, R.id.name_title_base));
	}

	/** The envelope count from MY_INFO; with none, the recommend button. */
	@Test
	public void redEnvelopes() {
		My_Activity my = Robolectric.buildActivity(My_Activity.class).setup().get();
		my.findViewById(R.id.My_redEnvelopeRL).performClick();
		RedEnvelope_Activity e = Robolectric.buildActivity(RedEnvelope_Activity.class,
				shadowOf(my).getNextStartedActivity()).setup().get();
		View have = e.findViewById(R.id.RedEnvelope_close_haveRedEnvelopeRL);
		// The count arrives asynchronously, so the test waits for the have-envelopes panel to
		// become visible.
		waitFor(() -> have.getVisibility() == View.VISIBLE);
		// This is the same envelope count that ProfileTest reads on the summary screen.
		assertEquals("2", text(e, R.id.RedEnvelope_RedEnvelopeNum));

		// Setting luckyDraw to 0 in the api entry makes the next load take the empty branch. A
		// fresh activity with no intent is built, so it fetches again.
		mine().addProperty("luckyDraw", 0);
		RedEnvelope_Activity none = Robolectric.buildActivity(RedEnvelope_Activity.class).setup().get();
		View empty = none.findViewById(R.id.RedEnvelope_noRedEnvelopeRL);
		// Only the empty panel offers the recommend button clicked next.
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		none.findViewById(R.id.RedEnvelope_recommend).performClick();
		// Only the target class of the started intent is compared; no recommend screen is built.
		assertEquals(RecommendAwards_Activity.class.getName(),
				shadowOf(none).getNextStartedActivity().getComponent().getClassName());
	}
}
