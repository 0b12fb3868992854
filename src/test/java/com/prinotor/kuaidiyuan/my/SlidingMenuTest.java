/*
 * Checks that the toggle button in the sliding-menu activity slides the content view right to
 * reveal the menu, and slides it back to hide the menu. It finds the views through the layout's
 * nesting and advances the main looper so each slide finishes before the view state is read.
 */
package com.prinotor.kuaidiyuan.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.prinotor.kuaidiyuan.third_party_util.SlidingMenuMethod;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SlidingMenuTest extends MyTestBase {

	/** The "toggle" button slides the content aside to show the menu, and back. */
	@Test
	public void buttonTogglesTheMenu() {
		SlidingMenuMethod a = Robolectric.buildActivity(SlidingMenuMethod.class).setup().get();
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, "toggle", View.FIND_VIEWS_WITH_TEXT);
		Button toggle = (Button) found.get(0);
		// The content is the button's grandparent, and the menu is the first child of the
		// content's parent; any change to that nesting breaks these lookups.
		View content = (View) toggle.getParent().getParent();
		View menu = ((ViewGroup) content.getParent()).getChildAt(0);
		toggle.performClick();
		// Running the main looper 400 ms ahead lets the slide animation reach its end before
		// translation and visibility are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(content.getTranslationX() > 0);
		assertEquals(View.VISIBLE, menu.getVisibility());
		toggle.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// A delta of 0 requires the content to be back at exactly zero translation.
		assertEquals(0f, content.getTranslationX(), 0f);
		assertEquals(View.INVISIBLE, menu.getVisibility());
	}
}
