/*
 * Shows a list of categories fetched for the mode passed in the "appMode" extra and returns the
 * chosen one to the caller. onCreate sets the title and starts loadData, whose background thread
 * fills items and ids and then posts mUpdateResults so the adapter is attached on the UI thread.
 * Picking a row returns result 106 with the category extras, while back returns 107. A failed load
 * sets isError and finishes the activity, and onDestroy then shows a toast.
 */
package com.weldefen.wallpapers;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class CategoriesMenu extends ListActivity {
	public static final String TAG = CategoriesMenu.class.getName();
	/**
	 * Created with the activity on the UI thread, so runnables posted from the loader thread run
	 * on the UI thread.
	 */
	final Handler mHandler = new Handler();
	private ArrayList<ArrayList<String>> categories;
	/**
	 * items and ids are parallel: list position n shows items[n] and selects ids[n].
	 */
	private String[] items;
	private String[] ids;
	private String applicationMode = "wallpapers";
	private boolean isError;
	
	// Create runnable to update the visual display of results
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi();
		}
	};
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        isError = false; // Set error to false
                
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS); 
        setContentView(R.layout.categories_menu);
        setProgressBarIndeterminateVisibility(true); 
        
        // Get the application specific mode
        applicationMode = this.getIntent().getExtras().getString("appMode");
        
        MyLog.logd(TAG, "Application Mode is "+applicationMode);
        // Any mode other than "wallpapers" gets the frames title.
        if (applicationMode.equals("wallpapers"))
        	setTitle(getResources().getString(R.string.app_name)+" Categories");
        else
            setTitle("Frames Categories");

        loadData();        
    }
    
    public void onDestroy() {
    	super.onDestroy();
    	
        if( isError ) {
       		Toast.makeText(getApplicationContext(), R.string.no_categories_to_dsplay, Toast.LENGTH_LONG).show();
        }
    }
	
    /* Go back again if the back button is pressed. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Returns true for every key, so keys other than back are consumed without any action.
    	if (KeyEvent.KEYCODE_BACK == keyCode)
    	{
    		this.setResult(107); // Return 107 if closed without choosing a category
    		this.finish();
    	}
    	return true;
    }
    
    public void onListItemClick(ListView parent, View v, int position, long id) {
    	// Reuses the launching intent, so its original extras, such as appMode, go back to the
    	// caller together with the new ones.
    	Intent i = this.getIntent();
    	i.putExtra("category", items[position]);
    	i.putExtra("catId", ids[position]);
    	i.putExtra("pageNum", "1");
    	i.putExtra("isCategories", true);
    	this.setResult(106, i); // Return 106 if a category was selected
        finish();
    }
    
    protected void loadData() {
        Thread t = new Thread() {
            public void run() {
            	try {
            		getCategoriesData();
            		
            		// Post on to the UI thread
                    mHandler.post(mUpdateResults);
            	} catch (Exception e) {
            		// Set on the loader thread; finish ends the activity, and onDestroy reads this
            		// flag to show the toast.
            		isError = true;
            		finish();
            	}
            }
        };
        t.start();
    }
    
    private void updateResultsInUi() {
        // Runs only after getCategoriesData returned, so items is filled.
        setListAdapter(new IconicAdapter(CategoriesMenu.this, items));
        setProgressBarIndeterminateVisibility(false);
        if( isError ) {
       		Toast.makeText(getApplicationContext(), R.string.no_categories_to_dsplay, Toast.LENGTH_LONG).show();
        }
    }
    
    private void getCategoriesData() throws Exception {
    	// Initialize category arraylist
    	categories = new ArrayList<ArrayList<String>>();
    	
    	// Load categories from the web service
    	categories = WebService.getBCategoriesXML_Http(applicationMode);
    	
    	// Index 1 of the result holds names and index 0 holds ids; for example, three names give
    	// items a length of 3, and row 2 maps to ids[2] only while both lists line up.
    	items = new String[ categories.get(1).size() ];
    	ids = new String[ categories.get(0).size() ];
    	
		// Create the categories arrays
		categories.get(1).toArray( items );
		// toArray fills the presized arrays in place, so no new array is returned and kept.
		categories.get(0).toArray( ids );
    }
}
