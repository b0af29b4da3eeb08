/*
 * Checks Main's browsing flows against the served categories and graphics. The first launch opens
 * the wallpaper categories, and a choice titles and fills the list. Next page loads the following
 * page, the frames menu switches to frame categories, and back from the menu keeps the current
 * list. A stopped server closes the menu with a toast. The row actions set the wallpaper and
 * record its use, and add or remove a favorite.
 */
package com.weldefen.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;

import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.Device;
import standin.Launcher;

public class MainTest extends AppTest {

	@Test
	public void choosingACategoryListsItsGraphicsPageByPage() throws Exception {
		// launchMain returns the CategoriesMenu that Main starts in onCreate, asked for
		// wallpapers.
		ActivityController<CategoriesMenu> menu = launcher.launchMain();
		assertEquals("wallpapers", menu.getIntent().getStringExtra("appMode"));
		Launcher.waitForRows(menu.get());
		assertArrayEquals(new String[] { "Nature", "Cities" }, Launcher.rows(menu.get()));

		launcher.choose(menu, 0);
		assertEquals("Nature", launcher.main.get().getTitle());
		assertArrayEquals(new String[] { "Green hills", "Blue lake", "Red canyon", "Yellow field" }, Launcher.rows(launcher.main.get()));

		// The next page loads on a worker thread, so the test waits for the row count to change;
		// page 2 of Nature holds one graphic.
		shadowOf(launcher.main.get()).clickMenuItem(Main.MENU_NEXT_PAGE);
		Device.waitFor(() -> Launcher.rows(launcher.main.get()).length == 1);
		assertArrayEquals(new String[] { "Purple dusk" }, Launcher.rows(launcher.main.get()));
	}

	@Test
	public void framesMenuListsFrameCategories() throws Exception {
		launcher.choose(launcher.launchMain(), 0);
		shadowOf(launcher.main.get()).clickMenuItem(Main.MENU_FRAMES);
		ActivityController<CategoriesMenu> menu = launcher.startedMenu();
		assertEquals("Frames Categories", menu.get().getTitle());
		launcher.choose(menu, 1);
		assertArrayEquals(new String[] { "Snow frame" }, Launcher.rows(launcher.main.get()));
	}

	@Test
	public void backFromTheMenuGives107AndChangesNothing() throws Exception {
		// Cities is chosen first so that an unchanged title after back can be told apart from the
		// default.
		launcher.choose(launcher.launchMain(), 1);
		shadowOf(launcher.main.get()).clickMenuItem(Main.MENU_WALLPAPERS);
		ActivityController<CategoriesMenu> menu = launcher.startedMenu();
		Launcher.waitForRows(menu.get());

		// Back finishes the menu with 107, which Main's onActivityResult does not handle, so the
		// title and rows stay as they were.
		menu.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.get().isFinishing());
		assertEquals(107, shadowOf(menu.get()).getResultCode());
		launcher.returnToMain(menu);
		assertEquals("Cities", launcher.main.get().getTitle());
		assertArrayEquals(new String[] { "Night skyline", "Old town" }, Launcher.rows(launcher.main.get()));
	}

	@Test
	public void serverDownClosesTheMenuWithAToast() throws Exception {
		// With the server stopped before launch, the categories request fails; the menu finishes
		// itself, and its toast is read after the menu is torn down.
		server.stop();
		ActivityController<CategoriesMenu> menu = launcher.launchMain();
		Device.waitFor(() -> menu.get().isFinishing());
		assertTrue(menu.get().isFinishing());
		menu.pause().stop().destroy();
		assertEquals(context.getString(R.string.no_categories_to_dsplay), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setAsWallpaperSetsTheDownloadedImageAndLogsTheUse() throws Exception {
		launcher.choose(launcher.launchMain(), 0);
		// Row 1 is graphic 102; its served full-size image is compared with the wallpaper by width
		// and by one pixel.
		rowAction(1, Main.ACTION_SET_WALLPAPER);
		Device.waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(context.getString(R.string.wallpaper_set_msg), ShadowToast.getTextOfLatestToast());

		Bitmap wallpaper = shadowOf(android.app.WallpaperManager.getInstance(context)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM);
		Bitmap served = BitmapFactory.decodeStream(new URL(HttpClient.BASE_URL + "/fullsize/102").openStream());
		assertEquals(served.getWidth(), wallpaper.getWidth());
		assertEquals(served.getPixel(10, 10), wallpaper.getPixel(10, 10));
		// The service records one use, as the device id and the graphic id separated by a space.
		assertEquals(List.of(Device.DEVICE_ID + " 102"), server.wallpaperUses);
	}

	@Test
	public void favoriteIsAddedThenRemoved() throws Exception {
		launcher.choose(launcher.launchMain(), 0);
		// A WallpaperManager with no graphic id serves here only to read the stored favorites.
		WallpaperManager favorites = new WallpaperManager(context, null);
		rowAction(2, Main.ACTION_ADD_FAVORITE);
		Device.waitFor(() -> ShadowToast.shownToastCount() == 1);
		// Favorites map a graphic id to its full-size URL; row 2 is graphic 103.
		assertEquals(Map.of("103", HttpClient.BASE_URL + "/fullsize/103"), favorites.getFavorites());

		rowAction(2, Main.ACTION_REMOVE_FAVORITE);
		Device.waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertTrue(favorites.getFavorites().isEmpty());
	}
}
