package com.weldefen.wallpapers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

/*
 * Class responsible for allowing users to manipulate their own photos for wallpapers
 * It creates view with a photo as a background to the wallpaper. 
 * It allows to scale, shift and rotate the picture and get the resulting bitmap.
 */
public class UserPhotoView extends ImageView {
	
	public static final String TAG = UserPhotoView.class.getName();
	private UserPhotoBitmap userBitmap;
	
	/**
	 * The drag boxes and touch-down point are kept in image coordinates, that is, before the image
	 * matrix and padding are applied.
	 */
	private final Rect mInitialDragBox = new Rect();
    private final Rect mCurrentDragBox = new Rect();
    private final RectF mCurrentDragBoxF = new RectF();
    private final RectF mTransformedDragBoxF = new RectF();
    int mTouchDownX, mTouchDownY;
	
	public UserPhotoView(Context context) {
		super(context);
		init();
	}
	
	public UserPhotoView (Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	
	public UserPhotoView (Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init();
	}
	
	public void setPhoto(Uri filePath, DisplayMetrics metrics) {
		// A fresh holder is used so no zoom or rotation carries over from an earlier photo.
		this.userBitmap = new UserPhotoBitmap();
		this.userBitmap.setImage(getContext().getContentResolver(), filePath, metrics);
	}
	
	/*
	 * Method zooms the image in
	 * Steps are 0.01 (discrete zoom steps) or 0.001 (non discrete zoom steps) 
	 * 
	 * @param: is_discrete_zoom
	 * 			boolean is_discrete_zoom allows to zoom bitmap in discrete steps
	 * 			returns nothing
	 * */
	public void zoomin (boolean is_discrete_zoom){
		this.userBitmap.zoomin(is_discrete_zoom);
		this.invalidate();
	}
	/*
	 * Method zooms the image out
	 * Steps are 0.01 (discrete zoom steps) or 0.001 (non discrete zoom steps) 
	 * 
	 * @param: is_discrete_zoom
	 * 			boolean is_discrete_zoom allows to zoom bitmap in discrete steps
	 * 			returns nothing
	 * */
	public void zoomout (boolean is_discrete_zoom){
		this.userBitmap.zoomout(is_discrete_zoom);
		this.invalidate();
	}
	/*
	 * Method rotates image CW 
	 * 
	 * @param: is_discrete_rotation
	 * 			boolean is_discrete_rotation allows to rotate bitmap in discrete steps
	 * 			returns nothing
	 * */
	public void rotateCW(boolean is_discrete_rotation){
		this.userBitmap.rotateCW(is_discrete_rotation);
		this.invalidate();
	}
	/*
	 * Method rotates image CCW 
	 * 
	 * @param: is_discrete_rotation
	 * 			boolean is_discrete_rotation allows to rotate bitmap in discrete steps
	 * 			returns nothing
	 * */
	public void rotateCCW(boolean is_discrete_rotation){		
		this.userBitmap.rotateCCW(is_discrete_rotation);
		this.invalidate();
	}
	/*
	 * Method clears widget and the drawable bitmap of the class
	 * 
	 * 
	 * */
	public void clear(){
		this.userBitmap.clear();
		// The drag boxes are emptied so the next photo starts at the view's origin.
		mInitialDragBox.set(new Rect(0,0,0,0));
		mCurrentDragBox.set(new Rect(0,0,0,0));
		this.setImageBitmap(null);
		this.invalidate();
		
	}
	
	/*
	 * Draws the drag box and the user bitmap transformed by its matrix, positioned at the drag box
	 * 
	 * */
	@Override
	public void onDraw (Canvas canvas){
		super.onDraw(canvas);
		// userBitmap is created in init and is never null, but its image stays null until setPhoto
		// succeeds.
		if(this.userBitmap.getFullSizeImg() != null){
			// The image-space drag box is mapped through the image matrix and shifted by the
			// padding. This is the reverse of the conversion in onTouchEvent.
			Matrix matrix = getImageMatrix();
            mCurrentDragBoxF.set(mCurrentDragBox);
            matrix.mapRect(mTransformedDragBoxF, mCurrentDragBoxF);
            mTransformedDragBoxF.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(mTransformedDragBoxF, new Paint());
            // This shares mTransformedDragBoxF, which is refilled on each draw, so the bitmap's
            // translation follows the most recently drawn box.
            this.userBitmap.setRect(mTransformedDragBoxF);
            canvas.drawBitmap(this.userBitmap.getFullSizeImg(), this.userBitmap.getMatrix(), new Paint());
		}
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent me) {
        super.onTouchEvent(me);

        int action = me.getAction();

        Matrix imageMatrix = getImageMatrix();
        Matrix invertMatrix = new Matrix();
        // The touch point is moved into drag-box space: padding is removed first, then the inverse
        // image matrix is applied.
        imageMatrix.invert(invertMatrix);

        float[] pts = { me.getX() - getPaddingLeft(),
            me.getY() - getPaddingTop() };

        invertMatrix.mapPoints(pts);

        int x = (int) pts[0];
        int y = (int) pts[1];

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mTouchDownX = x;
            mTouchDownY = y;
            // The box position at touch-down is saved. Each move sets the box to that saved
            // position plus the total distance since touch-down, so per-event rounding does not
            // build up. Example: down at (100,100) and move to (130,90) gives an offset of
            // (30,-10).
            mInitialDragBox.set(mCurrentDragBox);
            mCurrentDragBox.set(mCurrentDragBox);
            break;
        case MotionEvent.ACTION_MOVE:
            int dx = x - mTouchDownX;
            int dy = y - mTouchDownY;

            mCurrentDragBox.set(mInitialDragBox);
            mCurrentDragBox.offset(dx,dy);
            invalidate();
            break;
        }

        // Always returns true so the view keeps getting the MOVE events of the gesture.
        return true;
	}
	
	private void init(){
		this.userBitmap = new UserPhotoBitmap();
	}
	
	public Bitmap getBitmap(){
		 // Requires a loaded image, because getFullSizeImg is null until setPhoto succeeds. The
		 // current zoom and rotation are applied to the whole image.
		 return Bitmap.createBitmap(this.userBitmap.getFullSizeImg(), 0, 0, this.userBitmap.getFullSizeImg().getWidth(), this.userBitmap.getFullSizeImg().getHeight(), this.userBitmap.getMatrix(), false);
	}
	
}
