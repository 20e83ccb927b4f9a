/*
 * Thread that waits about one second on the splash screen, then closes it and starts the main game
 * activity by explicit class name.
 */
package com.brivira.android.farmTD2;

import android.content.Intent;

final class SplashDelayThread extends Thread {
	final Splash splash;
	
	SplashDelayThread(Splash host){
		splash = host;
	}
	
	@Override
	public final void run() {
		// Ten sleeps of 100 ms; an interrupt only cuts short the current step, and the loop still
		// runs all ten.
		for (int i = 0; i < 1000; i += 100) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		splash.finish();
		Intent intent = new Intent();
		intent.setClassName("com.brivira.android.farmTD2",
				"com.brivira.android.farmTD2.TNTnew");
		splash.startActivity(intent);
	}
}
