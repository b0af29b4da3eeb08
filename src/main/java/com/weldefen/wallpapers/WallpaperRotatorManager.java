/*
 * Runs a background thread that compares the rotator preference every five seconds with its own
 * record of whether an alarm is set. It schedules or cancels a repeating alarm that starts
 * WallpaperRotatorService, and it posts a notice for each change. While an alarm is scheduled, it
 * also reads the flag file that WallpaperRotatorService writes when the screen was off, changes
 * the wallpaper if asked and resets the flag. Screen state lives in a static field set through
 * setIsScreenOn, which WallpaperRotatorService reads.
 */
package com.weldefen.wallpapers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;

import java.util.HashMap;

public class WallpaperRotatorManager extends Service {
	public static final String TAG = WallpaperRotatorManager.class.getName();
	
	private ScreenStatusBroadcastReceiver screenStatusReceiver;
	/**
	 * Static so WallpaperRotatorService in the same process can read it. It starts true, so
	 * rotations before any screen broadcast treat the screen as on.
	 */
	private static boolean _isScreenOn = true;
	
	private Thread workerThread;
	
	/*
	 * Method for getting screen status
	 * 
	 * @return: the last stored screen status (true until it is set otherwise)
	 * */
	public static boolean isScreenOn() {
		return _isScreenOn;
	}
	
	/*
	 * Method for setting screen status
	 * 
	 * @return: nothing
	 * */
	public static void setIsScreenOn(boolean is) {
		_isScreenOn = is;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	public void onCreate() {
		MyLog.logd(TAG, "onCreate...");
		//Start management thread 
		this.startThisService();
		//Screen on/off receivers are registered through code and not the manifest.
        final IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        final IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        this.screenStatusReceiver = new ScreenStatusBroadcastReceiver();
        // One receiver instance is registered for both actions, so the single unregisterReceiver
        // call in onDestroy removes both.
        this.registerReceiver(this.screenStatusReceiver, screenOffFilter);
        this.registerReceiver(this.screenStatusReceiver, screenOnFilter);
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.screenStatusReceiver);
        // The polling thread ends here; a new one starts in onCreate.
        this.workerThread.interrupt();
        this.stopSelf();
        
    }
	
 
	
	/*
	 * Method starts rotation checker thread
	 * */
	private void startThisService() {
        MyLog.logd(TAG, "Rotator Manager started");
        // The thread runs checker under the name ScreenManager, and onCreate starts it before the
        // receivers are registered.
        workerThread = new Thread(null, checker, "ScreenManager");
        workerThread.start();
    }
	
	private Runnable checker = new Runnable() {
		
		@Override
		public void run() {
			
			SharedPreferencesHelper sph = new SharedPreferencesHelper(getApplicationContext());
			boolean isRotating = false; // initially rotator is not running
			// Maps the schedule preference, a period in milliseconds, to the name shown in the
			// started notice; 86400000 ms is 24 hours, shown as Daily.
			HashMap<String, String> mapSchedule = new HashMap<String, String>(); //get user-friendly schedule name
			mapSchedule.put("86400000", "Daily");
			mapSchedule.put("43200000", "Every 12 hours");
			mapSchedule.put("3600000", "Hourly");
			// Request code 0 and flags 0. cancel matches alarms by an equal intent, so this same
			// PendingIntent both schedules and cancels the rotation.
			PendingIntent mAlarmSender = PendingIntent.getService(WallpaperRotatorManager.this,
		            0, new Intent(WallpaperRotatorManager.this, WallpaperRotatorService.class), 0); //create alarm for the service rotator
		    AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE); // create alarm manager to deal with schedule of the rotator
		    int sleepTimer = 5000; // checker will check preferences every 5 sec 
			 
			// The preference is re-read on every pass. The loop goes on while the rotator is enabled
			// or still scheduled, so disabling it unschedules it before the service stops itself.
			while (sph.isRotatorEnabled() == true || isRotating == true){
				try{
					MyLog.logd(TAG, "Checking current preferences");
					MyLog.logd(TAG, "Is enabled " + sph.isRotatorEnabled() + 
							" Schedule: " +	sph.getRotationSchedule());
					// isRotating makes scheduling happen once per enable, so later passes don't
					// reset the alarm while the preference stays on.
					if (sph.isRotatorEnabled() == true && isRotating == false){ // Schedule rotator
						MyLog.logd(TAG, "Scheduling wallpaper rotation at every " + 
								sph.getRotationSchedule() + " sec");
						//Start alarm
						long firstWakeUp = SystemClock.elapsedRealtime();
						Long reqPeriod = new Long(sph.getRotationSchedule()) ;	
						// The schedule string is the repeat period in milliseconds, with the first
						// firing now; for "3600000" it repeats hourly. ELAPSED_REALTIME alarms do
						// not wake a sleeping device.
						am.setRepeating(AlarmManager.ELAPSED_REALTIME, firstWakeUp,reqPeriod, mAlarmSender);
						isRotating = true;
						WallpaperRotatorManager.this.showNotification( getResources().getString(R.string.rotator_service_started_notice),
			 					getResources().getString(R.string.rotator_service_started_label),
			 					getResources().getString(R.string.rotator_service_started_msg) + " " + mapSchedule.get(sph.getRotationSchedule()),
			 					R.drawable.buttonrotate
			 			 );
					}else if (sph.isRotatorEnabled() == false && isRotating == true){ // Unschedule rotator
						MyLog.logd(TAG, "Deleting rotation alarm");
						//Cancel alarm
				        am.cancel(mAlarmSender);
				        WallpaperRotatorManager.this.showNotification( getResources().getString(R.string.rotator_service_stopped_notice),
					 					getResources().getString(R.string.rotator_service_stopped_label),
					 					getResources().getString(R.string.rotator_service_stopped_msg),
					 					R.drawable.buttonrotatebw
					 			);
				        // Clearing isRotating lets the while test end the loop on its next check
				        // if the preference is still off.
				        isRotating = false;
					}else{ 
						if(sph.isRotatorEnabled() == true && isRotating == true){
							MyLog.logd(TAG, "Wallpaper rotator is scheduled");
							// A value other than ROTATION_NO_CHANGE_REQUIRE means
							// WallpaperRotatorService skipped a rotation while the screen was off.
							// The change is made on this pass, and the flag is reset so it happens
							// only once.
							if (FileHelper.getInteger(getApplicationContext(), WallpaperRotatorService.LOG_FILENAME) != WallpaperRotatorService.ROTATION_NO_CHANGE_REQUIRE){
								MyLog.logd(TAG, "Emergency wallpaper change");
								// A null graphic id is passed; setRandWallpaperFromFavorites
								// replaces it with the chosen favorite's id.
								WallpaperManager wpManager = new WallpaperManager(getApplicationContext(), null);
					        	wpManager.setRandWallpaperFromFavorites();
					        	FileHelper.setInt(getApplicationContext(), WallpaperRotatorService.LOG_FILENAME, WallpaperRotatorService.ROTATION_NO_CHANGE_REQUIRE);
							}
						}else{
							if(isRotating == false && sph.isRotatorEnabled() == false){
								MyLog.logd(TAG, "Wallpaper is not enabled and is not running");
								WallpaperRotatorManager.this.stopSelf();
							}else{
								MyLog.logd(TAG, "Is Rotating: " + isRotating + " Is enabled: " + sph.isRotatorEnabled()
										+ " Schedule: " + sph.getRotationSchedule());
							}
						}
					}
					// An interrupt from onDestroy makes this sleep throw, now or on the next pass.
					// The return then skips stopSelf and leaves any scheduled alarm in place.
					Thread.sleep(sleepTimer);
				}catch(InterruptedException ie){
					MyLog.logd(TAG, ie.toString());
					return;
				}
			}
			
			MyLog.logd(TAG, "Wallpaper is not enabled and is not running");
			// Reached once the preference is off and no alarm is set.
			WallpaperRotatorManager.this.stopSelf();
		
		}
	};
	
	/**
	 * Every notice uses id 0, so each one replaces the previous one; tapping it opens Main.
	 */
	private void showNotification(String notice, String label, String message, int drawableResourceId){
		NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(drawableResourceId, notice, System.currentTimeMillis());
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, Main.class), 0);
		notification.setLatestEventInfo(this,
				label,
				message,
				contentIntent);
		notificationManager.notify(0, notification);
	}
    
    /**
     * onBind returns this binder, and its onTransact only passes calls on to Binder's default
     * handling.
     */
    private final IBinder mBinder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }
    };
    
    /**
     * Hands the service instance to an in-process holder of this binder.
     */
    public class LocalBinder extends Binder {
    	WallpaperRotatorManager getService() {
            return WallpaperRotatorManager.this;
        }
    }
}
