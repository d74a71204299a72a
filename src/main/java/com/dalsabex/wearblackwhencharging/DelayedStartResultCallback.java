/*
 * Handles the one-off read of all stored data items: every item goes to the service's
 * processDataItem first, and only then does scheduleScreenSaver run, so the schedule uses the
 * settings just read.
 */
package com.dalsabex.wearblackwhencharging;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;

// Reads the stored config once the service has connected, then schedules the screen saver.
class DelayedStartResultCallback implements ResultCallback<DataItemBuffer> {

	private final DelayedStartService service;

	DelayedStartResultCallback(final DelayedStartService service) {this.service = service;}

	@Override public void onResult(final DataItemBuffer dataItems) {
		for (DataItem dataItem : dataItems) { service.processDataItem(dataItem); }
		dataItems.release();
		service.scheduleScreenSaver();
	}
}
