/*
 * Keeps one lazily created instance that holds whatever context init stores. Until init is called,
 * context is null.
 */
package com.brivira.android.farmTD2;

import android.content.Context;

/**
 * Holds the application context for the life of the process.
 */
public final class AppManager {
	private static AppManager instance;
	Context context;

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}
}
