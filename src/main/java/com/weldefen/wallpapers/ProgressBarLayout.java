package com.weldefen.wallpapers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The overlay holding the progress spinner while a frame downloads.
 */
public class ProgressBarLayout extends LinearLayout {
	public ProgressBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
