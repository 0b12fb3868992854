/*
 * Drives profile editing end to end under Robolectric. The summary screen opens the
 * personal-information screen. There the test cancels a camera capture, picks an album image and
 * confirms it on the clip screen, chooses a gender, edits the signature on its own screen, types a
 * phone number and submits. Robolectric starts no activity by itself, so each next screen is built
 * from the recorded intent, and results are handed back by hand through
 * ShadowActivity.receiveResult. The courier's api entry is then checked, along with the refreshed
 * summary and a reopened profile.
 */
package com.prinotor.kuaidiyuan.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.activity.Clip_Activity;
import com.prinotor.kuaidiyuan.activity.My_Activity;
import com.prinotor.kuaidiyuan.activity.PersonalInformation_Activity;
import com.prinotor.kuaidiyuan.activity.Signature_Activity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics makes Bitmap creation and PNG compression produce real pixels, so the album file
 * holds a decodable image.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditProfileTest extends MyTestBase {

	/** Album picture through Clip, gender, signature, phone; submit -> UPDATA_MY_INFO; My shows it. */
	@Test
	public void editedProfileIsSavedAndShown() throws Exception {
		mine().addProperty("avatar", "http://courier-api.example:8080/api/my/avatar-none.png"); // fails to load
		ActivityController<My_Activity> my = Robolectric.buildActivity(My_Activity.class).setup();
		// The summary fills in only after its request returns, so the test waits for a non-empty
		// name before clicking the profile row.
		waitFor(() -> text(my.get(), R.id.My_name).length() > 0);
		my.get().findViewById(R.id.My_userInfoRL).performClick();
		Intent open = shadowOf(my.get()).getNextStartedActivity();
		// The summary is paused and stopped while the profile is in front, so the later
		// start().resume() replays a real return to it.
		my.pause().stop();
		PersonalInformation_Activity p = Robolectric.buildActivity(PersonalInformation_Activity.class, open).setup().get();
		ShadowActivity sp = shadowOf(p);
		p.findViewById(R.id.PersonalInformation_HeadImageRL).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_headimg_TakingPictures).performClick();
		// A cancelled result with null data must leave the profile screen without starting
		// anything.
		sp.receiveResult(sp.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals(null, sp.getNextStartedActivity()); // a cancelled camera opens no clip screen

		p.findViewById(R.id.PersonalInformation_HeadImageRL).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_headimg_PhotoAlbum).performClick();
		// The picker's request intent is kept so receiveResult can match the album reply to it.
		ShadowActivity.IntentForResult pick = sp.getNextStartedActivityForResult();
		File picture = new File(app.getCacheDir(), "album.png");
		// A 120x80 solid blue image is written as PNG into the cache directory and handed back as
		// the picker's data URI.
		Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		sp.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Confirming the clip screen is the step before which no avatar exists; the avatarBytes
		// check near the end depends on it.
		Clip_Activity clip = Robolectric.buildActivity(Clip_Activity.class, sp.getNextStartedActivity()).setup().get();
		clip.findViewById(R.id.Clip_sunMit_Btn).performClick();

		p.findViewById(R.id.PersonalInformation_SexRL).performClick();
		Dialog sex = ShadowDialog.getLatestDialog();
		sex.findViewById(R.id.dialog_sex_female).performClick();

		p.findViewById(R.id.PersonalInformation_SignAtureRL).performClick();
		Intent toSignature = sp.getNextStartedActivityForResult().intent;
		Signature_Activity s = Robolectric.buildActivity(Signature_Activity.class, toSignature).setup().get();
		((EditText) s.findViewById(R.id.Signature_Ed)).setText("风雨无阻");
		s.findViewById(R.id.rightBtn_text_title_base).performClick();
		// The signature screen's own result code and intent are fed back, which is what fills the
		// signature text view checked next.
		sp.receiveResult(toSignature, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals("风雨无阻", text(p, R.id.PersonalInformation_signatureTV));

		((EditText) p.findViewById(R.id.PersonalInformation_phoneEd)).setText("13811112222");
		p.findViewById(R.id.rightBtn_text_title_base).performClick();
		// Waiting until the profile is finishing gives the submit request time to reach the api
		// before the stored fields are read.
		waitFor(p::isFinishing);

		assertEquals("女", mine().get("gender").getAsString());
		assertEquals("风雨无阻", mine().get("signature").getAsString());
		// Any positive size passes, because the PNG's exact byte count depends on the encoder.
		assertTrue(mine().get("avatarBytes").getAsInt() > 0);
		my.start().resume();
		// Resuming the summary refreshes it, and the new phone number appears only after that
		// refresh returns.
		waitFor(() -> text(my.get(), R.id.My_phone).equals("13811112222"));
		// reopening the profile loads the uploaded avatar from the stand-in
		my.get().findViewById(R.id.My_userInfoRL).performClick();
		PersonalInformation_Activity again = Robolectric.buildActivity(PersonalInformation_Activity.class,
				shadowOf(my.get()).getNextStartedActivity()).setup().get();
		assertEquals("风雨无阻", text(again, R.id.PersonalInformation_signatureTV));
	}
}
