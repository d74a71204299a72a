/*
 * Finishes the screen saver on any broadcast it gets; the intent is never checked, so the filter
 * it is registered with decides when it fires.
 */
package com.dalsabex.wearblackwhencharging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Closes the screen saver when the watch is unplugged.
class PowerDisconnectReceiver extends BroadcastReceiver {

	private final ScreenSaver screenSaver;

	PowerDisconnectReceiver(final ScreenSaver screenSaver) {this.screenSaver = screenSaver;}

	@Override public void onReceive(final Context context, final Intent intent) {
		screenSaver.finish();
	}
}
