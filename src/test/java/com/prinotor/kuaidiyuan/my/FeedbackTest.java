/*
 * Opens the feedback screen from the summary, checks that submit starts disabled, then types text
 * and submits. After waiting for the screen to finish, it reads the thank-you toast and the first
 * entry of the api's feedback array. That entry must carry the typed text under "context" and the
 * logged-in courier id 1001 set up by MyTestBase.
 */
package com.prinotor.kuaidiyuan.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.activity.Feedback_Activity;
import com.prinotor.kuaidiyuan.activity.My_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends MyTestBase {

	/** Typed feedback -> FEEDBACK -> the thank-you toast; the stand-in keeps it. */
	@Test
	public void feedbackIsKept() {
		My_Activity my = Robolectric.buildActivity(My_Activity.class).setup().get();
		my.findViewById(R.id.My_AdviceRL).performClick();
		Feedback_Activity f = Robolectric.buildActivity(Feedback_Activity.class,
				shadowOf(my).getNextStartedActivity()).setup().get();
		// Submit stays disabled while the text box is empty.
		assertTrue(!f.findViewById(R.id.Feedback_Btn_submit).isEnabled());
		((EditText) f.findViewById(R.id.Feedback_FeedbackEd)).setText("希望能按区域筛选订单");
		f.findViewById(R.id.Feedback_Btn_submit).performClick();
		// The toast and the stored entry are only checked once the screen is finishing, after the
		// request has been answered.
		waitFor(f::isFinishing);
		assertEquals("您的宝贵意见我们已经接收", ShadowToast.getTextOfLatestToast());
		// get(0) relies on this submission being the first entry in the feedback array.
		JsonObject kept = api.seed("my").getAsJsonArray("feedback").get(0).getAsJsonObject();
		assertEquals("希望能按区域筛选订单", kept.get("context").getAsString());
		assertEquals("1001", kept.get("userId").getAsString());
	}
}
