/*
 * Walks a courier with no bank card through withdrawing. Tapping withdraw leads to binding a card,
 * whose number is stored after a confirmation dialog. Binding starts the withdraw screen, which
 * lowers the wallet balance. Finally the card is changed through the update screen, confirmed the
 * same way. Screens are chained by building each one from the intent its predecessor started.
 */
package com.prinotor.kuaidiyuan.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.activity.BindingBankCard_Activity;
import com.prinotor.kuaidiyuan.activity.Sum_Activity;
import com.prinotor.kuaidiyuan.activity.UpdataBankCard_Activity;
import com.prinotor.kuaidiyuan.activity.WithdrawCash_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WithdrawToCardTest extends MyTestBase {

	/** No card -> bind (check, confirm) -> withdraw lowers the balance; then change the card. */
	@Test
	public void bindWithdrawAndChangeCard() {
		Sum_Activity sum = Robolectric.buildActivity(Sum_Activity.class,
				new Intent(app, Sum_Activity.class).putExtra("Money", 12850)).setup().get();
		// The courier has no card, so choosing the dialog option ends in the binding screen,
		// started asynchronously.
		sum.findViewById(R.id.Sum_Withdraw).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_withdraw_me).performClick();
		waitFor(() -> shadowOf(sum).peekNextStartedActivity() != null);
		BindingBankCard_Activity bind = Robolectric.buildActivity(BindingBankCard_Activity.class,
				shadowOf(sum).getNextStartedActivity()).setup().get();
		// The name field comes prefilled from the verified name.
		assertEquals("张师傅(实名认证姓名)", ((EditText) bind.findViewById(R.id.BindingBankCard_NameEd)).getText().toString());
		((EditText) bind.findViewById(R.id.BindingBankCard_bankNumberEd)).setText("6222021001123456789");
		bind.findViewById(R.id.BindingBankCard_submit).performClick();
		// The test waits until the confirmation dialog with its left button is actually showing.
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_iphone_LeftBtn) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_iphone_LeftBtn).performClick();
		waitFor(bind::isFinishing);
		// The bank account is saved only after the confirmation, and the screen finishes then.
		assertEquals("6222021001123456789", mine().getAsJsonObject("bankCard").get("bankAccount").getAsString());

		// Binding starts the withdraw screen, which is built from the intent the binding screen
		// started.
		WithdrawCash_Activity cash = Robolectric.buildActivity(WithdrawCash_Activity.class,
				shadowOf(bind).getNextStartedActivity()).setup().get();
		// The withdraw screen shows the same 128.50 balance that was passed to the wallet as
		// 12850.
		assertEquals("128.50", text(cash, R.id.WithdrawCash_meony));
		((EditText) cash.findViewById(R.id.WithdrawCash_meonyEd)).setText("20.5");
		cash.findViewById(R.id.WithdrawCash_submit).performClick();
		View done = cash.findViewById(R.id.WithdrawCash_CompleteLL);
		waitFor(() -> done.getVisibility() == View.VISIBLE);
		// The wallet is kept in hundredths: 12850 − 2050 (20.5 yuan) = 10800.
		assertEquals(10800, mine().get("wallet").getAsInt());

		cash.findViewById(R.id.WithdrawCash_UpdataBankCard).performClick();
		UpdataBankCard_Activity change = Robolectric.buildActivity(UpdataBankCard_Activity.class,
				shadowOf(cash).getNextStartedActivity()).setup().get();
		// This screen uses full-width parentheses around the label, unlike the binding screen.
		assertEquals("张师傅（实名认证姓名）", text(change, R.id.UpdataBankCard_name));
		((EditText) change.findViewById(R.id.UpdataBankCard_IDCard)).setText("11010519491231002X");
		((EditText) change.findViewById(R.id.UpdataBankCard_newBankCardNum)).setText("6217000000123456786");
		// Submit is enabled once both the ID number and the new card number are filled.
		assertTrue(change.findViewById(R.id.UpdataBankCard_submit).isEnabled());
		change.findViewById(R.id.UpdataBankCard_submit).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_iphone_LeftBtn) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_iphone_LeftBtn).performClick();
		waitFor(change::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The stored bank account now holds the new card number.
		assertEquals("6217000000123456786", mine().getAsJsonObject("bankCard").get("bankAccount").getAsString());
	}
}
