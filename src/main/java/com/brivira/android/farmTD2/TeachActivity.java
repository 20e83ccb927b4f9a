/*
 * Five-page tutorial shown in a ViewFlipper. A left swipe, or releasing the skip button, advances
 * pageIndex and the flipper. A right swipe goes back, except on the first page. Moving past the
 * fifth page starts Splash and finishes this activity. Five ImageViews act as page indicators: the
 * one matching pageIndex gets help01 and the rest get help02.
 */
package com.brivira.android.farmTD2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

public class TeachActivity extends Activity implements GestureDetector.OnGestureListener,
		View.OnTouchListener {
	private ViewFlipper flipper;
	private GestureDetector gestureDetector;
	private Button skipButton;
	private ImageView teachPage1, teachPage2, teachPage3, teachPage4,
			teachPage5;
	/**
	 * Zero-based current page, 0 to 4 while pages are shown; it reaches 5 only on the step that
	 * leaves for Splash.
	 */
	private int pageIndex = 0;

	/**
	 * Redraws the indicator row from pageIndex. For any value outside 0 to 4 it changes nothing,
	 * so the backgrounds keep their last state.
	 */
	private void updatePageBackgrounds() {
		if (pageIndex == 0) {
			teachPage1.setBackgroundResource(R.drawable.help01);
			teachPage2.setBackgroundResource(R.drawable.help02);
			teachPage3.setBackgroundResource(R.drawable.help02);
			teachPage4.setBackgroundResource(R.drawable.help02);
			teachPage5.setBackgroundResource(R.drawable.help02);
		} else if (pageIndex == 1) {
			teachPage1.setBackgroundResource(R.drawable.help02);
			teachPage2.setBackgroundResource(R.drawable.help01);
			teachPage3.setBackgroundResource(R.drawable.help02);
			teachPage4.setBackgroundResource(R.drawable.help02);
			teachPage5.setBackgroundResource(R.drawable.help02);
		} else if (pageIndex == 2) {
			teachPage1.setBackgroundResource(R.drawable.help02);
			teachPage2.setBackgroundResource(R.drawable.help02);
			teachPage3.setBackgroundResource(R.drawable.help01);
			teachPage4.setBackgroundResource(R.drawable.help02);
			teachPage5.setBackgroundResource(R.drawable.help02);
		} else if (pageIndex == 3) {
			teachPage1.setBackgroundResource(R.drawable.help02);
			teachPage2.setBackgroundResource(R.drawable.help02);
			teachPage3.setBackgroundResource(R.drawable.help02);
			teachPage4.setBackgroundResource(R.drawable.help01);
			teachPage5.setBackgroundResource(R.drawable.help02);
		} else if (pageIndex == 4) {
			teachPage1.setBackgroundResource(R.drawable.help02);
			teachPage2.setBackgroundResource(R.drawable.help02);
			teachPage3.setBackgroundResource(R.drawable.help02);
			teachPage4.setBackgroundResource(R.drawable.help02);
			teachPage5.setBackgroundResource(R.drawable.help01);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.teach_1);
		skipButton = (Button) findViewById(R.id.skipteach);
		teachPage1 = (ImageView) findViewById(R.id.teach_1);
		teachPage2 = (ImageView) findViewById(R.id.teach_2);
		teachPage3 = (ImageView) findViewById(R.id.teach_3);
		teachPage4 = (ImageView) findViewById(R.id.teach_4);
		teachPage5 = (ImageView) findViewById(R.id.teach_5);
		gestureDetector = new GestureDetector(this);
		flipper = (ViewFlipper) findViewById(R.id.viewflipper);
		// Only the skip button gets a touch listener; swipes reach the detector through
		// onTouchEvent.
		skipButton.setOnTouchListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by a child view arrive here and go to the detector, which calls
		// onFling and the other callbacks below.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent paramMotionEvent) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling counts as a swipe only when the horizontal distance between the down and up
		// points exceeds 60 pixels. For example, a start at x=300 and an end at x=200 give 100,
		// which is a left swipe forward.
		if (e1.getX() - e2.getX() > 60) {
			pageIndex += 1;
			// Past the last page, for example when pageIndex goes from 4 to 5, the tutorial ends
			// and the flipper does not move.
			if (pageIndex > 4) {
				this.startActivity(new Intent(this, Splash.class));
				finish();
			}
			if (pageIndex <= 4) {
				// The indicators are updated before showNext, so both reflect the new page.
				updatePageBackgrounds();
				flipper.setInAnimation(getApplicationContext(),
						R.anim.push_left_in);
				flipper.setOutAnimation(getApplicationContext(),
						R.anim.push_left_out);
				flipper.showNext();
			}
			return true;
		} else if (e1.getX() - e2.getX() < -60) {
			// On the first page a right swipe falls through and returns false.
			if (pageIndex != 0) {
				pageIndex -= 1;
				flipper.setInAnimation(getApplicationContext(),
						R.anim.push_right_in);
				flipper.setOutAnimation(getApplicationContext(),
						R.anim.push_right_out);
				flipper.showPrevious();
				if (pageIndex < 0) {
					pageIndex = 4;
				}
				updatePageBackgrounds();
				return true;
			}
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap only refreshes the indicators and is not consumed.
		updatePageBackgrounds();
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.skipteach:
			// DOWN swaps in the pressed image. UP restores the normal image and advances one page
			// exactly as a left swipe does.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				skipButton.setBackgroundResource(R.drawable.skip_teach_pressed);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				skipButton.setBackgroundResource(R.drawable.skip_teach);
				pageIndex += 1;
				if (pageIndex > 4) {
					this.startActivity(new Intent(this, Splash.class));
					finish();
				}
				if (pageIndex <= 4) {
					updatePageBackgrounds();
					flipper.setInAnimation(getApplicationContext(),
							R.anim.push_left_in);
					flipper.setOutAnimation(getApplicationContext(),
							R.anim.push_left_out);
					flipper.showNext();
				}
			}
			break;
		}
		// Returning false lets the button's own touch handling run as well.
		return false;
	}
}
