/*
 * Drives the app's launch chain under Robolectric. LogActivity finishes after roughly two seconds
 * and starts the tutorial on a first launch. Five skip presses end the tutorial and open the
 * splash, and the splash then opens TNTnew's menu. A second launch in the same test keeps the
 * saved preferences and reaches the splash directly.
 */
package com.brivira.android.farmTD2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * Builds LogActivity through its lifecycle and advances 2100 ms of main-looper time so its
	 * delayed hand-off runs. It then returns what GameTestSupport.follow gives for the finished
	 * activity.
	 */
	private static Activity launch() {
		LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
		GameTestSupport.idleFor(2100);
		assertTrue(log.isFinishing());
		return GameTestSupport.follow(log);
	}

	/** Waits for SplashDelayThread, which opens TNTnew after about a second. */
	private static TNTnew throughSplash(Activity splash) throws InterruptedException {
		assertTrue(splash instanceof Splash);
		Activity next = null;
		// Uses real sleeps rather than looper idling because the hand-off comes from
		// SplashDelayThread; 50 tries of 100 ms allow about five seconds.
		for (int i = 0; next == null && i < 50; i++) {
			Thread.sleep(100);
			next = GameTestSupport.follow(splash);
		}
		assertTrue(splash.isFinishing());
		return (TNTnew) next;
	}

	@Test
	public void firstLaunchShowsTutorialThenMenuAndLaterLaunchesOnlySplash() throws Exception {
		GameTestSupport.hostMedia();
		Activity teach = launch();
		assertTrue(teach instanceof TeachActivity);
		// The first launch leaves isMMlog at 100001 in LogActivity's own preferences.
		assertEquals(100001, RuntimeEnvironment.getApplication()
				.getSharedPreferences("LogActivity", 0).getInt("isMMlog", 0));
		View skip = teach.findViewById(R.id.skipteach);
		// Before each of the five DOWN/UP pairs nothing has been started yet; the fifth pair
		// finishes the tutorial and starts the splash.
		for (int page = 1; page <= 5; page++) {
			assertTrue(GameTestSupport.follow(teach) == null);
			skip.dispatchTouchEvent(GameTestSupport.event(MotionEvent.ACTION_DOWN, 1, 1));
			skip.dispatchTouchEvent(GameTestSupport.event(MotionEvent.ACTION_UP, 1, 1));
		}
		assertTrue(teach.isFinishing());
		TNTnew game = throughSplash(GameTestSupport.follow(teach));
		Button resume = game.findViewById(R.id.resume_button);
		assertTrue(resume.isShown() || resume.getVisibility() == View.VISIBLE);

		// The same preferences now hold the first launch's mark, so launch() must hand over to a
		// Splash rather than the tutorial.
		assertTrue(throughSplash(launch()) != null);
	}
}
