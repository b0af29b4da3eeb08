package com.weldefen.wallpapers;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * List rows with the app's icon and a label.
 */
public class IconicAdapter extends ArrayAdapter<String> {
	public IconicAdapter(Context context, String[] items) {
		super(context, R.layout.row, R.id.label, items);
	}
}
