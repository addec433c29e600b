package com.lansano.wi.t9.support;

import android.content.Context;

/**
 * Startup step run once, synchronously, from the service's onCreate, after the assets, engines and
 * preferences are set up and before any view is built.
 */
public class StartupTask implements Runnable {

	public StartupTask(Context context, int kind) {
	}

	/**
	 * Touches no state, so it can run any number of times on any thread.
	 */
	@Override
	public void run() {
		// Nothing in the code tells what this step (or kind 1) does, and all known startup work
		// has already run by the time it is called, so it does nothing.
	}
}
