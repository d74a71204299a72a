/*
 * Launches the ScreenSaver activity again after a delay, in seconds, read from the watch's
 * Wearable data layer. Starting the service builds a GoogleApiClient and connects it. Once
 * connected, the service adds a data listener and asks for the current data items, passing the
 * result to a callback. processDataItem stores the retry_after string from a /CONFIG item, and
 * getRetryAfter later parses it. scheduleScreenSaver sets a wake-up alarm for the activity. It
 * runs directly when a start arrives with a client already built, or when the connection fails or
 * is suspended.
 */
package com.dalsabex.wearblackwhencharging;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import java.util.Date;

public class DelayedStartService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Raw retry_after text from the last /CONFIG item seen. It stays null until one arrives and is
	 * parsed only when an alarm is scheduled.
	 */
	private String retryAfter;
	private GoogleApiClient client;
	private final DataApi.DataListener dataListener = new DelayedStartDataListener(this);
	private final ResultCallback resultCallback = new DelayedStartResultCallback(this);

	/**
	 * Gives the delay in seconds, with a default of 10 when the text is null, empty or not an
	 * integer. For example "30" gives 30, while "abc" logs a warning and gives 10.
	 */
	private int getRetryAfter() {
		int result = 10;
		if (retryAfter != null && !retryAfter.isEmpty()) {
			try {result = Integer.parseInt(retryAfter);} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				Log.w(DelayedStartService.class.getName(), "Unable to parse retryAfter: " + retryAfter);
			}
		}
		return result;
	}

	void processDataItem(DataItem dataItem) {
		Log.i(DelayedStartService.class.getName(), "Processing dataitem from DataAPI");
		// Items on any other path are ignored and leave retryAfter unchanged. A /CONFIG map with
		// no retry_after key can set it to null, which falls back to 10.
		if ("/CONFIG".equals(dataItem.getUri().getPath())) {
			retryAfter = DataMapItem.fromDataItem(dataItem).getDataMap().getString("retry_after");
			Log.i(DelayedStartService.class.getName(), "Found retryAfter: " + retryAfter);
		}
	}

	/**
	 * Returns no binder, so the service can only be started.
	 */
	@Override public IBinder onBind(final Intent intent) {return null;}

	@Override public void onCreate() {
		super.onCreate();
		connectClient();
	}

	private void connectClient() {
		// The first start builds the client and waits for onConnected. Later starts reuse that
		// client and schedule at once with whatever retryAfter is already stored.
		if (client == null) {
			client = new GoogleApiClient.Builder(this)
					.addApi(Wearable.API)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.build();
			client.connect();
		} else { scheduleScreenSaver(); }
	}

	/**
	 * The listener can only be removed through a connected client. Disconnecting also stops a
	 * client that is still connecting.
	 */
	private void disconnectClient() {
		if (client != null) {
			if (client.isConnected()) {
				Wearable.DataApi.removeListener(client, dataListener);
			}
			client.disconnect();
		}
	}

	@Override public void onDestroy() {
		super.onDestroy();
		disconnectClient();
	}

	@Override public int onStartCommand(final Intent intent, final int flags, final int startId) {
		connectClient();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override public void onConnected(final Bundle bundle) {
		// Connected to Google Play Services
		Wearable.DataApi.addListener(client, dataListener);
		// The data items arrive asynchronously and are handed to resultCallback, not returned
		// here.
		Wearable.DataApi.getDataItems(client).setResultCallback(resultCallback);
	}

	final void scheduleScreenSaver() {
		final int delay = getRetryAfter();
		final Intent screenSaverIntent = new Intent(this, ScreenSaver.class);
		screenSaverIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for the same request code and
		// intent. An alarm still pending from an earlier call therefore does not launch the
		// activity too.
		final PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, 1, screenSaverIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		final AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		final long now = new Date().getTime();
		// With the default of 10, the launch time is now plus 10000 ms of wall-clock time.
		final long launchTime = now + delay * 1000;
		// RTC_WAKEUP uses wall-clock time and wakes the device if it is asleep when the alarm
		// fires.
		alarmManager.set(AlarmManager.RTC_WAKEUP, launchTime, notifyPendingIntent);
		Log.i(DelayedStartService.class.getName(), "Alarm set after: " + delay);
	}

	/**
	 * With no config received, this falls back to the 10-second default.
	 */
	@Override public void onConnectionFailed(final ConnectionResult connectionResult) {
		// Could not connect to Google Play Services
		scheduleScreenSaver();
	}

	@Override public void onConnectionSuspended(final int cause) {
		// Connection to Google Play Services is suspended
		scheduleScreenSaver();
	}

}
