// Stand-in for Play services' DataMapItem (not served).
package com.google.android.gms.wearable;

public class DataMapItem {
	private final DataMap dataMap;

	private DataMapItem(DataMap dataMap) {this.dataMap = dataMap;}

	public static DataMapItem fromDataItem(DataItem dataItem) {return new DataMapItem(dataItem.dataMap);}

	public DataMap getDataMap() {return dataMap;}
}
