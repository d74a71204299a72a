/*
 * Robolectric tests that drive the app through broadcasts and activity and service controllers,
 * with the stubbed data layer standing in for the phone. Battery status is set by sticky battery
 * broadcasts, config by putConfig, and after each step the main looper is idled so that posted
 * deliveries and runnables have run before the asserts.
 */
package com.dalsabex.wearblackwhencharging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WearBlackWhenChargingTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Writes a fresh one-key map at /CONFIG, replacing every key stored there; the stub notifies
	 * listeners before this returns, and a null value is stored as it is.
	 */
	private static void putConfig(final String key, final String value) {
		final DataMap dataMap = new DataMap();
		dataMap.putString(key, value);
		Wearable.DataApi.putDataItem("/CONFIG", dataMap);
	}

	/**
	 * Runs the main-looper tasks due within the given time; idleFor(0) runs only what is due now,
	 * such as pending broadcast deliveries.
	 */
	private static void idleFor(final int seconds) {shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));}

	private void send(final Intent intent) {
		app.sendBroadcast(intent);
		idleFor(0);
	}

	private void setBatteryStatus(final int status) {
		// Sticky, so the latest status stays available to receivers that register afterwards.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status));
		idleFor(0);
	}

	/**
	 * Every test starts on a charging, not full, status, so no vibration happens until a test sets
	 * full.
	 */
	@Before public void onCharger() {setBatteryStatus(BatteryManager.BATTERY_STATUS_CHARGING);}

	@Test public void powerConnectedStartsScreenAndService() {
		send(new Intent(Intent.ACTION_POWER_CONNECTED));
		// Robolectric records started activities and services without launching them, so the test
		// reads their intents and builds both itself.
		final Intent screen = shadowOf(app).getNextStartedActivity();
		assertEquals(ScreenSaver.class.getName(), screen.getComponent().getClassName());
		assertTrue((screen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		final Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DelayedStartService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(DelayedStartService.class, service).create().startCommand(0, 1);
		// setup runs the activity through create, start and resume, so the clock is laid out when
		// its visibility is read.
		assertEquals(View.VISIBLE, Robolectric.buildActivity(ScreenSaver.class, screen).setup().get().clock.getVisibility());
	}

	@Test public void powerDisconnectedClosesScreen() {
		final ScreenSaver screenSaver = Robolectric.setupActivity(ScreenSaver.class);
		send(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		assertTrue(screenSaver.isFinishing());
	}

	@Test public void ambientHidesClockAndScreenClosesWhenNoLongerCharging() {
		final ScreenSaver screenSaver = Robolectric.setupActivity(ScreenSaver.class);
		screenSaver.setAmbient(true);
		assertEquals(View.GONE, screenSaver.clock.getVisibility());
		// The stub never calls onUpdateAmbient, so the test calls it after each status change; a
		// full battery keeps the screen open.
		setBatteryStatus(BatteryManager.BATTERY_STATUS_FULL);
		screenSaver.onUpdateAmbient();
		assertFalse(screenSaver.isFinishing());
		screenSaver.setAmbient(false);
		assertEquals(View.VISIBLE, screenSaver.clock.getVisibility());
		// Discharging means no longer charging, so the next ambient update must finish the
		// activity.
		setBatteryStatus(BatteryManager.BATTERY_STATUS_DISCHARGING);
		screenSaver.onUpdateAmbient();
		assertTrue(screenSaver.isFinishing());
	}

	@Test public void fullBatteryVibratesOnceWhenEnabled() {
		// Put before the activity is set up, so its initial read of stored items already finds
		// vibration enabled.
		putConfig("vibrate_charged", "true");
		final ShadowVibrator vibrator = shadowOf(Robolectric.setupActivity(ScreenSaver.class).getSystemService(Vibrator.class));
		setBatteryStatus(BatteryManager.BATTERY_STATUS_FULL);
		// No wait, then three 500 ms pulses with 200 ms gaps: 1900 ms in all.
		assertArrayEquals(new long[] {0, 500, 200, 500, 200, 500}, vibrator.getPattern());
		// After 2 s the 1.9 s pattern has ended, so isVibrating can only be true if the second
		// full status started a new vibration.
		idleFor(2);
		setBatteryStatus(BatteryManager.BATTERY_STATUS_FULL);
		assertFalse(vibrator.isVibrating());
	}

	@Test public void noVibrationUnlessFullAndEnabled() {
		putConfig("vibrate_charged", "true");
		final ShadowVibrator vibrator = shadowOf(Robolectric.setupActivity(ScreenSaver.class).getSystemService(Vibrator.class));
		// Enabled but only charging: no vibration.
		setBatteryStatus(BatteryManager.BATTERY_STATUS_CHARGING);
		// Changed while the screen saver is open, so the later full status must already see
		// vibration disabled.
		putConfig("vibrate_charged", "false");
		setBatteryStatus(BatteryManager.BATTERY_STATUS_FULL);
		assertFalse(vibrator.isVibrating());
	}

	@Test public void clockMovesInsideContainerEveryFiveSeconds() {
		final View clock = Robolectric.setupActivity(ScreenSaver.class).clock;
		final View container = (View) clock.getParent();
		float x = clock.getX();
		float y = clock.getY();
		// The first run comes 5 s after setup, so at 4 s the clock has not moved; idling 1 s more
		// reaches 5 s and 5 s more reaches 10 s, one move each.
		idleFor(4);
		assertTrue(clock.getX() == x && clock.getY() == y);
		for (int seconds : new int[] {1, 5}) {
			idleFor(seconds);
			assertTrue(clock.getX() != x || clock.getY() != y);
			x = clock.getX();
			y = clock.getY();
			// The whole clock must lie inside its container, which the inclusive bound in
			// ClockRunnable guarantees.
			assertTrue(x >= 0 && y >= 0 && x + clock.getWidth() <= container.getWidth() && y + clock.getHeight() <= container.getHeight());
		}
	}

	/** The one wake-up alarm opens the screen saver: its delay from now in ms. */
	private long alarmDelay() {
		final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		// Exactly one alarm, so each reschedule must replace the earlier alarm rather than add a
		// second one.
		assertEquals(1, alarms.getScheduledAlarms().size());
		final ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(ScreenSaver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// Trigger time minus the current time, so callers allow 1000 ms of slack.
		return alarm.getTriggerAtMs() - System.currentTimeMillis();
	}

	@Test public void startSchedulesScreenSaverAfterConfiguredDelay() {
		putConfig("retry_after", "30");
		// Creating the service reads the stored 30 and schedules 30 s ahead.
		final ServiceController<DelayedStartService> service = Robolectric.buildService(DelayedStartService.class).create();
		assertEquals(30000, alarmDelay(), 1000);
		// The data listener only updates the delay; the start command is what reschedules with 45.
		putConfig("retry_after", "45");
		service.startCommand(0, 1);
		assertEquals(45000, alarmDelay(), 1000);
		// After destroy, neither the 60 written later nor onConnectionFailed may change the single
		// alarm: it stays 45 s ahead.
		service.destroy();
		putConfig("retry_after", "60");
		service.get().onConnectionFailed(null);
		assertEquals(45000, alarmDelay(), 1000);
	}

	@Test public void missingEmptyOrNonIntegerDelayFallsBackToTenSeconds() {
		final DelayedStartService service = Robolectric.setupService(DelayedStartService.class);
		// A missing, empty or non-number value each fall back to 10 s.
		for (String retryAfter : new String[] {null, "", "abc"}) {
			putConfig("retry_after", retryAfter);
			// A null intent, so the delay can only come from config.
			service.onStartCommand(null, 0, 1);
			assertEquals(10000, alarmDelay(), 1000);
		}
	}
}
