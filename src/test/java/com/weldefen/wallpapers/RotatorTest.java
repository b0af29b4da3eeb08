/*
 * Tests the wallpaper rotator end to end. The Settings screen writes the enable flag and the
 * schedule, and Main's resume starts WallpaperRotatorManager. The manager schedules a repeating
 * alarm for WallpaperRotatorService and posts a notification, and turning the setting off cancels
 * the alarm and stops the manager. Each service pass sets a random favorite; with the screen off
 * it instead records a pending change in a file, which the manager then carries out. After each
 * test the static screen flag and the manager's worker thread are reset.
 */
package com.weldefen.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.Device;

public class RotatorTest extends AppTest {
	private ServiceController<WallpaperRotatorManager> manager;

	/**
	 * These helpers read system services through their Robolectric shadows, so the assertions see
	 * what the app scheduled, notified or set.
	 */
	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	private Notification notice() {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	private Bitmap wallpaper() {
		return shadowOf(android.app.WallpaperManager.getInstance(context)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM);
	}

	/**
	 * Pixel (10, 10) of the served image is the sample compared with the wallpaper.
	 */
	private int servedPixel(String graphicId) throws Exception {
		return BitmapFactory.decodeStream(new URL(HttpClient.BASE_URL + "/fullsize/" + graphicId).openStream()).getPixel(10, 10);
	}

	/**
	 * commit writes synchronously, so a reader sees the new value once it returns.
	 */
	private void enable(boolean enabled) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("rotator_enabled", enabled).commit();
	}

	/** One alarm pass of WallpaperRotatorService, waited for until it stops itself */
	private void rotate() throws InterruptedException {
		// Creating the service runs its pass, which ends with the service stopping itself, the
		// point that the wait observes.
		WallpaperRotatorService service = Robolectric.buildService(WallpaperRotatorService.class).create().get();
		Device.waitFor(() -> shadowOf(service).isStoppedBySelf());
	}

	@After
	public void stopManager() throws InterruptedException {
		// The screen flag is static and outlives the test, so it is set back to on.
		WallpaperRotatorManager.setIsScreenOn(true);
		// Disabling the rotator lets the manager's worker thread end, and joining that thread
		// keeps it from running into the next test.
		if (manager != null) {
			enable(false);
			((Thread) ReflectionHelpers.getField(manager.get(), "workerThread")).join();
		}
	}

	@Test
	public void settingsTurnTheRotatorOnAtTheSchedulePeriodAndOff() throws Exception {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// Item 0 turns the rotator on; item 1 opens the schedule list, whose entry 1 is 12 hours:
		// 12 x 3,600,000 = 43,200,000 ms.
		settings.getListView().performItemClick(null, 0, 0);
		settings.getListView().performItemClick(null, 1, 1);
		// Idling the main looper lets the dialog appear and the choice be saved.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferencesHelper preferences = new SharedPreferencesHelper(context);
		assertTrue(preferences.isRotatorEnabled());
		assertEquals("43200000", preferences.getRotationSchedule());

		// Launching Main resumes it, which must start the manager; the test then creates the
		// manager itself.
		launcher.launchMain();
		assertEquals(WallpaperRotatorManager.class.getName(), shadowOf((Application) context).getNextStartedService().getComponent().getClassName());

		manager = Robolectric.buildService(WallpaperRotatorManager.class).create();
		// After the notification appears, the test checks the alarm's interval and target service,
		// the notification's icon and text, and its tap intent to Main.
		Device.waitFor(() -> notice() != null);
		ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(43200000, alarm.getIntervalMs());
		assertEquals(WallpaperRotatorService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertEquals(R.drawable.buttonrotate, notice().icon);
		assertEquals("Changes the wallpaper from your favorites: Every 12 hours", notice().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Main.class.getName(), shadowOf(notice().contentIntent).getSavedIntent().getComponent().getClassName());

		// Turning the setting off must clear the alarm, stop the manager, and switch the
		// notification to the buttonrotatebw icon and the stopped text.
		enable(false);
		Device.waitFor(() -> alarms().getScheduledAlarms().isEmpty() && shadowOf(manager.get()).isStoppedBySelf());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertTrue(shadowOf(manager.get()).isStoppedBySelf());
		assertEquals(R.drawable.buttonrotatebw, notice().icon);
		assertEquals(context.getString(R.string.rotator_service_stopped_msg), notice().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void eachAlarmSetsARandomFavoriteAndNoFavoritesChangeNothing() throws Exception {
		// With no favorites, a pass leaves the wallpaper unset.
		rotate();
		assertNull(wallpaper());

		new WallpaperManager(context, "101").setFavorite();
		new WallpaperManager(context, "202").setFavorite();
		// The favorite is picked at random, so either served pixel passes.
		rotate();
		int pixel = wallpaper().getPixel(10, 10);
		assertTrue(List.of(servedPixel("101"), servedPixel("202")).contains(pixel));
	}

	@Test
	public void withTheScreenOffTheChangeWaitsForTheManager() throws Exception {
		new WallpaperManager(context, "105").setFavorite();
		enable(true);
		manager = Robolectric.buildService(WallpaperRotatorManager.class).create();
		// The screen-off broadcast clears the static flag, and the test waits until the flag reads
		// off.
		context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Device.waitFor(() -> !WallpaperRotatorManager.isScreenOn());

		// With the screen off, the pass leaves the wallpaper alone and writes
		// ROTATION_CHANGE_REQUIRE to its log file.
		rotate();
		assertNull(wallpaper());
		assertEquals(WallpaperRotatorService.ROTATION_CHANGE_REQUIRE, FileHelper.getInteger(context, WallpaperRotatorService.LOG_FILENAME));

		// The manager resets the flag after it has set the wallpaper
		Device.waitFor(() -> FileHelper.getInteger(context, WallpaperRotatorService.LOG_FILENAME) == WallpaperRotatorService.ROTATION_NO_CHANGE_REQUIRE);
		assertEquals(WallpaperRotatorService.ROTATION_NO_CHANGE_REQUIRE, FileHelper.getInteger(context, WallpaperRotatorService.LOG_FILENAME));
		// The wallpaper is then favorite 105, the only one stored.
		assertEquals(servedPixel("105"), wallpaper().getPixel(10, 10));
	}
}
