/*
 * Drives the login, password-reset, SMS-code login and registration screens under Robolectric by
 * typing into fields and clicking buttons, then checks the toasts, the next started activity, the
 * stored account and the records held by api. The helpers share the common steps. type sets a
 * field, toast waits for a given toast text, smsCode waits for the code sent to a phone in the
 * seeded smsCodes object, and login fills and submits the login form. Each test builds its own
 * activity, and nextStarted comes from StartTest.
 */
package com.prinotor.kuaidiyuan.auth;

import static com.prinotor.kuaidiyuan.auth.StartTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.prinotor.kuaidiyuan.CourierTestBase;
import com.prinotor.kuaidiyuan.MainActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.activity.Login_Activity;
import com.prinotor.kuaidiyuan.activity.MessageAuthentication_Activity;
import com.prinotor.kuaidiyuan.activity.Register_Activity;
import com.prinotor.kuaidiyuan.activity.UpdataPassword_Activity;
import com.prinotor.kuaidiyuan.activity.WriteData_Activity;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Password login, the forgot-password entries and registration. */
public class LoginTest extends CourierTestBase {

	@Before
	public void codeButtonsFree() {
		Register_Activity.isTouch = true; // the three code screens share this flag; a countdown of an earlier test holds it
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The wait polls instead of asserting once because the reply arrives later. ShadowToast only
	 * reports the latest toast, so a newer toast would keep this text from being seen.
	 */
	private static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The code the stand-in sent to the phone (the user reads it from the SMS). */
	private String smsCode(String phone) {
		// The code only shows up after the code request has been handled, so the phone's entry is
		// polled for before it is read.
		JsonObject codes = api.seed("auth").getAsJsonObject("smsCodes");
		waitFor(() -> codes.has(phone));
		return codes.get(phone).getAsString();
	}

	/**
	 * Fills phone and then password before clicking, and returns the first activity started from
	 * the login screen so that callers can check where it routed.
	 */
	private Intent login(Login_Activity login, String phone, String password) {
		type(login, R.id.Login_ED_phone, phone);
		type(login, R.id.Login_ED_password, password);
		login.findViewById(R.id.Login_Btn_submit).performClick();
		return nextStarted(login);
	}

	@Test
	public void loginStaysGreyUntilValidThenRoutesOrShowsTheMessage() {
		Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
		Button submit = login.findViewById(R.id.Login_Btn_submit);
		// A phone number the form rejects, here one starting with 128, keeps submit disabled and
		// shows the error hint even with a six-character password.
		type(login, R.id.Login_ED_phone, "12800138000");
		type(login, R.id.Login_ED_password, "123456");
		assertFalse(submit.isEnabled());
		assertEquals(View.VISIBLE, login.findViewById(R.id.Login_errorHint).getVisibility());
		// A valid phone with a five-character password still keeps submit disabled but hides the
		// hint, so the hint follows the phone alone.
		type(login, R.id.Login_ED_phone, "13800138000");
		type(login, R.id.Login_ED_password, "12345");
		assertFalse(submit.isEnabled());
		assertEquals(View.GONE, login.findViewById(R.id.Login_errorHint).getVisibility());

		// Six characters enable submit. Because 654321 is not this account's password, the click
		// ends in the wrong-password toast.
		type(login, R.id.Login_ED_password, "654321");
		assertTrue(submit.isEnabled());
		submit.performClick();
		toast("密码错误，请重新输入");

		// The right password routes to MainActivity with Status 101, stores courier id 1001 and
		// the password, and finishes the login screen.
		Intent next = login(login, "13800138000", "123456");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("Status"));
		assertEquals("1001", SharedPreferencesUtils.getParam(login, "CourierID", ""));
		assertEquals("123456", SharedPreferencesUtils.getParam(login, "CourierPassword", ""));
		assertTrue(login.isFinishing());
	}

	@Test
	public void forgotPasswordSetsANewPasswordThatLogsIn() {
		Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
		// The forget-password button opens a dialog with two choices, and this test takes the
		// password-reset one.
		login.findViewById(R.id.Login_Btn_forgetPassword).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_updataPhone_UpdataPassword).performClick();
		Intent next = nextStarted(login);
		assertEquals(UpdataPassword_Activity.class.getName(), next.getComponent().getClassName());

		UpdataPassword_Activity reset = Robolectric.buildActivity(UpdataPassword_Activity.class, next).setup().get();
		type(reset, R.id.UpdataPassword_ED_phone, "13800138000");
		Button code = reset.findViewById(R.id.UpdataPassword_Btn_verificationCode);
		code.performClick();
		toast("获取验证码成功");
		// After a code request the button counts down with text ending in 秒 and stays disabled;
		// the setup method resets the shared flag for exactly this reason.
		assertTrue(code.getText().toString().endsWith("秒"));
		assertFalse(code.isEnabled());
		type(reset, R.id.UpdataPassword_ED_verificationCode, smsCode("13800138000"));
		type(reset, R.id.UpdataPassword_ED_password, "abc654");
		reset.findViewById(R.id.UpdataPassword_Btn_submit).performClick();
		toast("修改密码成功");
		assertTrue(reset.isFinishing());
		// The new password is checked on the api courier record and then used for a fresh login
		// from the first screen.
		assertEquals("abc654", api.courier("1001").get("password").getAsString());

		assertEquals(MainActivity.class.getName(), login(login, "13800138000", "abc654").getComponent().getClassName());
	}

	@Test
	public void smsLoginRefusesAWrongCodeThenLogsInWithTheSentOne() {
		Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
		login.findViewById(R.id.Login_Btn_forgetPassword).performClick();
		// The same dialog's other choice opens the SMS-code login.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_updataPhone_VerificationCodeLogin).performClick();
		Intent next = nextStarted(login);
		assertEquals(MessageAuthentication_Activity.class.getName(), next.getComponent().getClassName());

		Activity sms = Robolectric.buildActivity(MessageAuthentication_Activity.class, next).setup().get();
		type(sms, R.id.MessageAuthentication_ED_phone, "13800138000");
		sms.findViewById(R.id.MessageAuthentication_Btn_verificationCode).performClick();
		toast("获取验证码成功!!");
		String code = smsCode("13800138000");
		Button submit = sms.findViewById(R.id.MessageAuthentication_Btn_submit);
		// Types a code that differs from the sent one: 1111, or 2222 when the sent code is 1111.
		type(sms, R.id.MessageAuthentication_verificationCode, code.equals("1111") ? "2222" : "1111");
		// Submit is enabled for the wrong code too, so the refusal only comes after the click and
		// the screen stays open.
		assertTrue(submit.isEnabled());
		submit.performClick();
		toast("验证码错误");
		assertFalse(sms.isFinishing());

		type(sms, R.id.MessageAuthentication_verificationCode, code);
		submit.performClick();
		Intent main = nextStarted(sms);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("101", main.getStringExtra("Status"));
		assertEquals("1001", SharedPreferencesUtils.getParam(sms, "CourierID", ""));
		assertTrue(sms.isFinishing());
	}

	@Test
	public void registerAddsTheCourierAndOpensTheForm() {
		Register_Activity register = Robolectric.buildActivity(Register_Activity.class).setup().get();
		type(register, R.id.Register_ED_phone, "13700137000");
		register.findViewById(R.id.Register_Btn_verificationCode).performClick();
		toast("获取验证码成功");
		type(register, R.id.Register_ED_verificationCode, smsCode("13700137000"));
		type(register, R.id.Register_ED_password, "abc123");
		register.findViewById(R.id.Register_Btn_submit).performClick();

		Intent next = nextStarted(register);
		assertEquals(WriteData_Activity.class.getName(), next.getComponent().getClassName());
		// The new courier id is read back from the application's preferences because it is
		// assigned during registration and is not known beforehand.
		String id = (String) SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), "CourierID", "");
		JsonObject courier = api.courier(id);
		assertEquals("13700137000", courier.get("phone").getAsString());
		assertEquals("abc123", courier.get("password").getAsString());
		// A freshly registered courier starts with verfiedStatus -100 and is sent to the data
		// form.
		assertEquals(-100, courier.get("verfiedStatus").getAsInt());
	}

	@Test
	public void registerWithAnExistingPhoneShowsTheMessage() {
		Register_Activity register = Robolectric.buildActivity(Register_Activity.class).setup().get();
		type(register, R.id.Register_ED_phone, "13900139000");
		// No code is requested here, yet submit for the already seeded phone ends in the
		// already-registered toast.
		type(register, R.id.Register_ED_verificationCode, "1234");
		type(register, R.id.Register_ED_password, "abc123");
		register.findViewById(R.id.Register_Btn_submit).performClick();
		toast("该手机号已注册，请直接登录");
		// The couriers array still holds its two seeded entries, so no record was added.
		assertEquals(2, api.seed("auth").getAsJsonArray("couriers").size());
	}
}
