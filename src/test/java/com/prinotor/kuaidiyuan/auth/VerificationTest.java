/*
 * Exercises the identity form WriteData_Activity, its photo path through Clip_Activity, and
 * ReviewResults_Activity, with native graphics so that pixels drawn by views can be read back.
 * photo writes a picture file, clip follows the form into the clip screen, checks what it keeps
 * and confirms, drawn renders a view into a bitmap, and fillAndSubmit fills the text fields and
 * company list before submitting. The tests cover album and camera sources, a cancelled camera, a
 * refused company refetch, and passed and failed review pushes sent by reviewPush. Results are
 * read back from api.courier.
 */
package com.prinotor.kuaidiyuan.auth;

import static com.prinotor.kuaidiyuan.auth.StartTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prinotor.kuaidiyuan.CourierTestBase;
import com.prinotor.kuaidiyuan.MainActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.Welcome_Animation;
import com.prinotor.kuaidiyuan.activity.Clip_Activity;
import com.prinotor.kuaidiyuan.activity.ReviewResults_Activity;
import com.prinotor.kuaidiyuan.activity.VerificationInfo_Activity;
import com.prinotor.kuaidiyuan.activity.WriteData_Activity;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;

import courierapi.CourierApi;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Identity verification (WriteData with its photo through Clip_Activity) and the review results screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VerificationTest extends CourierTestBase {

	/**
	 * This colour fills the picture and is the reference for the pixels read back: red 200, green
	 * 120, blue 40.
	 */
	private static final int PHOTO = Color.rgb(200, 120, 40);

	/** A 64x48 picture of one colour with a blue stripe at its left edge, outside the centre square. */
	private static void photo(File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(PHOTO);
		// Overwrites the leftmost 4 columns across all 48 rows with zero pixels, giving a stripe
		// that differs from PHOTO. That is 4 * 48 = 192 ints written with a stride of 4.
		bitmap.setPixels(new int[4 * 48], 0, 4, 0, 0, 4, 48);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the pixels read back keep the exact PHOTO colour.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * The picked or taken picture goes through Clip_Activity, which shows just the centre square it keeps (not the
	 * stripe), and whose confirm brings it back into the form, shown in the photo box.
	 */
	private static void clip(WriteData_Activity form) {
		Intent next = nextStarted(form);
		assertEquals(Clip_Activity.class.getName(), next.getComponent().getClassName());
		Clip_Activity clip = Robolectric.buildActivity(Clip_Activity.class, next).setup().get();
		View kept = clip.findViewById(R.id.Clip_ClipImageLayout);
		// Width stays 0 until layout has run, so the wait must come before measuring.
		waitFor(() -> kept.getWidth() > 0);
		assertEquals(kept.getWidth(), kept.getHeight());
		// The centre square of a 64x48 picture is 48x48 and spans x 8 to 55, so the stripe at x 0
		// to 3 is cut away and the left edge of the kept view shows PHOTO.
		assertEquals(PHOTO, drawn(kept).getPixel(1, kept.getHeight() / 2));
		clip.findViewById(R.id.Clip_sunMit_Btn).performClick();
		View box = form.findViewById(R.id.WriteData_cameraSelf);
		waitFor(() -> box.getWidth() > 0);
		int shown = drawn(box).getPixel(box.getWidth() / 2, box.getHeight() / 2);
		// The colour in the photo box may shift slightly once drawn, so the sum of channel
		// differences only has to stay under 24. For example, (198, 121, 41) gives 2 + 1 + 1 = 4.
		assertTrue(Math.abs(Color.red(shown) - 200) + Math.abs(Color.green(shown) - 120) + Math.abs(Color.blue(shown) - 40) < 24);
	}

	private static Bitmap drawn(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** Types the form, picks the second company from GERCOMPANY's list and submits. */
	private static void fillAndSubmit(WriteData_Activity form) {
		((EditText) form.findViewById(R.id.WriteData_name)).setText("李四");
		form.findViewById(R.id.WriteData_company).performClick();
		ListView companies = form.findViewById(R.id.WriteData_listView);
		// Clicking the company field loads the list asynchronously, and populateItems then creates
		// the rows so that position 1 can be clicked.
		waitFor(() -> companies.getAdapter() != null);
		shadowOf(companies).populateItems();
		shadowOf(companies).performItemClick(1);
		((EditText) form.findViewById(R.id.WriteData_WorkNumber)).setText("YT2002");
		((EditText) form.findViewById(R.id.WriteData_IdCard)).setText("110105194912310021"); // wrong check digit
		assertFalse(form.findViewById(R.id.WriteData_subMit).isEnabled());
		((EditText) form.findViewById(R.id.WriteData_IdCard)).setText("11010519491231002X");
		// Once the number ends in X, the check passes, the field shows 圆通速递 from position 1, and
		// submit is enabled.
		assertEquals("圆通速递", ((TextView) form.findViewById(R.id.WriteData_company)).getText().toString());
		assertTrue(form.findViewById(R.id.WriteData_subMit).isEnabled());
		form.findViewById(R.id.WriteData_subMit).performClick();
	}

	@Test
	public void submitWithAlbumPhotoGoesUnderReview() throws Exception {
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "CourierID", "1002");
		WriteData_Activity form = Robolectric.buildActivity(WriteData_Activity.class).setup().get();
		form.findViewById(R.id.WriteData_cameraSelf).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_headimg_PhotoAlbum).performClick();
		// The album intent is captured so that a result carrying the file's URI can be fed back to
		// the form.
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		File picked = new File(form.getCacheDir(), "album.png");
		photo(picked);
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		clip(form);

		fillAndSubmit(form);
		Intent next = nextStarted(form);
		assertEquals(ReviewResults_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("验证中", next.getStringExtra("ReviewResults"));
		JsonObject courier = api.courier("1002");
		// Submitting sets the record to verfiedStatus 0, stores the company and records a
		// non-empty picture, while the screen opens with 验证中.
		assertEquals(0, courier.get("verfiedStatus").getAsInt());
		assertEquals("圆通速递", courier.get("company").getAsString());
		assertTrue(courier.get("nationalPicBytes").getAsInt() > 0);
	}

	@Test
	public void reverifyWithCameraPhotoReturnsToWelcome() throws Exception {
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "CourierID", "1001");
		VerificationInfo_Activity info = Robolectric.buildActivity(VerificationInfo_Activity.class).setup().get();
		info.findViewById(R.id.VerificationInfo_Btn_AgainVerification).performClick();
		Intent next = nextStarted(info);
		// The form is opened with IntentType 修改认证, and with that type its submit leads to
		// Welcome_Animation instead of the review screen.
		assertEquals("修改认证", next.getStringExtra("IntentType"));

		WriteData_Activity form = Robolectric.buildActivity(WriteData_Activity.class, next).setup().get();
		form.findViewById(R.id.WriteData_cameraSelf).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_headimg_TakingPictures).performClick();
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		// Writes the picture to the path the form put in EXTRA_OUTPUT, as a camera would, so the
		// result can come back with null data.
		photo(new File(((Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		clip(form);

		fillAndSubmit(form);
		assertEquals(Welcome_Animation.class.getName(), nextStarted(form).getComponent().getClassName());
		assertEquals(0, api.courier("1001").get("verfiedStatus").getAsInt());
	}

	/** Leaving the camera without a picture opens no clip screen. */
	@Test
	public void cancelledCameraOpensNoClipScreen() {
		WriteData_Activity form = Robolectric.buildActivity(WriteData_Activity.class).setup().get();
		form.findViewById(R.id.WriteData_cameraSelf).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_headimg_TakingPictures).performClick();
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// Idles two seconds so that any delayed start would have happened. The loop then drains
		// every started intent, and each one must lack a component.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		for (Intent i; (i = shadowOf(form).getNextStartedActivity()) != null; ) {
			assertNull(i.getComponent()); // the camera's own intent only
		}
	}

	/** A later company fetch that the server refuses leaves no rows of the earlier list to pick. */
	@Test
	public void refusedCompanyRefetchLeavesNoStaleRows() {
		WriteData_Activity form = Robolectric.buildActivity(WriteData_Activity.class).setup().get();
		ListView companies = form.findViewById(R.id.WriteData_listView);
		form.findViewById(R.id.WriteData_company).performClick();
		waitFor(() -> companies.getAdapter() != null);
		ListAdapter first = companies.getAdapter();
		// After the first list has loaded, the endpoint answers error 500, and the second click
		// must replace the adapter with an empty one.
		api.on("common/express_brand_list", r -> CourierApi.error(500, "服务器繁忙"));
		form.findViewById(R.id.WriteData_company).performClick();
		waitFor(() -> companies.getAdapter() != first);
		assertEquals(0, companies.getAdapter().getCount());
	}

	private static void reviewPush(int success) {
		// Sends a broadcast with this push action whose content JSON carries message_type 0006 and
		// a success value; the review screen reacts to it.
		Intent push = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE");
		push.putExtra("content", "{\"message_type\":\"0006\",\"success\":" + success + "}");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
	}

	@Test
	public void reviewPushSwitchesToVerifiedAndConfirmOpensMain() {
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "CourierID", "1002");
		api.courier("1002").addProperty("verfiedStatus", 0);
		ReviewResults_Activity review = Robolectric.buildActivity(ReviewResults_Activity.class,
				new Intent().putExtra("ReviewResults", "验证中")).setup().get();
		assertEquals(View.VISIBLE, review.findViewById(R.id.ReviewResults_reviewingLL).getVisibility());

		api.courier("1002").addProperty("verfiedStatus", 1); // the reviewer passed it, then the push goes out
		reviewPush(1);
		waitFor(() -> review.findViewById(R.id.ReviewResults_reviewOkLL).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, review.findViewById(R.id.ReviewResults_reviewingLL).getVisibility());
		review.findViewById(R.id.ReviewResults_Btn_ok).performClick();

		Intent next = nextStarted(review);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("Status"));
		// Confirming moves the record from verfiedStatus 1 to 2 and sets status 101 before
		// MainActivity opens.
		assertEquals(2, api.courier("1002").get("verfiedStatus").getAsInt());
		assertEquals(101, api.courier("1002").get("status").getAsInt());
	}

	@Test
	public void failedReviewPushOffersUploadAgain() {
		ReviewResults_Activity review = Robolectric.buildActivity(ReviewResults_Activity.class,
				new Intent().putExtra("ReviewResults", "验证中")).setup().get();
		// A push with success -1 shows the failure panel, whose upload-again button reopens the
		// form.
		reviewPush(-1);
		waitFor(() -> review.findViewById(R.id.ReviewResults_failureLL).getVisibility() == View.VISIBLE);
		review.findViewById(R.id.ReviewResults_Btn_UploadAgain).performClick();
		assertEquals(WriteData_Activity.class.getName(), nextStarted(review).getComponent().getClassName());
	}
}
