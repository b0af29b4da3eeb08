package com.weldefen.wallpapers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Contacts.People;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

/**
 * Lets the user set the image at avatar_url as a contact's photo, or clear it. Needs the
 * "graphicId" and "avatar_url" extras.
 */
public class ContactList extends ListActivity {
	public static final String TAG = ContactList.class.getName();
	public static final int ACTION_REMOVE_ICON = 1;
	public static final int ACTION_ADD_ICON = 2;
	public static final int ACTION_NEUTRAL = 3;
	private String graphicId; // The graphic id for the current item, used to download an item further down the line
    private String avatar_url;
	private long selectedId; // The current selected contact id in the contact list item
	private final Handler imageSetHandler = new Handler();
	// Create runnable to hide the progress indicator once the contact photo has been set
	private final Runnable doneSettingImage = new Runnable() {
		public void run() {
			setProgressBarIndeterminateVisibility(false);
			Toast.makeText(getApplicationContext(), R.string.done, Toast.LENGTH_SHORT).show();
		}
	};
    
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        
        setContentView(R.layout.contact_list);
        
        setTitle(getString(R.string.contact_list));
        
        // Get the bundle items at graphicId to be used if the user selected a contact later
        Bundle b = this.getIntent().getExtras();
        graphicId = b.getString("graphicId");
        avatar_url = b.getString("avatar_url");
        MyLog.logd(TAG, "Graphic id is "+graphicId);
        MyLog.logd(TAG, "Avatar image url "+avatar_url);
        
        ContactListHelper contactHelper = new ContactListHelper( this );
        Cursor cursor = contactHelper.getContactsCursor();
        startManagingCursor(cursor);
        
        ListAdapter adapter = new ContactListCursorAdapter( this, R.layout.contact_row,
        		cursor, new String[] {People.DISPLAY_NAME}, new int[] { R.id.label} );
        
        setListAdapter(adapter);
    }
    
    @Override
    protected void onListItemClick( ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
    	
    	// The id is the contact's People._ID from the cursor adapter. It is kept for the dialog
    	// buttons.
    	selectedId = id;
    	
    	// Only dialog 0 exists, and onCreateDialog ignores the id. The activity builds the dialog
    	// once and reuses it.
    	showDialog(0);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        return new AlertDialog.Builder(ContactList.this)
            .setIcon(R.drawable.alert_dialog_icon)
            .setTitle(R.string.choose_icon_action)
            .setPositiveButton(R.string.add_icon, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    
                	setProgressBarIndeterminateVisibility(true);
                	
                	/* User chose to add the icon */
                	iconAction( ACTION_ADD_ICON );
                }
            })
            .setNegativeButton(R.string.remove_icon, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                	setProgressBarIndeterminateVisibility(true);
                	
                	/* User chose to remove the icon */
                	iconAction( ACTION_REMOVE_ICON );
                }
            })
            .setNeutralButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	iconAction( ACTION_NEUTRAL );
                }
            })
            .create();
    }
    
    private void iconAction( int action )
    {
    	// Copied into finals so the worker thread uses the contact chosen at click time, even if
    	// another row is clicked before it runs.
    	final long contactId = selectedId;
    	final int act = action;
    	new Thread()
        {
        	public void run()
        	{
        		// If you want to remove the icon, then leave image_byte_data as null, else load from the image bytes
        		if( act != ACTION_NEUTRAL )
        		{
	        		byte[] image_byte_data = null;
	        		if (act == ACTION_ADD_ICON) {
	        			/* User clicked OK so add icon to contact list item */
	                	WallpaperManager mWallpaperManager = new WallpaperManager(getApplicationContext(), graphicId);
	        			image_byte_data = mWallpaperManager.getImageBytes( avatar_url );
	        		}
	        		// Runs for both add and remove on the worker thread. Adding first downloads
	        		// the image bytes, so this write never runs on the UI thread.
	        		People.setPhotoData( getContentResolver(), ContentUris.withAppendedId(People.CONTENT_URI, contactId), image_byte_data ); 
	        		
	        		// Only this post hides the progress indicator that the add and remove buttons
	        		// turn on. If the download or write throws, it stays visible. Cancel never
	        		// shows it, so nothing is posted.
	        		imageSetHandler.post(doneSettingImage);
        		}
        	}
        }.start();
    }
}
