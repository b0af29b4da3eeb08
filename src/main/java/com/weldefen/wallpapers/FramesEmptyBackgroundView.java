/*
 * ImageView that, after its normal drawing, fills its whole canvas with the backround drawable,
 * tiled in both directions by a repeating BitmapShader.
 */
package com.weldefen.wallpapers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FramesEmptyBackgroundView extends ImageView {

	public FramesEmptyBackgroundView(Context context) {
		super(context);

	}

	public FramesEmptyBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FramesEmptyBackgroundView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
		// The resource is decoded on each onDraw call, so every redraw pays for a fresh decode.
		Bitmap bkg = BitmapFactory.decodeResource(getResources(), R.drawable.backround);
		BitmapShader mBackGround = new BitmapShader(bkg, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
		p.setShader(mBackGround);
		// drawPaint covers the full clip and runs after super.onDraw, so the tiles lie over any
		// image the ImageView drew.
		c.drawPaint(p);
	}

}
