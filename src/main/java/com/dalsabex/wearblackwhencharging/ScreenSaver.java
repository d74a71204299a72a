/*
 * A screen saver activity that stays open only while the battery reports charging or full. It
 * shows a clock while interactive and hides it in ambient mode. Receivers for power disconnection
 * and battery changes are registered in onCreate and unregistered in onDestroy. While the activity
 * is started, a Wearable client listens for data changes and fetches existing items. processConfig
 * reads the vibrate_charged flag from /CONFIG into vibrateEnabled, and vibrate plays a fixed
 * pattern.
 */
package com.dalsabex.wearblackwhencharging;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.BoxInsetLayout;
import android.util.Log;
import android.view.View;
import android.widget.TextClock;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

public class ScreenSaver extends WearableActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, DataApi.DataListener {

	private BoxInsetLayout container;
	TextClock clock;
	private GoogleApiClient client;

	/**
	 * Stays false until a /CONFIG item holds exactly the string "true".
	 */
	boolean vibrateEnabled = false;

	private BroadcastReceiver powerDisconnectReceiver = new PowerDisconnectReceiver(this);
	BroadcastReceiver batteryReceiver = new BatteryChangedReceiver(this);
	private final ResultCallback dataResultCallback = new ScreenSaverResultCallback(this);

	void processConfig(DataItem dataItem) {
		if ("/CONFIG".equals(dataItem.getUri().getPath())) {
			// Any other value, including "TRUE" or a missing key, turns vibration off.
			vibrateEnabled = "true".equals(DataMapItem.fromDataItem(dataItem).getDataMap().getString("vibrate_charged"));
			Log.i(ScreenSaver.class.getName(), "Processing config, mIsVibrateEnabled: " + vibrateEnabled);
		}
	}

	/**
	 * Each ambient callback ends here, so the battery state is checked again every time the
	 * display mode changes or updates.
	 */
	private void updateVisibility() {
		// Close when no longer charging; hide the clock while in ambient mode
		if (!isCharging()) {
			finish();
		} else if (isAmbient()) {
			clock.setVisibility(View.GONE);
		} else {
			clock.setVisibility(View.VISIBLE);
		}
	}

	private boolean isCharging() {
		final IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// With a null receiver, this registers nothing and returns the last sticky battery
		// broadcast.
		final Intent batteryStatus = registerReceiver(null, ifilter);
		// A missing status gives -1, which counts as not charging.
		final int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		final boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING;
		// A full battery still plugged in counts as charging, so the screen saver stays open.
		final boolean full = status == BatteryManager.BATTERY_STATUS_FULL;
		return charging || full;
	}

	@Override public void onConnected(final Bundle connectionHint) {
		Wearable.DataApi.addListener(client, this);
		Wearable.DataApi.getDataItems(client).setResultCallback(dataResultCallback);
	}

	@Override public void onDataChanged(final DataEventBuffer dataEventBuffer) {
		// Only changed items are processed; deleted items are skipped. Releasing the buffer
		// afterwards frees the data it holds.
		for (DataEvent event : dataEventBuffer) { if (event.getType() == DataEvent.TYPE_CHANGED) { processConfig(event.getDataItem()); } }
		dataEventBuffer.release();
	}

	/**
	 * Nothing is done on suspension or failure, so vibrateEnabled keeps its current value.
	 */
	@Override public void onConnectionSuspended(final int cause) {
	}

	@Override public void onConnectionFailed(final ConnectionResult result) {
	}

	@Override public void onEnterAmbient(final Bundle ambientDetails) {
		super.onEnterAmbient(ambientDetails);
		updateVisibility();
	}

	@Override public void onExitAmbient() {
		updateVisibility();
		super.onExitAmbient();
	}

	@Override public void onUpdateAmbient() {
		super.onUpdateAmbient();
		updateVisibility();
	}

	protected void vibrate() {
		final Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// No initial wait, then three 500 ms pulses separated by 200 ms pauses.
		final long[] pattern = {0, 500, 200, 500, 200, 500};
		// A repeat index of -1 plays the pattern once.
		v.vibrate(pattern, -1);
	}

	@Override protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_screen_saver);
		// Without this, the ambient enter, exit and update callbacks would not be delivered.
		setAmbientEnabled();

		registerReceiver(powerDisconnectReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		// The client is built once here, connected in onStart and disconnected in onStop. The data
		// listener is therefore active only while the activity is started.
		client = new GoogleApiClient.Builder(this)
				.addApi(Wearable.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();

		container = findViewById(R.id.container);
		clock = findViewById(R.id.clock);
		// The clock's runnable first runs 5000 ms after creation.
		clock.postDelayed(new ClockRunnable(this), 5000);
		Log.i(ScreenSaver.class.getName(), "screensaver starting");
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(powerDisconnectReceiver);
		unregisterReceiver(batteryReceiver);
	}

	@Override protected void onStart() {
		client.connect();
		super.onStart();
	}

	@Override protected void onStop() {
		if (client != null) {
			// The listener can be removed only through a connected client. A client still
			// connecting is just disconnected.
			if (client.isConnected()) {
				Wearable.DataApi.removeListener(client, this);
			}
			client.disconnect();
		}
		super.onStop();
	}

}
