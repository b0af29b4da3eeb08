/*
 * STAND-IN for the device's media scanner (authority "media"): MediaScannerConnection's scanFile
 * calls MediaStore.scanFile, which asks call("scan_file", path). A file that is there is recorded in
 * an SQLite table and its content URI answered; a missing one gets no URI. Registered by the tests
 * and the README's start (Device).
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

public class MediaScannerStub extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT)");
		return true;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle result = new Bundle();
		if (MediaStore.SCAN_FILE_CALL.equals(method) && new File(arg).isFile()) {
			ContentValues values = new ContentValues();
			values.put("_data", arg);
			result.putParcelable(Intent.EXTRA_STREAM,
					ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("files", null, values)));
		}
		return result;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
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
