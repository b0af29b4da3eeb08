/*
 * Exercises the Frames editor as reached from Main. The first test covers the frame download and
 * its progress overlay, picking a photo through the ACTION_GET_CONTENT result, zoom, rotation,
 * dragging with the frame see-through, saving to a PNG and setting the wallpaper. The second test
 * checks that the photo survives recreation of the activity, and that a cancel with result 207
 * makes Main pass the photo URI on to the next frame. The third checks that a failed frame
 * download ends with an error toast, the overlay hidden and no frame.
 */
package com.weldefen.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Device;

public class FramesTest extends AppTest {

	/** Chooses the first frame category in Main and clicks the frame at position */
	private IntentForResult openFrameFromMain(int position) throws Exception {
		// The first category chosen is a wallpapers one; the frames menu item then switches to
		// frame categories, and the first of those is chosen before the row click.
		launcher.choose(launcher.launchMain(), 0);
		shadowOf(launcher.main.get()).clickMenuItem(Main.MENU_FRAMES);
		launcher.choose(launcher.startedMenu(), 0);
		launcher.main.get().getListView().performItemClick(null, position, 0);
		// Main starts Frames for a result, so the intent is read from the queue of activities
		// started for a result.
		return shadowOf(launcher.main.get()).getNextStartedActivityForResult();
	}

	private static final int PHOTO_COLOUR = 0xFF3366CC;

	/** Picks a photo (a 240x180 PNG file) through the ACTION_GET_CONTENT result */
	private Uri addPhoto(Frames frames) throws Exception {
		// A real file is written because Frames receives a file URI back, as a picker would return
		// it.
		File file = File.createTempFile("photo", ".png");
		BufferedImage image = new BufferedImage(240, 180, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < 240; x++)
			for (int y = 0; y < 180; y++)
				image.setRGB(x, y, PHOTO_COLOUR);
		ImageIO.write(image, "png", file);
		frames.findViewById(R.id.button_add_photo).performClick();
		IntentForResult picker = shadowOf(frames).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		// Delivers the picker result directly, as if the user had chosen the file.
		shadowOf(frames).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return Uri.fromFile(file);
	}

	private static Bitmap photo(Activity frames) {
		return ((UserPhotoView) frames.findViewById(R.id.user_photo)).getBitmap();
	}

	/**
	 * Reads the frame view's private transparency field, the alpha the frame is drawn with.
	 */
	private static int frameAlpha(Activity frames) {
		return ReflectionHelpers.getField(frames.findViewById(R.id.frame), "transparency");
	}

	/**
	 * Times and meta state are zero; only the action and the position are used.
	 */
	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void photoUnderAFrameIsPlacedSavedAsPngAndSetAsWallpaper() throws Exception {
		IntentForResult started = openFrameFromMain(0);
		assertEquals("301", started.intent.getStringExtra("graphicId"));
		Frames frames = Robolectric.buildActivity(Frames.class, started.intent).setup().get();
		FramesView frame = frames.findViewById(R.id.frame);
		// The frame loads in the background, so the test waits before it checks the 320-pixel
		// width and the hidden overlay.
		Device.waitFor(() -> frame.getFrame() != null);
		assertEquals(320, frame.getFrame().getWidth());
		assertEquals(View.INVISIBLE, frames.findViewById(R.id.progressLayout).getVisibility());

		addPhoto(frames);
		// The picked 240x180 photo is scaled to fit the 320x470 screen, keeping its proportions
		int fitted = photo(frames).getWidth();
		assertEquals(320, fitted);
		assertEquals(240, photo(frames).getHeight());
		// Legacy graphics keeps only the size through the placing matrix, so the colour is read from the image it places
		UserPhotoBitmap placed = ReflectionHelpers.getField(frames.findViewById(R.id.user_photo), "userBitmap");
		// Pixel (120, 90) is the centre of the 240x180 image.
		assertEquals(PHOTO_COLOUR, placed.getFullSizeImg().getPixel(120, 90));
		// Zooming in and then out must land exactly on the fitted width again.
		frames.findViewById(R.id.button_zoomin).performClick();
		assertTrue(photo(frames).getWidth() > fitted);
		frames.findViewById(R.id.button_zoomout).performClick();
		assertEquals(fitted, photo(frames).getWidth());
		// Rotating changes the width of the placed bitmap, and rotating back must restore it.
		frames.findViewById(R.id.button_rotate_clockwise).performClick();
		assertNotEquals(fitted, photo(frames).getWidth());
		// Clockwise on the screen, where y grows downwards: the right edge goes down, the left edge up
		float[] edges = { 240, 90, 0, 90 };
		// Maps the middle of the right edge (240, 90) and of the left edge (0, 90); after a
		// clockwise turn the right point's y is the larger of the two.
		placed.getMatrix().mapPoints(edges);
		assertTrue(edges[1] > edges[3]);
		frames.findViewById(R.id.button_rotate_counterclockwise).performClick();
		assertEquals(fitted, photo(frames).getWidth());

		// Held down, zoom keeps stepping with the frame see-through, which comes back on release
		View zoomIn = frames.findViewById(R.id.button_zoomin);
		// The pressed state is set before the long click and cleared to end the repeating zoom.
		zoomIn.setPressed(true);
		zoomIn.performLongClick();
		// Waits for more than a one-pixel change so that repeated steps are seen; the frame alpha
		// is checked while the button is still held.
		Device.waitFor(() -> photo(frames).getWidth() > fitted + 4);
		assertEquals(133, frameAlpha(frames));
		zoomIn.setPressed(false);
		Device.waitFor(() -> frameAlpha(frames) == 255);
		assertEquals(255, frameAlpha(frames));

		View action = frames.findViewById(R.id.action);
		// A drag from (100, 100) to (130, 90) is an offset of +30 in x and -10 in y, which the
		// drag box holds in both corners.
		touch(action, MotionEvent.ACTION_DOWN, 100, 100);
		touch(action, MotionEvent.ACTION_MOVE, 130, 90);
		assertEquals(new Rect(30, -10, 30, -10), ReflectionHelpers.getField(frames.findViewById(R.id.user_photo), "mCurrentDragBox"));
		assertEquals(133, frameAlpha(frames));
		// ACTION_UP ends the drag, and the frame is drawn opaque again at alpha 255.
		touch(action, MotionEvent.ACTION_UP, 130, 90);
		assertEquals(255, frameAlpha(frames));

		// Saving runs in the background and its toast marks the end. One PNG must appear in
		// Backgrounds on external storage, named Frames_, then the graphic id, an underscore,
		// digits and .png, and sized like the action view.
		frames.findViewById(R.id.button_save).performClick();
		Device.waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(frames.getString(R.string.image_saved_msg), ShadowToast.getTextOfLatestToast());
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Backgrounds").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("Frames_301_\\d+\\.png"));
		BufferedImage png = ImageIO.read(saved[0]);
		assertEquals(action.getWidth(), png.getWidth());
		assertEquals(action.getHeight(), png.getHeight());

		// The wallpaper is the same composed image, so its height must match the action view.
		frames.findViewById(R.id.button_set_wallpaper).performClick();
		Device.waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(frames.getString(R.string.wallpaper_set_msg), ShadowToast.getTextOfLatestToast());
		Bitmap wallpaper = shadowOf(android.app.WallpaperManager.getInstance(context)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM);
		assertEquals(action.getHeight(), wallpaper.getHeight());
	}

	@Test
	public void photoSurvivesRestoreAndCancelHandsItToTheNextFrame() throws Exception {
		IntentForResult started = openFrameFromMain(0);
		ActivityController<Frames> controller = Robolectric.buildActivity(Frames.class, started.intent).setup();
		Uri photoUri = addPhoto(controller.get());

		// Recreate destroys and rebuilds the activity, so the photo must come back from saved
		// state at its fitted 320 width.
		controller.recreate();
		Frames frames = controller.get();
		assertEquals(320, photo(frames).getWidth());
		// Cancel finishes with result 207 and a result intent; the test hands both to Main itself.
		frames.findViewById(R.id.button_cancel).performClick();
		assertEquals(207, shadowOf(frames).getResultCode());
		shadowOf(launcher.main.get()).receiveResult(started.intent, 207, shadowOf(frames).getResultIntent());

		// Row 1 is frame 302; its intent must carry the same photo URI, and a Frames built from it
		// shows the photo fitted again.
		launcher.main.get().getListView().performItemClick(null, 1, 0);
		Intent next = shadowOf(launcher.main.get()).getNextStartedActivityForResult().intent;
		assertEquals("302", next.getStringExtra("graphicId"));
		assertEquals(photoUri.toString(), next.getStringExtra("userPhotoUri"));
		assertEquals(320, photo(Robolectric.buildActivity(Frames.class, next).setup().get()).getWidth());
	}

	@Test
	public void failedFrameDownloadTakesTheProgressOverlayDownAndSaysSo() throws Exception {
		// Built directly with graphic id 999 rather than from Main, so the frame download fails.
		Frames frames = Robolectric.buildActivity(Frames.class, new Intent().putExtra("graphicId", "999")).setup().get();
		Device.waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(frames.getString(R.string.error_downloading_image), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, frames.findViewById(R.id.progressLayout).getVisibility());
		assertNull(((FramesView) frames.findViewById(R.id.frame)).getFrame());
	}
}
