/*
 * Binds contact rows, putting each contact's photo into the contact_icon image before the usual
 * column-to-view binding.
 */
package com.weldefen.wallpapers;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Contacts.People;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

public class ContactListCursorAdapter extends SimpleCursorAdapter {

	private Context context;

	public ContactListCursorAdapter(Context c, int layout, Cursor cu, String[] from, int[] to) 
	{
		super(c, layout, cu, from, to);
		this.context = c;
	}

	@Override
	public void bindView(View view, Context _context, Cursor cursor) {
		ImageView imageView = (ImageView) view.findViewById(R.id.contact_icon);

		int id = cursor.getColumnIndex(People._ID);
		// Builds the person URI from the _ID column of the row under the cursor.
		Uri uri = ContentUris.withAppendedId(People.CONTENT_URI, cursor.getLong(id));

		// Falls back to the empty_64_64 drawable when the contact has no photo.
		Bitmap bitmap = People.loadContactPhoto(this.context, uri, R.drawable.empty_64_64,null);

		imageView.setImageBitmap(bitmap);

		super.bindView(view, _context, cursor);
	}
}
