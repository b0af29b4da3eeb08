/*
 * STAND-IN for the device's contacts provider (authority "contacts"): what Contacts.People queries
 * and what People.setPhotoData and People.loadContactPhoto use, on an SQLite table of people with
 * their photo in column "data". Registered by the tests and the README's start (Device).
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ContactsProviderStub extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE people (_id INTEGER PRIMARY KEY, name TEXT, number TEXT, primary_email INTEGER,"
				+ " display_name TEXT, type INTEGER, data BLOB)");
		return true;
	}

	/** people, or people/<id>/photo for that contact's photo */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (uri.getPathSegments().size() == 3)
			return db.query("people", projection, "_id = ?", new String[] { uri.getPathSegments().get(1) }, null, null, null);
		return db.query("people", projection, selection, selectionArgs, null, null, sortOrder);
	}

	/** people/<id>/photo with {data} */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("people", values, "_id = ?", new String[] { uri.getPathSegments().get(1) });
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("people", null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
