/*
 * Opens the settings screen from the summary and covers its pages and its log-out. The version,
 * agreement, contact-us and user-guide rows are checked through the WebViewBase screen they start,
 * and each page's address is fetched over HTTP. Five taps on the hint row open a dialog ending
 * with the base URL. The Welcome row runs the three-page guide to MainActivity. Log-out is checked
 * against the preferences, the api token and the closing of both screens.
 */
package com.prinotor.kuaidiyuan.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.prinotor.kuaidiyuan.MainActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.Welcome_Animation;
import com.prinotor.kuaidiyuan.Welcome_Guide;
import com.prinotor.kuaidiyuan.activity.My_Activity;
import com.prinotor.kuaidiyuan.activity.Settings_Activity;
import com.prinotor.kuaidiyuan.activity.VersionIntroduction_Activity;
import com.prinotor.kuaidiyuan.activity.WebViewBase_Activity;
import com.prinotor.kuaidiyuan.bean.ConfigurationInfoBean;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends MyTestBase {

	/**
	 * Kept by openSettings so logOut can check that the summary screen finished too.
	 */
	private My_Activity my;

	private Settings_Activity openSettings() {
		my = Robolectric.buildActivity(My_Activity.class).setup().get();
		// Settings is opened only after the summary has loaded its info, as in the real flow.
		waitFor(() -> text(my, R.id.My_name).length() > 0);
		my.findViewById(R.id.My_SettingsRL).performClick();
		return Robolectric.buildActivity(Settings_Activity.class, shadowOf(my).getNextStartedActivity()).setup().get();
	}

	/** The page a settings row opens: WebViewBase's address, and what the stand-in serves there. */
	private String page(Settings_Activity s, int row) throws Exception {
		s.findViewById(row).performClick();
		WebViewBase_Activity w = Robolectric.buildActivity(WebViewBase_Activity.class,
				shadowOf(s).getNextStartedActivity()).setup().get();
		// The screen's last loaded URL is fetched over a plain HTTP connection. The result is the
		// URL, a newline, then the body, so callers can check either part in one string.
		String url = shadowOf((WebView) w.findViewById(R.id.WebViewBase_WebView)).getLastLoadedUrl();
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			return url + "\n" + new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Version, agreement, contact-us and guide pages, the debug dialog, the Welcome row. */
	@Test
	public void settingsPages() throws Exception {
		Settings_Activity s = openSettings();
		s.findViewById(R.id.Settings_VersionIntroduction).performClick();
		VersionIntroduction_Activity v = Robolectric.buildActivity(VersionIntroduction_Activity.class,
				shadowOf(s).getNextStartedActivity()).setup().get();
		assertEquals("版本V1.0", text(v, R.id.VersionIntroduction_VersionNum));
		// The agreement page must sit under the base URL, and its body must follow immediately
		// after the newline.
		assertTrue(page(s, R.id.Settings_ServiceAgreement).startsWith(URL_Utils.URL + "my/agreement.html\n"));
		assertTrue(page(s, R.id.Settings_contactUs).contains("<title>联系我们</title>"));
		// The static configuration bean on MainActivity is filled from a POST to
		// CONFIGURATION_INFO before the user-guide row is clicked.
		HttpURLConnection c = (HttpURLConnection) new URL(URL_Utils.CONFIGURATION_INFO).openConnection();
		c.setRequestMethod("POST");
		MainActivity.mConfigurationInfoBean = GsonUtils.json2bean(
				new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8), ConfigurationInfoBean.class);
		assertTrue(page(s, R.id.Settings_UserGuide).contains("</html>"));

		// Five taps on the hint row open the alert dialog checked next.
		for (int i = 0; i < 5; i++) {
			s.findViewById(R.id.Settings_hint).performClick();
		}
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.endsWith("URL：" + URL_Utils.URL));

		s.findViewById(R.id.Settings_Welcome).performClick();
		Welcome_Guide g = Robolectric.buildActivity(Welcome_Guide.class, shadowOf(s).getNextStartedActivity()).setup().get();
		ViewPager pager = g.findViewById(R.id.ViewPager_Welcome_Guide);
		assertEquals(3, pager.getAdapter().getCount());
		// The guide button is pressed from the last of the three pages, index 2.
		pager.setCurrentItem(2);
		g.findViewById(R.id.Guide_Btn).performClick();
		// Finishing the guide sets one_install in the One_Install preferences and starts
		// MainActivity.
		assertTrue(g.getSharedPreferences("One_Install", 0).getBoolean("one_install", false));
		assertEquals(MainActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
	}

	/** Log out -> LOGOUT, the stored account cleared, Welcome_Animation, the my screens closed. */
	@Test
	public void logOut() {
		Settings_Activity s = openSettings();
		s.findViewById(R.id.Settings_logOutBtn).performClick();
		// The dialog's left button confirms logging out.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_iphone_LeftBtn).performClick();
		waitFor(s::isFinishing);
		assertTrue(my.isFinishing());
		// The keys are emptied rather than removed: a removed key would return the default "x"
		// instead.
		assertEquals("", SharedPreferencesUtils.getParam(app, "CourierID", "x"));
		assertEquals("", SharedPreferencesUtils.getParam(app, "CourierPassword", "x"));
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(Welcome_Animation.class.getName(), next.getComponent().getClassName());
		// The api also records the logout by clearing this courier's token.
		assertEquals("", api.courier("1001").get("token").getAsString());
	}
}
