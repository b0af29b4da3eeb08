/*
 * ImageView that holds a frame bitmap, crops it when it is wider than the screen, and draws it at
 * the origin with an adjustable alpha. Frames sets the frame after download, makes it translucent
 * during long presses, and reads the original bitmap and crop offset to compose output.
 */
package com.weldefen.wallpapers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class FramesView extends ImageView {

	public final static String TAG 	= FramesView.class.getName();
	private Bitmap frame;
	private Bitmap origFrame;


	private int transparency = 255;

	private int frameWidthDiff = 0;
	

	public FramesView(Context context) {
		super(context);
		setFocusable(true);

	}

	public FramesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);

	}

	public FramesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(true);
	}

	public void setFrame(Bitmap f, DisplayMetrics metrics) {
		origFrame = f;
		if (f.getWidth() > metrics.widthPixels) {
			// Example: a 600-pixel frame on a 480-pixel screen gives 60, and the crop keeps
			// columns 60 to 599, 540 pixels wide. origFrame keeps the full bitmap for composing
			// the output.
			frameWidthDiff = (f.getWidth() - metrics.widthPixels)/2;
			frame = Bitmap.createBitmap(f, frameWidthDiff, 0, f.getWidth() - frameWidthDiff,
					f.getHeight());
		} else {
			frame = f;
		}
		invalidate();
	}

	public Bitmap getFrame() {
		return frame;
	}

	public Bitmap getOrigFrame() {
		return origFrame;
	}
	public int getFrameWidthDiff() {
		return frameWidthDiff;
	}

	public Bitmap getBitmap() {
		return frame;

	}
	public final void makeTransparent() {
		// Alpha 133 out of 255 draws the frame partly transparent; removeTransparency restores
		// full opacity with 255.
		transparency = 133;
		invalidate();

	}

	public final void removeTransparency() {
		transparency = 255;
		invalidate();

	}

	public void clear() {

		frame = null;
		origFrame = null;
		
		setImageBitmap(null);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is not called, so only the frame bitmap is drawn, and nothing at all until
		// a frame is set.
		if (frame != null) {
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setAlpha(transparency);
			canvas.drawBitmap(frame, 0.0f, 0.0f, p);
		}

	}

}
