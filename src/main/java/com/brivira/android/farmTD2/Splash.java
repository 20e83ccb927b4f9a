/*
 * Shows the logo layout full screen without a title bar, then starts the delay thread that opens
 * the game.
 */
package com.brivira.android.farmTD2;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows the logo while SplashDelayThread waits, which then opens TNTnew.
 */
public class Splash extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.log);
		new SplashDelayThread(this).start();
	}
}
