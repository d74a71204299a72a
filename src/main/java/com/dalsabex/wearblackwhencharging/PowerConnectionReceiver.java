/*
 * Whenever it receives a broadcast, shows ScreenSaver immediately and starts DelayedStartService,
 * which schedules a later relaunch.
 */
package com.dalsabex.wearblackwhencharging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PowerConnectionReceiver extends BroadcastReceiver {
	@Override public void onReceive(final Context context, final Intent intent) {
		Log.i(PowerConnectionReceiver.class.getName(), "Starting intent");
		final Intent screenSaverIntent = new Intent(context, ScreenSaver.class);
		// A receiver's context is not an activity, so starting one from here needs a new task.
		screenSaverIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(screenSaverIntent);
		final Intent delayedIntent = new Intent(context, DelayedStartService.class);
		context.startService(delayedIntent);
	}
}
