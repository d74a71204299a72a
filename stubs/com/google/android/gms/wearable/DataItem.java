// Stand-in for Play services' DataItem (not served): a path on the data layer and its map.
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {
	private final Uri uri;
	final DataMap dataMap;

	DataItem(String path, DataMap dataMap) {
		// The host is fixed here rather than a node id.
		uri = Uri.parse("wear://phone" + path);
		this.dataMap = dataMap;
	}

	public Uri getUri() {return uri;}
}
