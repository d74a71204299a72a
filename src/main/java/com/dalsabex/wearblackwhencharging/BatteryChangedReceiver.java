/*
 * Turns battery broadcasts into at most one vibration: each broadcast's status is checked, and the
 * first full one seen while the screen saver has vibrateEnabled set calls its vibrate.
 */
package com.dalsabex.wearblackwhencharging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

// Vibrates once in the screen saver's life when the battery is full and vibration is enabled:
// battery broadcasts keep coming all night while full.
class BatteryChangedReceiver extends BroadcastReceiver {

	private final ScreenSaver screenSaver;
	private boolean vibrated;

	BatteryChangedReceiver(final ScreenSaver screenSaver) {this.screenSaver = screenSaver;}

	@Override public void onReceive(final Context context, final Intent intent) {
		// A missing status extra gives -1, which never equals full, so such a broadcast is
		// ignored.
		final boolean full = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_FULL;
		if (full && screenSaver.vibrateEnabled && !vibrated) {
			vibrated = true;
			screenSaver.vibrate();
		}
	}
}
