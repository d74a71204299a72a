/*
 * Passes every stored item from the one-off read to the screen saver's processConfig, then
 * releases the buffer; unlike the service's callback, nothing is scheduled afterwards.
 */
package com.dalsabex.wearblackwhencharging;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;

// Reads the stored config once the screen saver has connected.
class ScreenSaverResultCallback implements ResultCallback<DataItemBuffer> {

	private final ScreenSaver screenSaver;

	ScreenSaverResultCallback(final ScreenSaver screenSaver) {this.screenSaver = screenSaver;}

	@Override public void onResult(final DataItemBuffer dataItems) {
		for (DataItem dataItem : dataItems) { screenSaver.processConfig(dataItem); }
		dataItems.release();
	}
}
