package com.weldefen.wallpapers;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The rotator settings: on/off and the schedule, read by SharedPreferencesHelper.
 */
public class Settings extends PreferenceActivity {
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		addPreferencesFromResource(R.xml.settings);
	}
}
