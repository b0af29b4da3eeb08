/*
 * Runs the browsing screen. On creation it starts CategoriesMenu for a result. When a category
 * comes back with result 106, it fetches that category's page of graphics on a worker thread and
 * posts the names back to the UI thread through mHandler. The graphics table, catId, pageNum and
 * applicationMode are shared by the menu, the row click and the loader, so a row click reads the
 * page that was loaded last. In wallpapers mode a row opens an action dialog that leads to
 * WallpaperManager or ContactList. In any other mode a row starts Frames and passes along the
 * photo that Frames last handed back on cancel.
 */
package com.weldefen.wallpapers;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The start: lists a page of the chosen category's graphics. A wallpaper's row offers the
 * wallpaper actions, and a frame's row opens the frames editor.
 */
public class Main extends ListActivity {
	public static final String TAG = Main.class.getName();
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on resultCode only,
	 * never on these.
	 */
	public static final int REQUEST_CATEGORIES = 1;
	public static final int REQUEST_FRAMES = 2;
	/**
	 * Menu item ids, matched by getItemId in onOptionsItemSelected.
	 */
	public static final int MENU_WALLPAPERS = 1;
	public static final int MENU_FRAMES = 2;
	public static final int MENU_NEXT_PAGE = 3;
	public static final int MENU_SETTINGS = 4;
	/**
	 * Positions in the R.array.wallpaper_actions dialog, compared with its which index; any
	 * position other than 0, 1 and 3 falls through to favorite removal in wallpaperAction.
	 */
	public static final int ACTION_SET_WALLPAPER = 0;
	public static final int ACTION_ADD_FAVORITE = 1;
	public static final int ACTION_REMOVE_FAVORITE = 2;
	public static final int ACTION_CONTACT_ICON = 3;
	/**
	 * Created during field initialisation on the UI thread, so Runnables posted from worker
	 * threads run on that thread.
	 */
	final Handler mHandler = new Handler();
	// Rows 0 to 3: ids, names, full-size URLs and avatar URLs
	private ArrayList<ArrayList<String>> graphics;
	/**
	 * Decides between the wallpaper dialog and Frames on a row click; it starts as wallpapers and
	 * is replaced by the mode that a chosen category returns.
	 */
	private String applicationMode = "wallpapers";
	private String catId;
	/**
	 * Starts at 1 and is sent to the service as text; the next page item adds one, and a category
	 * result sets it again.
	 */
	private int pageNum = 1;
	private String userPhotoUri; // The photo Frames handed back on cancel, for the next Frames

	/**
	 * Runs on the UI thread: only row 1, the names, becomes list text, while the other rows stay
	 * in graphics for lookups by position.
	 */
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			setListAdapter(new IconicAdapter(Main.this, graphics.get(1).toArray(new String[0])));
			setProgressBarIndeterminateVisibility(false);
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Must be called before setContentView, or the window refuses the spinner feature.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.main);
		// Nothing is loaded here, so the list stays empty until a category result arrives.
		openCategories(applicationMode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Started on opening and on coming back from the settings; it stops itself when disabled.
		startService(new Intent(this, WallpaperRotatorManager.class));
	}

	private void openCategories(String appMode) {
		Intent i = new Intent(this, CategoriesMenu.class);
		i.putExtra("appMode", appMode);
		startActivityForResult(i, REQUEST_CATEGORIES);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The category result carries pageNum as a string, parsed here, so choosing a category
		// with pageNum "1" resets paging to page 1 and reloads.
		if (resultCode == 106) { // A category was chosen
			applicationMode = data.getStringExtra("appMode");
			catId = data.getStringExtra("catId");
			pageNum = Integer.parseInt(data.getStringExtra("pageNum"));
			setTitle(data.getStringExtra("category"));
			loadData();
		} else if (resultCode == 207) { // Frames was cancelled
			userPhotoUri = data.getStringExtra("userPhotoUri");
		}
	}

	protected void loadData() {
		setProgressBarIndeterminateVisibility(true);
		// The HTTP fetch and XML parse run off the UI thread; a failure is only logged, and the
		// list already shown is kept.
		Thread t = new Thread() {
			public void run() {
				try {
					graphics = WebService.getBGraphicsXML_Http(catId, String.valueOf(pageNum));
					mHandler.post(mUpdateResults);
				} catch (Exception e) {
					MyLog.loge(TAG, "Could not load the graphics: " + e.toString());
				}
			}
		};
		t.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_WALLPAPERS, 0, R.string.menu_wallpapers);
		menu.add(0, MENU_FRAMES, 0, R.string.menu_frames);
		menu.add(0, MENU_NEXT_PAGE, 0, R.string.menu_next_page);
		menu.add(0, MENU_SETTINGS, 0, R.string.menu_settings);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_WALLPAPERS:
			openCategories("wallpapers");
			return true;
		case MENU_FRAMES:
			openCategories("frames");
			return true;
		case MENU_NEXT_PAGE:
			// Paging needs a chosen category; before one comes back the item does nothing but is
			// still reported as handled.
			if (catId != null) {
				pageNum++;
				loadData();
			}
			return true;
		case MENU_SETTINGS:
			startActivity(new Intent(this, Settings.class));
			return true;
		}
		return false;
	}

	@Override
	protected void onListItemClick(ListView parent, View v, int position, long id) {
		// One position indexes every row of graphics, because all rows are built from the same
		// node list in the same order.
		final String graphicId = graphics.get(0).get(position);
		if (!applicationMode.equals("wallpapers")) {
			Intent i = new Intent(this, Frames.class);
			i.putExtra("graphicId", graphicId);
			i.putExtra("userPhotoUri", userPhotoUri);
			startActivityForResult(i, REQUEST_FRAMES);
			return;
		}
		final String fullsizeUrl = graphics.get(2).get(position);
		final String avatarUrl = graphics.get(3).get(position);
		// The id and URLs are captured as finals before the dialog shows, so a reload of graphics
		// does not change what this dialog acts on.
		new AlertDialog.Builder(this)
			.setTitle(graphics.get(1).get(position))
			.setItems(R.array.wallpaper_actions, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The contact icon action opens ContactList with the avatar URL; the other
					// actions go through wallpaperAction.
					if (which == ACTION_CONTACT_ICON) {
						Intent i = new Intent(Main.this, ContactList.class);
						i.putExtra("graphicId", graphicId);
						i.putExtra("avatar_url", avatarUrl);
						startActivity(i);
					} else {
						wallpaperAction(which, graphicId, fullsizeUrl);
					}
				}
			})
			.show();
	}

	/**
	 * The web service calls run off the UI thread; the toast is posted back.
	 */
	private void wallpaperAction(final int action, final String graphicId, final String fullsizeUrl) {
		new Thread() {
			public void run() {
				// R.string.done is the message for adding and removing a favorite; only setting
				// the wallpaper chooses between success and the download error, from
				// setWallpaper's boolean.
				WallpaperManager manager = new WallpaperManager(getApplicationContext(), graphicId);
				int msg = R.string.done;
				if (action == ACTION_SET_WALLPAPER) {
					msg = manager.setWallpaper(fullsizeUrl) ? R.string.wallpaper_set_msg : R.string.error_downloading_image;
				} else if (action == ACTION_ADD_FAVORITE) {
					manager.setFavorite();
				} else {
					manager.removeFavorite();
				}
				// Copied into a final so that the posted Runnable can read it.
				final int message = msg;
				mHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}
}
