/*
 * Follows started activities by idling the looper and sleeping, so both posted work and
 * thread-driven hand-offs take effect, until a TNTnew appears. Native graphics mode lets the decor
 * view draw real pixels into the bitmap that becomes the screenshot.
 */
package com.brivira.android.farmTD2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (`mvn -q test -Dtest=Start`): Robolectric is the host. It launches LogActivity as the
 * launcher does and follows each activity it starts (the tutorial, pressing its skip button, and
 * the splash) until TNTnew shows its main menu; it prints that screen's texts and saves a
 * screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		GameTestSupport.hostMedia();
		Activity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
		// 2100 ms of looper time lets LogActivity's delayed hand-off run before its started
		// activity is read.
		GameTestSupport.idleFor(2100);
		activity = GameTestSupport.follow(activity);
		while (!(activity instanceof TNTnew)) {
			System.out.println("screen: " + activity.getClass().getSimpleName());
			if (activity instanceof TeachActivity) {
				View skip = activity.findViewById(R.id.skipteach);
				// Skip is pressed until the tutorial finishes rather than a fixed number of times,
				// so the page count need not be known here.
				while (!activity.isFinishing()) {
					skip.dispatchTouchEvent(GameTestSupport.event(MotionEvent.ACTION_DOWN, 1, 1));
					skip.dispatchTouchEvent(GameTestSupport.event(MotionEvent.ACTION_UP, 1, 1));
				}
			}
			Activity next = null;
			// Each step waits up to about five seconds; if nothing starts, next stays null and the
			// following pass throws at getClass.
			for (int i = 0; next == null && i < 50; i++) {
				Thread.sleep(100);
				GameTestSupport.idle();
				next = GameTestSupport.follow(activity);
			}
			activity = next;
		}
		TNTnew game = (TNTnew) activity;
		GameTestSupport.idle();
		System.out.println("screen: TNTnew main menu");
		View root = game.getWindow().getDecorView();
		printTexts(root);
		// The decor view is measured and laid out at exactly 480x800 by hand so that drawing fills
		// the bitmap of the same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	/**
	 * Walks the tree depth first and prints visible TextViews, which includes Buttons since they
	 * extend TextView; children of a hidden group are still visited, and each is checked only
	 * against its own visibility.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println("  [" + view.getClass().getSimpleName() + "] "
					+ ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
