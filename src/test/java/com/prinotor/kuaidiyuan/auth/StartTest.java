/*
 * Starts Welcome_Animation and checks where it leads. With no stored account it waits on its
 * register and login buttons. With a stored account it logs in and routes by that courier's
 * verification status. With a newer version in the seed it shows an update dialog instead. start
 * builds the screen and waits for the version-check dialog to close, storeAccount writes the id,
 * account and password keys, and nextStarted waits for and takes the next started intent, which
 * the other auth tests reuse.
 */
package com.prinotor.kuaidiyuan.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.prinotor.kuaidiyuan.CourierTestBase;
import com.prinotor.kuaidiyuan.MainActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.Welcome_Animation;
import com.prinotor.kuaidiyuan.activity.Login_Activity;
import com.prinotor.kuaidiyuan.activity.Register_Activity;
import com.prinotor.kuaidiyuan.activity.ReviewResults_Activity;
import com.prinotor.kuaidiyuan.activity.WriteData_Activity;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.Updateialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Start: the version check, then the welcome screen or the automatic login with the stored account. */
public class StartTest extends CourierTestBase {

	private Welcome_Animation start() {
		Welcome_Animation welcome = Robolectric.buildActivity(Welcome_Animation.class).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // "正在检查版本" closes once the stand-in answered
		return welcome;
	}

	static Intent nextStarted(Activity activity) {
		// Peeks while waiting so that nothing is consumed until an intent exists, then takes it; a
		// second call therefore returns the intent started after that one.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void storeAccount(String id, String phone) {
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "CourierID", id);
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "CourierAccount", phone);
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "CourierPassword", "123456");
	}

	@Test
	public void freshStartShowsWelcomeWithRegisterAndLogin() {
		Welcome_Animation welcome = start();
		// Without a stored account nothing starts on its own.
		assertNull(shadowOf(welcome).getNextStartedActivity());
		welcome.findViewById(R.id.welcome_animation_register).performClick();
		assertEquals(Register_Activity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		welcome.findViewById(R.id.welcome_animation_login).performClick();
		assertEquals(Login_Activity.class.getName(), nextStarted(welcome).getComponent().getClassName());
	}

	@Test
	public void storedVerifiedAccountLogsInAndOpensMain() {
		storeAccount("1001", "13800138000");
		Intent next = nextStarted(start());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("Status"));
	}

	@Test
	public void storedAccountIsRoutedByItsVerificationStatus() {
		storeAccount("1002", "13900139000");
		// Courier 1002 with its seeded status is routed to the data form.
		assertEquals(WriteData_Activity.class.getName(), nextStarted(start()).getComponent().getClassName());
		// The second start reads the status set here, -1, and routes to the review results screen
		// with 验证失败.
		api.courier("1002").addProperty("verfiedStatus", -1);
		Intent next = nextStarted(start());
		assertEquals(ReviewResults_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("验证失败", next.getStringExtra("ReviewResults"));
	}

	@Test
	public void newerVersionShowsUpdateDialogAndCloseFinishes() {
		storeAccount("1001", "13800138000");
		// Raises the seeded versionCode to 2 so the version check reports an update, and sets the
		// name that the dialog title ends with.
		api.seed("auth").getAsJsonObject("version").addProperty("versionCode", 2);
		api.seed("auth").getAsJsonObject("version").addProperty("versionName", "1.1");
		// Built directly instead of through start, because start waits for the latest dialog to
		// close and the update dialog stays open.
		Welcome_Animation welcome = Robolectric.buildActivity(Welcome_Animation.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof Updateialog);
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) update.findViewById(R.id.d7h_dialog_title_text)).getText().toString().endsWith("v1.1"));
		assertEquals("修复已知问题\n优化接单流程",
				((TextView) update.findViewById(R.id.d7h_dialog_body_text)).getText().toString());
		assertNull(shadowOf(welcome).getNextStartedActivity()); // no automatic login past a required update
		// Cancel finishes the welcome screen and dismisses the dialog.
		update.findViewById(R.id.d7h_dialog_cancel).performClick();
		assertTrue(welcome.isFinishing());
		assertFalse(update.isShowing());
	}
}
