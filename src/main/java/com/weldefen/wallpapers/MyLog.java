package com.weldefen.wallpapers;

import android.util.Log;

/**
 * The app's log: debug lines only in debug builds, errors always.
 */
public class MyLog {
	public static void logd(String tag, String msg) {
		if (BuildConfig.DEBUG)
			Log.d(tag, msg);
	}

	public static void loge(String tag, String msg) {
		Log.e(tag, msg);
	}
}
