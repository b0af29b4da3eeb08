/*
 * The README's start (not a test): launches Main under Robolectric as the launcher does, with the
 * stand-ins up, prints what its screens show, and picks the first category.
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package standin;

import android.app.ListActivity;

import com.weldefen.wallpapers.CategoriesMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		WebServiceStub server = WebServiceStub.start();
		Device.setUp();
		Launcher launcher = new Launcher();
		ActivityController<CategoriesMenu> menu = launcher.launchMain();
		show(launcher.main.get());
		Launcher.waitForRows(menu.get());
		show(menu.get());
		System.out.println("(choosing the first category)");
		launcher.choose(menu, 0);
		show(launcher.main.get());
		server.stop();
	}

	private static void show(ListActivity screen) {
		System.out.println("=== " + screen.getClass().getSimpleName() + ": " + screen.getTitle() + " ===");
		for (String row : Launcher.rows(screen))
			System.out.println("  " + row);
	}
}
