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

public class MainTest extends AppTest {

	@Test
	public void choosingACategoryListsItsGraphicsPageByPage() throws Exception {
		ActivityController<CategoriesMenu> menu = launchMain();
		assertEquals("wallpapers", menu.getIntent().getStringExtra("appMode"));
		waitForRows(menu.get());
		assertArrayEquals(new String[] { "Nature", "Cities" }, rows(menu.get()));

		choose(menu, 0);
		assertEquals("Nature", main.get().getTitle());
		assertArrayEquals(new String[] { "Green hills", "Blue lake", "Red canyon", "Yellow field" }, rows(main.get()));

		shadowOf(main.get()).clickMenuItem(Main.MENU_NEXT_PAGE);
		Device.waitFor(() -> rows(main.get()).length == 1);
		assertArrayEquals(new String[] { "Purple dusk" }, rows(main.get()));
	}

	@Test
	public void framesMenuListsFrameCategories() throws Exception {
		choose(launchMain(), 0);
		shadowOf(main.get()).clickMenuItem(Main.MENU_FRAMES);
		ActivityController<CategoriesMenu> menu = startedMenu();
		assertEquals("Frames Categories", menu.get().getTitle());
		choose(menu, 1);
		Device.waitFor(() -> rows(main.get()).length == 1);
		assertArrayEquals(new String[] { "Snow frame" }, rows(main.get()));
	}

	@Test
	public void backFromTheMenuGives107AndChangesNothing() throws Exception {
		choose(launchMain(), 1);
		shadowOf(main.get()).clickMenuItem(Main.MENU_WALLPAPERS);
		ActivityController<CategoriesMenu> menu = startedMenu();
		waitForRows(menu.get());

		menu.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.get().isFinishing());
		assertEquals(107, shadowOf(menu.get()).getResultCode());
		returnToMain(menu);
		assertEquals("Cities", main.get().getTitle());
		assertArrayEquals(new String[] { "Night skyline", "Old town" }, rows(main.get()));
	}

	@Test
	public void serverDownClosesTheMenuWithAToast() throws Exception {
		server.stop();
		ActivityController<CategoriesMenu> menu = launchMain();
		Device.waitFor(() -> menu.get().isFinishing());
		assertTrue(menu.get().isFinishing());
		menu.pause().stop().destroy();
		assertEquals(context.getString(R.string.no_categories_to_dsplay), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setAsWallpaperSetsTheDownloadedImageAndLogsTheUse() throws Exception {
		choose(launchMain(), 0);
		rowAction(1, Main.ACTION_SET_WALLPAPER);
		Device.waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(context.getString(R.string.wallpaper_set_msg), ShadowToast.getTextOfLatestToast());

		Bitmap wallpaper = shadowOf(android.app.WallpaperManager.getInstance(context)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM);
		Bitmap served = BitmapFactory.decodeStream(new URL(HttpClient.BASE_URL + "/fullsize/102").openStream());
		assertEquals(served.getWidth(), wallpaper.getWidth());
		assertEquals(served.getPixel(10, 10), wallpaper.getPixel(10, 10));
		assertEquals(List.of(Device.DEVICE_ID + " 102"), server.wallpaperUses);
	}

	@Test
	public void favoriteIsAddedThenRemoved() throws Exception {
		choose(launchMain(), 0);
		WallpaperManager favorites = new WallpaperManager(context, null);
		rowAction(2, Main.ACTION_ADD_FAVORITE);
		Device.waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(Map.of("103", HttpClient.BASE_URL + "/fullsize/103"), favorites.getFavorites());

		rowAction(2, Main.ACTION_REMOVE_FAVORITE);
		Device.waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertTrue(favorites.getFavorites().isEmpty());
	}
}
