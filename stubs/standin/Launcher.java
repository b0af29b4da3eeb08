/*
 * STAND-IN for the device's launcher and activity manager under Robolectric, for the tests and the
 * README's start: starts Main as the launcher does (MAIN/LAUNCHER), starts the categories menu that
 * Main asks for, hands its result back to Main, and reads what a list screen shows.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.widget.ListAdapter;

import com.weldefen.wallpapers.CategoriesMenu;
import com.weldefen.wallpapers.Main;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class Launcher {
	public ActivityController<Main> main;
	private Intent menuIntent;

	/** Launches Main; returns the categories menu it opens */
	public ActivityController<CategoriesMenu> launchMain() {
		main = Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		return startedMenu();
	}

	/** Starts the categories menu that Main asked for last */
	public ActivityController<CategoriesMenu> startedMenu() {
		IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
		menuIntent = started.intent;
		return Robolectric.buildActivity(CategoriesMenu.class, menuIntent).setup();
	}

	/** Picks the menu's category at position, hands the result back to Main and waits for its new list */
	public void choose(ActivityController<CategoriesMenu> menu, int position) throws InterruptedException {
		waitForRows(menu.get());
		menu.get().getListView().performItemClick(null, position, 0);
		ListAdapter shown = main.get().getListAdapter();
		returnToMain(menu);
		Device.waitFor(() -> main.get().getListAdapter() != shown);
	}

	public void returnToMain(ActivityController<CategoriesMenu> menu) {
		shadowOf(main.get()).receiveResult(menuIntent, shadowOf(menu.get()).getResultCode(), shadowOf(menu.get()).getResultIntent());
	}

	public static void waitForRows(ListActivity activity) throws InterruptedException {
		Device.waitFor(() -> activity.getListAdapter() != null);
	}

	public static String[] rows(ListActivity activity) {
		ListAdapter adapter = activity.getListAdapter();
		String[] rows = new String[adapter == null ? 0 : adapter.getCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = String.valueOf(adapter.getItem(i));
		return rows;
	}
}
