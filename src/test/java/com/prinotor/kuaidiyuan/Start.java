/*
 * Drives the app from its launcher activity under Robolectric and reports the screen where it
 * settles. It can first store login data in preferences, taking the courier id from the API's
 * seeded auth data. The main looper then keeps running, and each activity the app starts is opened
 * in turn, until no new screen appears for three seconds or thirty seconds pass. The texts of the
 * last screen and of any showing dialog are printed, and the top one is drawn to a PNG.
 */
package com.prinotor.kuaidiyuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: `mvn -q test -Dtest=Start` (add -Dphone=13800138000 -Dpassword=123456 to start with that stored account).
 * Starts the courier-api stand-in, opens the manifest's launcher activity under Robolectric, runs the startup and
 * follows the screens it opens (on a TabActivity, its current tab's activity, as the TabHost would), then prints the
 * texts on the screen it ends on and writes target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends CourierTestBase {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String phone = System.getProperty("phone", "");
		if (!phone.isEmpty()) {
			// Stores the id of the seeded courier with this phone; with no match no id is stored,
			// and with several matches the last one wins.
			for (JsonElement c : api.seed("auth").getAsJsonArray("couriers")) {
				if (c.getAsJsonObject().get("phone").getAsString().equals(phone)) {
					SharedPreferencesUtils.setParam(app, "CourierID", c.getAsJsonObject().get("id").getAsString());
				}
			}
			// The account and password are stored even when no seeded courier matched.
			SharedPreferencesUtils.setParam(app, "CourierAccount", phone);
			SharedPreferencesUtils.setParam(app, "CourierPassword", System.getProperty("password", ""));
		}
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = open(launch);
		// quietSince restarts whenever a screen opens, so the loop ends after 3 s without a new
		// screen or after 30 s in total.
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 30_000;
		while (System.currentTimeMillis() - quietSince < 3_000 && System.currentTimeMillis() < end) {
			// Advances the paused main looper by 100 ms, running work posted or delayed up to
			// then; the sleep gives HTTP answers from worker threads time to arrive.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next == null && screen instanceof TabActivity) { // the TabHost opens its current tab's activity
				next = shadowOf(shadowOf(((TabActivity) screen).getTabHost()).getCurrentTabSpec()).getContentAsIntent();
			}
			// Intents without a component are not followed.
			if (next != null && next.getComponent() != null) {
				System.out.println("opens " + next.getComponent().getShortClassName());
				screen = open(next);
				quietSince = System.currentTimeMillis();
			}
		}
		View root = screen.getWindow().getDecorView();
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("screen: " + screen.getClass().getSimpleName());
		printTexts(root);
		// Only a dialog that is still showing is printed, and its window then replaces the screen
		// as the view drawn to the PNG.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog:");
			root = dialog.getWindow().getDecorView();
			printTexts(root);
		}
		// A window that was never laid out has width 0, which createBitmap rejects, so it is laid
		// out at 480x800 first.
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote target/screen.png");
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		// The intent's component names the class to build, and setup() takes it through create,
		// start, resume and visible.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void printTexts(View view) {
		// isShown is false if this view or any ancestor is hidden, so hidden subtrees are skipped
		// entirely.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
