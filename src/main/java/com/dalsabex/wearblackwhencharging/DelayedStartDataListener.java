/*
 * Hands each changed item from a data-layer notification to the service's processDataItem, which
 * updates the stored settings without rescheduling.
 */
package com.dalsabex.wearblackwhencharging;

import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;

// Keeps retryAfter current; the next start command schedules with it.
class DelayedStartDataListener implements DataApi.DataListener {

	private final DelayedStartService service;

	DelayedStartDataListener(final DelayedStartService service) {this.service = service;}

	@Override public void onDataChanged(final DataEventBuffer dataEventBuffer) {
		for (DataEvent event : dataEventBuffer) { if (event.getType() == DataEvent.TYPE_CHANGED) { service.processDataItem(event.getDataItem()); } }
		// Released only after the loop, because the events are read out of this buffer.
		dataEventBuffer.release();
	}
}
