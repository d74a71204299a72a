// Stand-in for Play services' DataEventBuffer (not served): release empties it.
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.List;

public class DataEventBuffer extends ArrayList<DataEvent> {
	DataEventBuffer(List<DataEvent> events) {super(events);}

	public void release() {clear();}
}
