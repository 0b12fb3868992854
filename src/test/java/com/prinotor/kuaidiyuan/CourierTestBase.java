package com.prinotor.kuaidiyuan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import courierapi.CourierApi;

/** Runs each test against a fresh courier-api stand-in that the app reaches through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class CourierTestBase {

	protected CourierApi api;

	@Before
	public void startApi() throws Exception {
		// A new instance per test, so no state carries over between tests.
		api = CourierApi.start().useAsProxy();
	}

	@After
	public void stopApi() {
		api.stop();
	}

	/** Runs the main looper until the condition holds (HTTP answers arrive from a worker thread), at most 10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10_000;
		while (true) {
			// In PAUSED mode main-looper tasks run only when idled here.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			try {
				// Gives worker threads time to post their answers.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
