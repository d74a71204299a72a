// Stand-in for Play services' DataMap (not served): string values only.
package com.google.android.gms.wearable;

import java.util.HashMap;

public class DataMap extends HashMap<String, String> {
	public String getString(String key) {return get(key);}

	public void putString(String key, String value) {put(key, value);}
}
