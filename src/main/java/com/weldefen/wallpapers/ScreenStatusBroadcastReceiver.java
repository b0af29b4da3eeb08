/*
 * Turns every received broadcast into WallpaperRotatorManager's screen flag: true only for
 * ACTION_SCREEN_ON, false for any other action.
 */
package com.weldefen.wallpapers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes screen on/off broadcasts to WallpaperRotatorManager.
 */
public class ScreenStatusBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		WallpaperRotatorManager.setIsScreenOn(Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
	}
}
