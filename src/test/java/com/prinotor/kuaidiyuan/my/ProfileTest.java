/*
 * Opens the summary screen and checks every field filled from the courier info request against the
 * seeded courier: name, phone, company, balance, points, envelopes, station and address.
 */
package com.prinotor.kuaidiyuan.my;

import static org.junit.Assert.assertEquals;

import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.activity.My_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProfileTest extends MyTestBase {

	/** MY_INFO on resume fills the summary. */
	@Test
	public void summaryShowsTheCourier() {
		My_Activity a = Robolectric.buildActivity(My_Activity.class).setup().get();
		// The fields are empty until the request returns, so the name is awaited before anything
		// is compared.
		waitFor(() -> text(a, R.id.My_name).length() > 0);
		assertEquals("张师傅", text(a, R.id.My_name));
		assertEquals("13800138000", text(a, R.id.My_phone));
		assertEquals("顺丰速运", text(a, R.id.My_company_tv));
		// The balance shows two decimals; WalletTest passes the same amount as the integer 12850.
		assertEquals("128.50", text(a, R.id.My_money_tv));
		assertEquals("320", text(a, R.id.My_integral_tv));
		assertEquals("2", text(a, R.id.My_redEnvelope_tv));
		assertEquals("福田中心配送站", text(a, R.id.My_title));
		assertEquals("深圳市 福田区 福华一路6号免税商务大厦", text(a, R.id.My_addressinfo));
	}
}
