package com.weldefen.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Device;
import standin.WebServiceStub;

/** The device and web service stand-ins, and Main driven as its user drives it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected final Context context = RuntimeEnvironment.getApplication();
	protected WebServiceStub server;
	protected ActivityController<Main> main;
	private Intent menuIntent;

	@Before
	public void setUp() throws Exception {
		server = WebServiceStub.start();
		Device.setUp();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Launches Main as the launcher does; returns the categories menu it opens */
	protected ActivityController<CategoriesMenu> launchMain() {
		main = Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		return startedMenu();
	}

	protected ActivityController<CategoriesMenu> startedMenu() {
		IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
		menuIntent = started.intent;
		return Robolectric.buildActivity(CategoriesMenu.class, menuIntent).setup();
	}

	/** Picks the menu's category at position, hands the result back to Main and waits for its list */
	protected void choose(ActivityController<CategoriesMenu> menu, int position) throws InterruptedException {
		waitForRows(menu.get());
		menu.get().getListView().performItemClick(null, position, 0);
		returnToMain(menu);
		waitForRows(main.get());
	}

	protected void returnToMain(ActivityController<CategoriesMenu> menu) {
		shadowOf(main.get()).receiveResult(menuIntent, shadowOf(menu.get()).getResultCode(), shadowOf(menu.get()).getResultIntent());
	}

	/** Clicks Main's row at position and picks the action in its dialog */
	protected void rowAction(int position, int action) {
		main.get().getListView().performItemClick(null, position, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
	}

	protected static void waitForRows(ListActivity activity) throws InterruptedException {
		Device.waitFor(() -> activity.getListAdapter() != null);
	}

	protected static String[] rows(ListActivity activity) {
		ListAdapter adapter = activity.getListAdapter();
		String[] rows = new String[adapter.getCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = String.valueOf(adapter.getItem(i));
		return rows;
	}
}
