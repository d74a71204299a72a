// Stand-in for Play services' DataItemBuffer (not served): release empties it.
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Collection;

public class DataItemBuffer extends ArrayList<DataItem> {
	DataItemBuffer(Collection<DataItem> items) {super(items);}

	public void release() {clear();}
}
