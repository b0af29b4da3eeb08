package com.weldefen.wallpapers;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts.People;

import java.util.Hashtable;

public class ContactListHelper 
{
	private Activity context;

    public ContactListHelper(Activity c)
    {
    	context = c;
    }
    
    /**
     * The LIMIT clause rides on the sort order string, so the cursor holds at most 1000 contacts
     * sorted by display name.
     */
    public Cursor getContactsCursor()
    {
    	Uri people = People.CONTENT_URI;
    	String[] projection = new String[] { People._ID, People.NAME, People.NUMBER, People.PRIMARY_EMAIL_ID, People.DISPLAY_NAME };

    	String selection = "type = 2 OR type = 1";
    	
    	/* Try to return a cursor no greater than your max contact limit */
    	return context.managedQuery(people, projection, selection, null, People.DISPLAY_NAME+" ASC LIMIT 1000");	
    }
    
    public Hashtable<String,String> getContactsHash()
    {
    	return getColumnData( getContactsCursor() );
    }
    
    private Hashtable<String,String> getColumnData( Cursor cur )
    {
    	Hashtable<String,String> contacts = new Hashtable<String,String>();
    	
		// An empty cursor gives an empty table. Hashtable rejects null values, so a contact with
		// no display name maps to an empty name.
		if (cur.getCount() > 0 && cur.moveToFirst()) {
			int nameColumn = cur.getColumnIndexOrThrow(People.DISPLAY_NAME);
			int idColumn = cur.getColumnIndexOrThrow(People._ID);
			do {
				// Map each contact id to its display name
				contacts.put( cur.getString(idColumn), cur.isNull(nameColumn) ? "" : cur.getString(nameColumn) );
			} while (cur.moveToNext());
		}
		
		return contacts;
    }
}
