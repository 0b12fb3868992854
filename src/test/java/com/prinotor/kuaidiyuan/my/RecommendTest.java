/*
 * Covers recommending friends. The rewards screen shows the per-friend reward and passes it on to
 * the address book. The book lists phone contacts sorted by pinyin, marks already-recommended
 * numbers, offers a letter bar with an overlay, and sends an invitation to the selected contacts.
 * A test ContentProvider registered under the contacts authority supplies the phone's contacts. A
 * subclass adds one contact made only of symbols, to check where such an entry is listed.
 */
package com.prinotor.kuaidiyuan.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.activity.AddressBook_Activity;
import com.prinotor.kuaidiyuan.activity.RecommendAwards_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

public class RecommendTest extends MyTestBase {

	/** The phone's contacts, as the contacts provider answers a phone-number query. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// Numbers come in several formats, with spaces and a +86 prefix, so the screen's
			// number cleanup is exercised. For example, "139 1234 5678" is later sent as
			// 13912345678 and "+8613512340000" as 13512340000.
			Object[][] people = {{"王五", "139 1234 5678", "WANG 王 WU 五"}, {"刘洋", "13611112222", "LIU 刘 YANG 洋"},
					{"赵六", "+8613512340000", "ZHAO 赵 LIU 六"}, {"陈静", "+86 137 2222 3333", "CHEN 陈 JING 静"}};
			for (Object[] p : people) {
				c.addRow(p);
			}
			return c;
		}

		/**
		 * The provider is read-only: writes do nothing and report no rows changed.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A contact whose name and sort key are only symbols. */
	public static class WithSymbols extends Contacts {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cast holds because the parent builds a MatrixCursor; the extra row brings the
			// count to five.
			MatrixCursor c = (MatrixCursor) super.query(uri, projection, selection, args, order);
			c.addRow(new Object[] {"★", "13700001111", "★"});
			return c;
		}
	}

	/** The symbols-only contact is listed last, under "#", with the others. */
	@Test
	public void symbolsOnlyContactIsListed() {
		Robolectric.setupContentProvider(WithSymbols.class, ContactsContract.AUTHORITY);
		AddressBook_Activity book = Robolectric.buildActivity(AddressBook_Activity.class).setup().get();
		ListView list = book.findViewById(R.id.AddressBook_ListView);
		// Row index 4 is the last of the five rows.
		waitFor(() -> rows(list) == 5);
		assertEquals("★", rowText(list, 4, R.id.item_AddressBook_name));
		assertEquals("#", rowText(list, 4, R.id.item_AddressBook_catalog));
	}

	/** Rewards; contacts by pinyin with the letter bar; pick, message, send; the WeChat share. */
	@Test
	public void recommendFriendsFromContacts() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		RecommendAwards_Activity r = Robolectric.buildActivity(RecommendAwards_Activity.class).setup().get();
		// The rewards arrive asynchronously; 5元 is the reward per recommended friend.
		waitFor(() -> text(r, R.id.RecommendAwards_totleprice).equals("5元"));
		assertEquals("5元", text(r, R.id.RecommendAwards_awardPrice));
		r.findViewById(R.id.RecommendAwards_Btn_inviteFriends).performClick();
		Intent toBook = shadowOf(r).getNextStartedActivity();
		// The reward travels to the address book as a long extra.
		assertEquals(5L, toBook.getLongExtra("RecommenderReward", 0));

		AddressBook_Activity book = Robolectric.buildActivity(AddressBook_Activity.class, toBook).setup().get();
		ListView list = book.findViewById(R.id.AddressBook_ListView);
		// The test waits for both the four rows and the recommended marking, because the marking
		// comes from the api after the contacts load.
		waitFor(() -> rows(list) == 4 && rowText(list, 1, R.id.item_AddressBook_type).equals("已推荐"));
		// Rows follow the sort key: CHEN, LIU, WANG, ZHAO.
		assertEquals("陈静 刘洋 王五 赵六", rowText(list, 0, R.id.item_AddressBook_name) + " "
				+ rowText(list, 1, R.id.item_AddressBook_name) + " " + rowText(list, 2, R.id.item_AddressBook_name)
				+ " " + rowText(list, 3, R.id.item_AddressBook_name));
		View letters = book.findViewById(R.id.AddressBook_MyLetterAlistView);
		long t = SystemClock.uptimeMillis();
		// The y value of 22.5/27 of the bar's height is the middle of the 23rd of 27 equal slots,
		// counting from the top. The overlay then shows W for that slot.
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, letters.getHeight() * 22.5f / 27, 0));
		boolean overlayW = false;
		// The overlay is added through the window manager rather than the activity layout, so the
		// check walks the shadow window manager's views for a shown TextView reading W.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(book.getWindowManager())).getViews()) {
			overlayW |= v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals("W");
		}
		assertTrue(overlayW);

		assertEquals("已推荐", rowText(list, 0, R.id.item_AddressBook_type));
		// Clicking an already-recommended number only shows the toast, and the selected count
		// stays 0.
		list.performItemClick(null, 0, 0); // 陈静's "+86 137 2222 3333" is the recommended 13722223333
		assertEquals("这个号码已被发送过，请选择其他联系人", ShadowToast.getTextOfLatestToast());
		assertEquals("0", text(book, R.id.AddressBook_num));
		// Select-all skips the two recommended rows and picks 王五 and 赵六, so the count is 2 and the
		// reward is 2 × 5 = 10 yuan.
		book.<CheckBox>findViewById(R.id.AddressBook_checkbox).setChecked(true); // all but the two recommended
		assertEquals("2", text(book, R.id.AddressBook_num));
		assertEquals("可获10元奖励", text(book, R.id.AddressBook_price));
		book.findViewById(R.id.AddressBook_subMit).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_iphone_message) != null);
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_iphone_message)).getText()
				.toString().startsWith("王五、赵六您好，我是张师傅"));
		// The dialog's left button confirms sending the message.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_iphone_LeftBtn).performClick();
		waitFor(book::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		StringBuilder sent = new StringBuilder();
		for (JsonElement e : api.seed("my").getAsJsonArray("messages")) {
			sent.append(e.getAsJsonObject().get("phone").getAsString()).append(' ');
		}
		// Each phone is followed by a space, which gives the trailing space. The order follows the
		// list: 王五 before 赵六.
		assertEquals("13912345678 13512340000 ", sent.toString());
		// The two numbers recommended earlier plus the two just sent make four.
		assertEquals(4, mine().getAsJsonArray("recommended").size());

		r.findViewById(R.id.RecommendAwards_Btn_inviteWeixinFriends).performClick();
		waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
		// The share goes through a chooser whose EXTRA_INTENT holds the actual share. Its text
		// ends with the invite page carrying courier id 1001 as the code.
		Intent share = shadowOf(r).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("tell_friend.html?code=1001"));
	}

	/**
	 * Each call builds a fresh row view from the adapter with no recycled view, so it shows what
	 * the adapter binds now, even for rows that are off screen.
	 */
	private static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}
