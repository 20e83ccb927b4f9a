/*
 * Provides helpers for the game tests under Robolectric. They start the game on its main menu,
 * drain or advance the main looper, follow started activities, feed touches straight into
 * TNTnew.onTouch and catch System.exit. Most helpers end by idling the main looper, because the
 * game posts UI work there and assertions made earlier would see stale state.
 */
package com.brivira.android.farmTD2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * The host's part in tests: sound, launching TNTnew as Splash does, following started
 * activities, and touches the way the views hand them to TNTnew.onTouch.
 */
final class GameTestSupport {

	/** MediaPlayer.create gives null under Robolectric until media info is provided. */
	static void hostMedia() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
	}

	/** Starts TNTnew on its main menu, with the posted payment manager created. */
	static TNTnew startMenu() {
		hostMedia();
		// a fresh process: the payment manager is made anew for this activity
		PaymentManager.instance = null;
		TNTnew game = Robolectric.buildActivity(TNTnew.class).setup().get();
		// setup runs create, start and resume, but posted work such as the payment-manager task
		// only runs once the looper idles.
		idle();
		return game;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long millis) {
		// Advances the looper clock by the given time, running delayed tasks as they fall due;
		// idle alone runs only tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The activity that the given one started, created and shown; null if it started none. */
	static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		try {
			// The intent names its target class, which is loaded and built with that same intent
			// so its extras reach the activity.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	static MotionEvent event(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and the trailing zero is the meta state.
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	/** A finger lifted from the view: what the menus and in-game buttons react to. */
	static boolean tap(TNTnew game, View view) {
		return game.onTouch(view, event(MotionEvent.ACTION_UP, 0, 0));
	}

	/** A finger put on the view: what the turret buttons and accept react to. */
	static boolean press(TNTnew game, View view) {
		return game.onTouch(view, event(MotionEvent.ACTION_DOWN, 0, 0));
	}

	/** Presses a dialog button; the dialog hands the click on through the main looper. */
	static void click(android.app.AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	/** Runs the action up to a System.exit call, which is stopped there; true if it was made. */
	@SuppressWarnings("removal")
	static boolean exits(Runnable action) {
		SecurityManager before = System.getSecurityManager();
		// This manager allows everything except exit, so System.exit becomes a SecurityException
		// whose message starts with "exit".
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			return false;
		} catch (RuntimeException e) {
			// The exception may arrive wrapped, so the whole cause chain is searched, and anything
			// else is rethrown.
			for (Throwable t = e; t != null; t = t.getCause()) {
				if (t instanceof SecurityException && String.valueOf(t.getMessage()).startsWith("exit")) {
					return true;
				}
			}
			throw e;
		} finally {
			// The previous manager is restored even when the action throws.
			System.setSecurityManager(before);
		}
	}

	private GameTestSupport() {
	}
}
