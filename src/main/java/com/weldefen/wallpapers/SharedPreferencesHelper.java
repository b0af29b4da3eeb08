package com.weldefen.wallpapers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the rotator settings that the Settings screen writes.
 */
public class SharedPreferencesHelper {
	private SharedPreferences preferences;

	public SharedPreferencesHelper(Context c) {
		preferences = PreferenceManager.getDefaultSharedPreferences(c);
	}

	public boolean isRotatorEnabled() {
		return preferences.getBoolean("rotator_enabled", false);
	}

	/**
	 * The period in milliseconds, as a string: "86400000", "43200000" or "3600000".
	 */
	public String getRotationSchedule() {
		return preferences.getString("rotation_schedule", "86400000");
	}
}
