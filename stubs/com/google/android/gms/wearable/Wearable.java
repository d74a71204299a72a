// Stand-in for Play services' Wearable (not served).
package com.google.android.gms.wearable;

public final class Wearable {
	public static final Object API = new Object();
	public static final DataApi DataApi = new DataApi();
}
