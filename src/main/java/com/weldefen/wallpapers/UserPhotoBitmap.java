package com.weldefen.wallpapers;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.FileNotFoundException;
import java.io.IOException;

/*
 * Class is responsible for the user photo bitmap manipulation.
 *  
 * It allows you to load the bitmap image, rotate it, move, scaling, etc
 */
public class UserPhotoBitmap {
	
	/**
	 * Tag used for this class's debug log lines.
	 */
	public static final String TAG = UserPhotoBitmap.class.getName();
	
	private Bitmap fullSizeImg;
	/**
	 * Scale factor from full-size image pixels to screen pixels. scale() sets it to fit the
	 * screen, and zoomin/zoomout change it by fixed steps.
	 */
	private float ratio; 
	private float rotAngle; //rotation angle of the full size bitmap in degrees
	private int screenWidth, screenHeight; // the current screen width and height in pixels
	private int origWidth, origHeight; // original full size image width and height in pixels
	private float centerX, centerY; // X, Y coordinates of the center of the full size bitmap in pixels
	private RectF rect = new RectF();
	
	public static final float ZOOM_STEP = 0.001f, ZOOM_STEP_DISCRETE = 0.01f;
	public static final float ROTATION_STEP = 0.5f, ROTATION_STEP_DISCRETE = 0.9f;
	
	/*
	 * Empty Constructor
	 */
	public UserPhotoBitmap(){}
	
	/*
	 * Method clears the class arguments
	 * it is good for memory management
	 */
	public void clear(){
		// Fields are reset only when a live bitmap exists. After recycle the bitmap can no longer
		// be drawn.
		if(this.fullSizeImg != null && !this.fullSizeImg.isRecycled()){
			this.fullSizeImg.recycle();
			this.ratio = 0;
			this.rotAngle = 0;
			this.screenHeight = 0;
			this.screenWidth = 0;
			this.origHeight = 0;
			this.origWidth = 0;
		}
	}
	
	/*
	 * Method sets a photo image which the user uses.
	 * 
	 * @param: filePath
	 * 			Uri is a path to the image on the device
	 * @param: metrics
	 * 			DisplayMetrics of the screen in order to get screen width and height of the current device
	 * 			returns nothing
	 */
	public void setImage(ContentResolver contentResolver, Uri filePath, DisplayMetrics metrics){
		try{
			// This decodes the image at full resolution. On a read failure the exception is only
			// printed, and the remaining fields keep their earlier values.
			this.fullSizeImg = MediaStore.Images.Media.getBitmap(contentResolver, filePath);
			this.origWidth = this.fullSizeImg.getWidth();
			this.origHeight = this.fullSizeImg.getHeight();

			this.screenWidth = metrics.widthPixels;
			this.screenHeight = metrics.heightPixels;
			
			// Must come after both the image and screen sizes are stored, because scale() divides
			// by them.
			this.scale();
		}catch (FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException ioe){
			ioe.printStackTrace();
		}
	}
	
	/*
	 * Method returns the transformation matrix of the bitmap
	 * Scaling, rotation around the image center and shifting to the wallpaper rectangle are gathered inside this matrix
	 * 
	 * @return: Matrix 
	 * */
	public Matrix getMatrix(){
		Matrix mat = new Matrix();
		// Order matters. Scale comes first so the rotation centre can be taken in scaled pixels,
		// and the shift to the rectangle comes last so it does not move the pivot. Example: a
		// 2000x1000 image at ratio 0.5 rotates about (500, 250).
		mat.postScale(this.ratio, this.ratio);
		MyLog.logd(TAG, "Ratio of resized image is " + this.ratio);
		this.centerX = (this.origWidth*this.ratio)/2;
		this.centerY = (this.origHeight*this.ratio)/2;
		MyLog.logd(TAG, "Center X, Y " + this.centerX + "," + this.centerY);
		mat.postRotate(this.rotAngle, this.centerX, this.centerY);
		mat.postTranslate(this.rect.left, this.rect.top);
		
		return mat;
	}
	
	/*
	 * Method zooms the image in
	 * Steps are 0.01 (discrete zoom steps) or 0.001 (non discrete zoom steps) 
	 * 
	 * @param: discreteZoom
	 * 			boolean discreteZoom allows to zoom bitmap in discrete steps
	 * 			returns nothing
	 * */
	public void zoomin(boolean discreteZoom){
		this.ratio += (discreteZoom == false)? UserPhotoBitmap.ZOOM_STEP : UserPhotoBitmap.ZOOM_STEP_DISCRETE;
	}
	/*
	 * Method zooms the image out while the ratio is positive
	 * Steps are 0.01 (discrete zoom steps) or 0.001 (non discrete zoom steps) 
	 * 
	 * @param: discreteZoom
	 * 			boolean discreteZoom allows to zoom bitmap in discrete steps
	 * 			returns nothing
	 * */
	public void zoomout(boolean discreteZoom){
		// The step is taken only when the ratio stays positive after it.
		if(this.ratio > ((discreteZoom == false)? UserPhotoBitmap.ZOOM_STEP : UserPhotoBitmap.ZOOM_STEP_DISCRETE)){
			this.ratio -= (discreteZoom == false)? UserPhotoBitmap.ZOOM_STEP : UserPhotoBitmap.ZOOM_STEP_DISCRETE;
		}
	}
	
	/*
	 * Method returns a value in float representing how much full size bitmap is zoomed
	 * 
	 * @return: a float value which is the current scale ratio of the full size image (bitmap)
	 * 
	 */
	public float getZoom(){
		return this.ratio;
	}
	/*
	 * Method rotates image CW 
	 * Steps are 0.9 (discrete steps) or 0.5 (non discrete steps) degrees
	 * 
	 * @param: discreteRotation
	 * 			boolean discreteRotation allows to rotate bitmap in discrete steps
	 * 			returns nothing
	 * */
	public void rotateCW(boolean discreteRotation){
		// A positive angle turns clockwise on the screen, where y grows downwards. The angle is
		// never wrapped, so it grows without bound. For example, 720 discrete CW steps give 648
		// degrees.
		this.rotAngle += (discreteRotation == false)? UserPhotoBitmap.ROTATION_STEP : UserPhotoBitmap.ROTATION_STEP_DISCRETE;
	}
	
	/*
	 * Method rotates image CCW 
	 * Steps are 0.9 (discrete steps) or 0.5 (non discrete steps) degrees
	 * 
	 * @param: discreteRotation
	 * 			boolean discreteRotation allows to rotate bitmap in discrete steps
	 * 			returns nothing
	 * */
	public void rotateCCW(boolean discreteRotation){
		this.rotAngle -= (discreteRotation == false)? UserPhotoBitmap.ROTATION_STEP : UserPhotoBitmap.ROTATION_STEP_DISCRETE;
	}
	
	/*
	 * Method return rotation of the image in degrees
	 * 
	 * @return: float degree of rotation
	 */
	public float getRotation(){
		return this.rotAngle;
	}
	
	/*
	 * Method gets the full size image bitmap
	 * 
	 * @return: Bitmap full size
	 * */
	public Bitmap getFullSizeImg(){
		return this.fullSizeImg;
	}
	/*
	 * Method sets the wallpaper rectangle whose top left corner positions the bitmap
	 * 
	 * @param: r
	 * 			RectF rectangle of the wallpaper
	 * 		   returns nothing
	 * */
	public void setRect(RectF r){
		// The rectangle is kept by reference, so later changes to the passed RectF move the bitmap
		// on the next getMatrix call.
		this.rect = r;
	}
	
	/*
	 * Private method obtains the ratio parameter of scaling.
	 * The side whose image-to-screen ratio is larger decides the scale, so the whole image fits the screen.
	 * 		
	 * */
	private void scale(){
		float d1 = (float)this.origWidth/(float)(this.screenWidth); //compare the width of the screen with the width of the image
		float d2 = (float)this.origHeight/(float)(this.screenHeight); //compare the height of the screen with the height of the image
		// The larger of the two ratios decides the scale. Example: a 4000x3000 image on a
		// 1080x1920 screen gives d1 = 3.70 and d2 = 1.56. The ratio is then 1080/4000 = 0.27, so
		// the image is drawn at 1080x810 and fits.
		this.ratio = (d1>d2)? (float)this.screenWidth/(float)this.origWidth : (float)this.screenHeight/(float)this.origHeight;
		
	}
}
