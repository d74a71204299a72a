// Stand-in for Play services' Wearable data layer (not served; the real one syncs with a paired
// phone). It keeps the items in memory; putDataItem stands for the phone writing one.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataApi {
	public interface DataListener {
		void onDataChanged(DataEventBuffer dataEvents);
	}

	private final Map<String, DataItem> items = new HashMap<>();
	private final List<DataListener> listeners = new ArrayList<>();

	/**
	 * Ignores the client and returns nothing, while the real call needs a connected client and
	 * returns a PendingResult.
	 */
	public void addListener(GoogleApiClient client, DataListener listener) {listeners.add(listener);}

	public void removeListener(GoogleApiClient client, DataListener listener) {listeners.remove(listener);}

	public PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client) {
		return new PendingResult<>(new DataItemBuffer(items.values()));
	}

	/** Host side: the paired phone puts an item at path and every listener hears of it. */
	public void putDataItem(String path, DataMap dataMap) {
		final DataItem dataItem = new DataItem(path, dataMap);
		items.put(path, dataItem);
		for (DataListener listener : new ArrayList<>(listeners)) {
			listener.onDataChanged(new DataEventBuffer(List.of(new DataEvent(DataEvent.TYPE_CHANGED, dataItem))));
		}
	}
}
