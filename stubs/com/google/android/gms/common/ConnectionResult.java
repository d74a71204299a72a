// Stand-in for Play services' ConnectionResult (not served): the in-memory client never fails.
package com.google.android.gms.common;

public class ConnectionResult {}
