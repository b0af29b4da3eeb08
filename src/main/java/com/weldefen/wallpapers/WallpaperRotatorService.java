/*
 * Does one rotation step each time the service is created, normally by the alarm that
 * WallpaperRotatorManager sets, then stops itself. With the screen on, it clears the
 * pending-change flag and sets a random favorite as the wallpaper. With the screen off, it only
 * writes the flag, and the manager's polling thread acts on it.
 */
package com.weldefen.wallpapers;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class WallpaperRotatorService extends Service {
	
	public static final String TAG = WallpaperRotatorService.class.getName();
	public static final long SLEEP_INTERVAL = 1000;
	/**
	 * Values written to the LOG_FILENAME file; the manager treats any value other than
	 * ROTATION_NO_CHANGE_REQUIRE as a pending change.
	 */
	public static final int ROTATION_NO_CHANGE_REQUIRE = 0;
	public static final int ROTATION_CHANGE_REQUIRE = 1;
	public static final String LOG_FILENAME = "rotator_service_log";
	private Thread rotatorThread;
	
	@Override
	public void onCreate() {
		// Work starts only in onCreate, on its own thread, so the download stays off the main
		// thread.
		this.rotatorThread = new Thread(null, rotator, "WallpaperRotatorService");
		this.rotatorThread.start();
	};
	
	@Override
	public IBinder onBind(Intent i){
		return mBinder;
	}
	
	private Runnable rotator = new Runnable() {
		
		@Override
		public void run() {
			if (WallpaperRotatorManager.isScreenOn() == true){
				MyLog.logd(TAG, "No emergency rotator log");
				// The flag is cleared before the change is attempted, so a failed download still
				// drops any pending request.
				FileHelper.setInt(getApplicationContext(), WallpaperRotatorService.LOG_FILENAME, WallpaperRotatorService.ROTATION_NO_CHANGE_REQUIRE);
				WallpaperManager wpManager = new WallpaperManager(getApplicationContext(), null);
				wpManager.setRandWallpaperFromFavorites();
			}else{
				MyLog.logd(TAG, "Screen is off");
				MyLog.logd(TAG, "Creating emergency rotator log");
				FileHelper.setInt(getApplicationContext(), WallpaperRotatorService.LOG_FILENAME, WallpaperRotatorService.ROTATION_CHANGE_REQUIRE);
			}
			WallpaperRotatorService.this.stopSelf(); 
		}
	};
	
	private final IBinder mBinder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }
    };
    
    public class LocalBinder extends Binder {
    	WallpaperRotatorService getService() {
            return WallpaperRotatorService.this;
        }
    }
}
