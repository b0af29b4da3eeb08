package com.weldefen.wallpapers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Expects a UserPhotoView at child index 1 and a FramesView at index 2. Any other layout makes
 * these casts fail on the first touch.
 */
public class ActionLayout extends RelativeLayout {
	
    public static final String TAG = ActionLayout.class.getName();
    
    public ActionLayout(Context context) {
        super(context);
    }

    public ActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
    	// Children get the event through normal dispatch first. Down and move are then also
    	// forwarded straight to the photo view, and the frames go transparent until the finger
    	// lifts or the gesture is cancelled.
    	super.dispatchTouchEvent(ev);
    	
    	int ev_action = ev.getAction();
    	
    	UserPhotoView photo_view = (UserPhotoView) getChildAt(1); 
    	FramesView frames_view = (FramesView) getChildAt(2); 
    	
        switch (ev_action) {
        	
            case MotionEvent.ACTION_DOWN: 
                photo_view.dispatchTouchEvent(ev);
                frames_view.makeTransparent();
            	break;
            case MotionEvent.ACTION_MOVE:
                photo_view.dispatchTouchEvent(ev);
                frames_view.makeTransparent();
            	break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            	frames_view.removeTransparency();
            	break;
            default:
            	break;
        } 
        
        invalidate();
		// Always claiming the event keeps later moves and the up coming to this layout.
		return true;
	}
}
