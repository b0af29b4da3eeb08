/*
 * Activity that lays a downloaded frame image over a photo the user picks, lets the user zoom and
 * rotate the photo, and saves the result as a PNG or sets it as the wallpaper. onCreate starts the
 * frame download on a worker thread and wires up the buttons. Each background thread hands its
 * result back to the main thread by posting a Runnable to a Handler. Shared fields such as
 * frameBitmap, errMsg and mSavedImageFilename carry data between those threads. Saving composes
 * the image with constructImage, writes the file, then connects the media scanner, whose callbacks
 * scan the file and report the outcome. The chosen photo URI survives restarts through the
 * instance state bundle and the result intent.
 */
package com.weldefen.wallpapers;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class Frames extends Activity {

	public static final String SAVED_IMAGE_DIR = "/wallpapers_frames";
	public static final String TAG = Frames.class.getName();
	public static final String SAVED_IMAGE_EXTENSION = ".png";
	public static final String SAVED_IMAGE_MIME_TYPE = "image/png"; 
	public static final Bitmap.CompressFormat SAVED_IMAGE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
	/**
	 * Request code for the image picker started by the add-photo button; onActivityResult acts
	 * only on this code.
	 */
	public static final int PHOTO_PICKED = 1;
	/**
	 * Milliseconds between repeated zoom steps while a zoom button is held, so at most about 100
	 * steps a second.
	 */
	public static final int ZOOM_SPEED = 10;
	public static final int ROTATION_SPEED = 20;

	/**
	 * Ids passed to showDialog, onCreateDialog and dismissDialog; any other id gets no dialog.
	 */
	public static final int DIALOG_SETTING_WALLPAPER = 1;
	public static final int DIALOG_SAVING_IMAGE = 3;

	private Button btnCancel;
	private Button btnAddPhoto;
	private Button btnSetWallpaper;
	private Button btnSave;
	private ImageButton btnZoomIn;
	private ImageButton btnZoomOut;
	private ImageButton btnRotateCwise;
	private ImageButton btnRotateCCWise;
	
	private FramesView frame;
	private UserPhotoView photo;
	private ActionLayout action;
	private ProgressBarLayout progress;

	private DisplayMetrics metrics;
	private Bitmap frameBitmap;
	private String mSavedImageFilename;
	private Uri mSavedImageUri;
	/**
	 * String resource id that a worker thread sets just before posting errorSavingImage, which
	 * reads it on the main thread.
	 */
	private int errMsg;

	private Uri photoUri;
	private String graphicId;
	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates it, so all
	 * four post to the main thread and their Runnables may touch views and dialogs.
	 */
	private Handler mHandler = new Handler();
	private Handler downloadHandler = new Handler();
	private Handler actionHandler = new Handler();
	private Handler wallpaperHandler = new Handler();

	private MediaScannerConnection mMediaScannerConnection;

	/**
	 * Posted when the download thread ends, whether or not it succeeded. If the download or
	 * decoding failed, frameBitmap is still null, so no frame is set, the progress overlay is
	 * hidden and the error is shown.
	 */
	private Runnable finishedDownloading = new Runnable() {

		public void run() {
			if (frameBitmap != null) {
				action.invalidate();
				// Passing the display metrics lets FramesView crop a frame that is wider than the
				// screen.
				frame.setFrame(frameBitmap, metrics);
				progress.setVisibility(View.INVISIBLE);
			} else {
				progress.setVisibility(View.INVISIBLE);
				Toast.makeText(getApplicationContext(), getString(R.string.error_downloading_image),
						Toast.LENGTH_SHORT).show();
			}

		}
	};
	/**
	 * Posted by the wallpaper thread once setWallpaper returns; it closes the dialog that the
	 * button opened.
	 */
	private Runnable finishedSettingWallpaper = new Runnable() {

		public void run() {
			// set message on toast;
			dismissDialog(DIALOG_SETTING_WALLPAPER);
			String msg = getResources().getString(R.string.wallpaper_set_msg);
			Toast.makeText(getApplicationContext(), 
					msg, Toast.LENGTH_LONG).show();

		}
	};
	
	/**
	 * Posted on mHandler only after the media scan returns a URI for the saved file.
	 */
	final Runnable finishedSavingImage = new Runnable() {
		public void run() {
			setProgressBarIndeterminateVisibility(false);
			dismissDialog(DIALOG_SAVING_IMAGE);
			Toast.makeText(getApplicationContext(),
					getApplicationContext().getResources().getText(R.string.image_saved_msg),
					Toast.LENGTH_LONG).show();
		}
	};
	
	final Runnable errorSavingImage = new Runnable() {
		public void run() {
			setProgressBarIndeterminateVisibility(false);
			dismissDialog(DIALOG_SAVING_IMAGE);
			Toast.makeText(getApplicationContext(),getString(errMsg),Toast.LENGTH_SHORT).show();
		}
	};
	
    /**
     * The scanner delivers these callbacks off the main thread, so each one is reposted to
     * mHandler and the activity's own handlers run where they can touch dialogs.
     */
    private MediaScannerConnection.MediaScannerConnectionClient mMediaScanConnClient = new MediaScannerConnection.MediaScannerConnectionClient() {
        public void onMediaScannerConnected() {
            mHandler.post(new Runnable() {
                public void run() {
                    Frames.this.onMediaScannerConnected();
                }
            });
        }

        public void onScanCompleted(final String path, final Uri uri) {
            mHandler.post(new Runnable() {
                public void run() {
                    Frames.this.onScanCompleted(path, uri);
                }
            });
        }
    };

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, otherwise the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// lock to portrait for now
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		metrics = new DisplayMetrics();

		// Metrics are read once here and reused by setFrame, setPhoto and onConfigurationChanged
		// without being read again.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		setContentView(R.layout.frames);

		// Creat Media Scanner
		mMediaScannerConnection = new MediaScannerConnection(this, mMediaScanConnClient);
		
		
		// progress must be assigned before setFrame runs below, because setFrame makes it visible
		// at once.
		progress = (ProgressBarLayout) findViewById(R.id.progressLayout);
		progress.setVisibility(View.INVISIBLE);

		Bundle extras = getIntent().getExtras();
		// getExtras returns null when the intent has no extras, and this line would then throw, so
		// callers must always supply graphicId.
		graphicId = extras.getString("graphicId");

		frame = (FramesView) findViewById(R.id.frame);
		frame.clear();
		setFrame();
		
		photo = (UserPhotoView) findViewById(R.id.user_photo);
		// A photo URI passed in by the caller restores the picture chosen on an earlier visit.
		if (extras.getString("userPhotoUri") != null) {
			photoUri = Uri.parse(extras.getString("userPhotoUri"));
			MyLog.logd(TAG,"Uri in onCreate is " + photoUri);
			setUserPicture();
		}

		
		action = (ActionLayout) findViewById(R.id.action);
		action.invalidate();

		btnCancel = (Button) findViewById(R.id.button_cancel);
		btnAddPhoto = (Button) findViewById(R.id.button_add_photo);
		btnSetWallpaper = (Button) findViewById(R.id.button_set_wallpaper);
		btnSave = (Button) findViewById(R.id.button_save);
		btnZoomIn = (ImageButton) findViewById(R.id.button_zoomin);
		btnZoomOut = (ImageButton) findViewById(R.id.button_zoomout);
		btnRotateCwise = (ImageButton) findViewById(R.id.button_rotate_clockwise);
		btnRotateCCWise = (ImageButton) findViewById(R.id.button_rotate_counterclockwise);

		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Cancel the task and return
				Intent intent = getIntent();
				// Hands the current photo back under the same userPhotoUri key that onCreate
				// reads, so the caller can pass it in again next time.
				if (photoUri != null)
					intent.putExtra("userPhotoUri", photoUri.toString());
				setResult(207, intent);
				finish();
			}
		});
		btnAddPhoto.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The pick result comes back in onActivityResult, tagged with PHOTO_PICKED.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setType("image/*");
				startActivityForResult(intent, PHOTO_PICKED);
			}
		});
		
		btnSetWallpaper.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The dialog opens before the thread starts, and finishedSettingWallpaper closes
				// it after composing and setting are done off the main thread.
				showDialog(DIALOG_SETTING_WALLPAPER);
				
				Thread t = new Thread () {
					public void run() {
						setWallpaper();
						wallpaperHandler.post(finishedSettingWallpaper);
					}
				};
				t.start();
				
			}
		});
		
		btnZoomIn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// A single tap makes one step with argument true; the long-press loop below
				// repeats steps with false.
				photo.zoomin(true);
			}
		});

		btnZoomIn.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				// While the button stays pressed, this thread posts one zoom step plus frame
				// transparency every ZOOM_SPEED ms. After release it posts removeTransparency to
				// restore full opacity. Posting keeps every view change on the main thread.
				Thread t = new Thread() {
					public void run() {

						while (btnZoomIn.isPressed()) {
							try {
								actionHandler.post(new Runnable() {

									public void run() {
										photo.zoomin(false);
										frame.makeTransparent();
									}
								});

								sleep(ZOOM_SPEED);
							} catch (InterruptedException e) {
								MyLog.logd(TAG, e.toString());
							}
						}
						actionHandler.post(new Runnable() {

							public void run() {
								frame.removeTransparency();
							}
						});
					}
				};
				t.start();
				// Returning false leaves the long press unconsumed, so the click listener also
				// runs when the button is released.
				return false;
			}
		});
		
		btnZoomOut.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				photo.zoomout(true);
			}
		});
		btnZoomOut.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				Thread t = new Thread() {
					public void run() {
						// Same polling loop as zoom in, calling zoomout instead.
						while (btnZoomOut.isPressed()) {
							try {
								actionHandler.post(new Runnable() {

									public void run() {
										photo.zoomout(false);
										frame.makeTransparent();
									}
								});
								sleep(ZOOM_SPEED);
							} catch (InterruptedException e) {
								MyLog.logd(TAG, e.toString());
							}
						}
						actionHandler.post(new Runnable() {

							public void run() {
								frame.removeTransparency();
							}
						});
					}
				};
				t.start();

				return false;
			}
		});
		
		btnRotateCwise.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				photo.rotateCW(true);
			}
		});
		
		btnRotateCwise.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				Thread t = new Thread() {
					public void run() {

						// Same loop again, paced by ROTATION_SPEED instead of ZOOM_SPEED.
						while (btnRotateCwise.isPressed()) {
							try {
								actionHandler.post(new Runnable() {

									public void run() {
										photo.rotateCW(false);
										frame.makeTransparent();
									}
								});

								// ROTATION_SPEED is 20 ms, so rotation repeats at up to about 50
								// steps a second.
								sleep(ROTATION_SPEED);
							} catch (InterruptedException e) {
								MyLog.logd(TAG, e.toString());
							}
						}
						actionHandler.post(new Runnable() {

							public void run() {
								frame.removeTransparency();
							}
						});
					}
				};
				t.start();

				return false;
			}
		});

		btnRotateCCWise.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				photo.rotateCCW(true);
			}
		});

		btnRotateCCWise.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				Thread t = new Thread() {
					public void run() {

						while (btnRotateCCWise.isPressed()) {
							try {
								actionHandler.post(new Runnable() {

									public void run() {

										photo.rotateCCW(false);

										frame.makeTransparent();
									}
								});

								sleep(ROTATION_SPEED);
							} catch (InterruptedException e) {
								MyLog.logd(TAG, e.toString());
							}
						}
						actionHandler.post(new Runnable() {

							public void run() {
								frame.removeTransparency();
							}
						});
					}
				};
				t.start();

				return false;
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The dialog is closed by finishedSavingImage or errorSavingImage. saveImage
				// starts its own thread, so this thread only launches it.
				showDialog(DIALOG_SAVING_IMAGE);				
				Thread t = new Thread() {
					public void run() {
						 saveImage();
					}
				};
				t.start();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// data is null when the picker returns nothing, so an empty pick keeps the current photo.
		if (requestCode == PHOTO_PICKED && data != null) {
			try {
				photoUri = data.getData();
				setUserPicture();
			} catch (Exception e) {
				MyLog.loge(TAG,"Exception in onActivityResult " + e.toString());
				e.printStackTrace();
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// A new ProgressDialog is built for each known id; for any other id the method returns
		// null.
		ProgressDialog loadingDialog = new ProgressDialog(this);
		switch (id) {
		case DIALOG_SETTING_WALLPAPER:
			loadingDialog.setMessage(getApplicationContext().getString(R.string.message_rescaling));
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(true);
			break;
		case DIALOG_SAVING_IMAGE:
			loadingDialog.setMessage(getApplicationContext().getString(R.string.saving_image));
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(true);
			break;
		default:
			loadingDialog = null;
		}
		return loadingDialog;

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the URI that onSaveInstanceState stored and loads that photo again.
		if (savedInstanceState.getString("photoUri") != null) {
			photoUri = Uri.parse(savedInstanceState.getString("photoUri"));
			setUserPicture();
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The key is written only when a photo is set, so with no photo the restore step skips the
		// reload.
		if (photoUri != null) {
			MyLog.loge(TAG,"Saving state " + photoUri.toString());
			outState.putString("photoUri", photoUri.toString());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		MyLog.loge(TAG,"Configuration Changed");
		// Reloads the same photo URI using the metrics captured in onCreate.
		photo.clear();
		setUserPicture();
	}
	private void setUserPicture() {		
		// Does nothing when no photo has been chosen.
		if (photoUri != null) {
			MyLog.logd(TAG,"Setting user Image " + photoUri);
			// Drops the view's references to the old bitmap and background and asks for a
			// collection before the new photo is decoded, to lower peak memory; System.gc is only
			// a request.
			photo.clear();
			photo.setImageBitmap(null);
			photo.setBackgroundDrawable(null);
			System.gc();
	
			photo.setPhoto(photoUri,metrics);
		}
	}
	private void setFrame() {
		progress.setVisibility(View.VISIBLE);
		Thread t = new Thread() {
			public void run() {
				// graphicId is appended to the URL exactly as the caller passed it.
				String frameUrl = Frames.this.getResources().getString(R.string.BASE_URL) + 
					"/framesPNG/" + graphicId ;
				try {
					InputStream frameStream = new URL(frameUrl).openStream();
					// decodeStream returns null for data it cannot decode; finishedDownloading
					// then treats that null as a failed download.
					frameBitmap = BitmapFactory.decodeStream(frameStream);
					frameStream.close();
				} catch (MalformedURLException e) {
					MyLog.logd(Frames.TAG,e.toString());
				} catch (IOException e) {
					MyLog.logd(Frames.TAG,e.toString());
				}
				// Posted in every case, including after an exception, so the progress overlay is
				// always hidden again.
				downloadHandler.post(finishedDownloading);
			}
		};
		t.start();
	}
	
	private void setWallpaper() {
		// Runs on the wallpaper worker thread and hands the bitmap from constructImage to the
		// manager.
		WallpaperManager manager = new WallpaperManager(getApplicationContext());
		manager.setWallpaper(constructImage());
		
	}
	
	private void saveImage() {
		// saveImageInternal runs on a fresh thread, even though the caller is already a worker
		// thread.
		Thread t = new Thread() {
			public void run() {
				 saveImageInternal();
			}
		};
		t.start();
	}
	private Bitmap constructImage() {

		Bitmap finalOutBmp = null;
		Bitmap actionBmp = null;
		// A positive width difference means FramesView cropped the frame to fit the screen.
		if (frame.getFrameWidthDiff() > 0) {
			// ARGB_4444 takes 2 bytes per pixel, half of the ARGB_8888 used in the other branch.
			actionBmp = Bitmap.createBitmap(action.getWidth(),
					action.getHeight(), Bitmap.Config.ARGB_4444);
			Canvas actionCanvas = new Canvas(actionBmp);
			action.draw(actionCanvas);

			// The output is as wide as the uncropped frame and as tall as the action layout, with
			// the action drawing shifted right by frameWidthDiff. Example: a 600-pixel frame on a
			// 480-pixel screen gives a difference of 60, so the output is 600 wide and the action
			// drawing starts at x = 60.
			finalOutBmp = Bitmap.createBitmap(frame.getOrigFrame().getWidth(),
					action.getHeight(), Bitmap.Config.ARGB_4444);

			Canvas canvas = new Canvas(finalOutBmp);
			canvas.drawBitmap(actionBmp, frame.getFrameWidthDiff(), 0, null);
			actionBmp.recycle();
			// Takes the left strip of the original frame, frameWidthDiff pixels wide. createBitmap
			// throws IllegalArgumentException if the frame is shorter than action.getHeight().
			Bitmap leftImage = Bitmap.createBitmap(frame.getOrigFrame(), 0, 0,
					frame.getFrameWidthDiff(), action.getHeight());

			canvas.drawBitmap(leftImage, 0, 0, null);
			leftImage.recycle();
			// Copies the original frame across its full width and draws it at the origin, over
			// everything drawn before.
			Bitmap rightImage = Bitmap.createBitmap(frame.getOrigFrame(), 0, 0,
					frame.getOrigFrame().getWidth(), action.getHeight());
			canvas.drawBitmap(rightImage, 0, 0, null);

			rightImage.recycle();

		} else {

			// No crop: the action layout is drawn as it is, then copied into a second bitmap of
			// the same size, which is returned.
			actionBmp = Bitmap.createBitmap(action.getWidth(),
					action.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas actionCanvas = new Canvas(actionBmp);

			action.draw(actionCanvas);
			finalOutBmp = Bitmap.createBitmap(action.getWidth(),
					action.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(finalOutBmp);

			canvas.drawBitmap(actionBmp, 0, 0, null);
			actionBmp.recycle();
		}
		return finalOutBmp;

	}
	
	private void saveImageInternal() {
		// Builds a path such as <external
		// storage>/Backgrounds/Frames_<graphicId>_<milliseconds>.png; the timestamp keeps the
		// names of separate saves apart.
		String filename = Environment.getExternalStorageDirectory()
				+ "/Backgrounds/Frames_" + graphicId + "_" 
				+ String.valueOf(System.currentTimeMillis()) + SAVED_IMAGE_EXTENSION;
		// If the file cannot be created, the user sees error_saving_image instead of the download
		// error used below.
		if (ensureFileExists(filename)) {
			OutputStream outstream = null;
			try {
				outstream = new FileOutputStream(filename);
				try {
					Bitmap bitmap = constructImage();
					// PNG is lossless, so the quality argument of 100 has no effect here.
					bitmap.compress(SAVED_IMAGE_COMPRESS_FORMAT, 100, outstream);
		            // The filename must be stored before connect, because onMediaScannerConnected
		            // reads it once the connection is up.
		            mSavedImageFilename = filename;
		            mMediaScannerConnection.connect();
				} catch (NullPointerException e) {
					errMsg = R.string.error_downloading_image;
					mHandler.post(errorSavingImage);
				} finally {
					// close can throw IOException, which the outer catch reports like a write
					// failure.
					outstream.close();
				}
			} catch (FileNotFoundException e) {
				errMsg = R.string.error_downloading_image;
				mHandler.post(errorSavingImage);
			} catch (IOException e) {
				errMsg = R.string.error_downloading_image;
				mHandler.post(errorSavingImage);
			}
		} else {
			errMsg = R.string.error_saving_image;
			mHandler.post(errorSavingImage);
		}
	}

	
	private void onMediaScannerConnected() {
        // Scans the file just written so the system records it with its PNG MIME type.
        mMediaScannerConnection.scanFile(mSavedImageFilename, SAVED_IMAGE_MIME_TYPE);
    }

    /**
     * Disconnects the media scanner and reports to the user whether the
     * image was saved.
     */
    private void onScanCompleted(String path, Uri uri) {
        // Each save connects the scanner afresh, so it is disconnected as soon as the scan result
        // arrives.
        mMediaScannerConnection.disconnect();
    
        // Display error message if no URI was returned from the MediaScanner.
        if (uri == null) {
            // A null URI means the scanner did not register the file, so the user sees
            // error_saving_image.
            mSavedImageUri = null;
            errMsg = R.string.error_saving_image;
			mHandler.post(errorSavingImage);
        } else {
            dismissDialog(DIALOG_SAVING_IMAGE);
       
            mSavedImageUri = uri;
            mHandler.post(finishedSavingImage);
        }
    }
	    /**
		 * Ensure that the file specified by the provided path exists.
		 * Create it if it does not exist, including all hierarchical
		 * supporting directories below the top-level directory, which must
		 * already exist. Return true if and only if the file already exists
		 * or was created successfully.
		 */
		private boolean ensureFileExists(String path) {
			boolean didCreateNewFile;
			File file = new File(path);
			if (file.exists()) {
				// The file has already been created.
				didCreateNewFile = true;
			} else {
				// Check that the top-level directory of the path exists.
				int lastIndexOfSlash = path.indexOf('/', 1);
				// indexOf('/', 1) finds the first slash after the leading one. For
				// /sdcard/Backgrounds/a.png the top-level directory is /sdcard. A path with no
				// such slash gives -1, and the method returns false.
				if (lastIndexOfSlash < 1) {
					didCreateNewFile = false;
				} else {
					String parentDirectoryPath = path.substring(0, lastIndexOfSlash);
	
					File directory = new File(parentDirectoryPath);
					if (!directory.exists()) {
						didCreateNewFile = false;
					} else {
						// The desired file is inside of an already existing directory.
						file.getParentFile().mkdirs();
						try {
							// If mkdirs could not create the directories, createNewFile throws
							// IOException and the method returns false. createNewFile also returns
							// false if the file appeared in the meantime.
							didCreateNewFile = file.createNewFile();
						} catch (IOException e) {
							// Unable to indicate issue to user. Give up.
							MyLog.loge(Frames.TAG,"Could not save the image");
							didCreateNewFile = false;
						}
					}
				}
			}
			return didCreateNewFile;
		}

}
