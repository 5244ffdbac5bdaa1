/*
 * Wraps the media controller so that, on devices without hardware navigation, show and hide calls
 * are throttled by a shared deadline in showTimeout, and both control bars get extra right padding
 * for the software navigation bar. Each allowed show or hide pushes the deadline forward, so calls
 * that arrive before it passes are dropped.
 */
package com.quadafen.android.gametrailers.activities.videoPlayer;

import android.content.Context;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.activities.BaseActivity;
import com.quadafen.android.widgets.VMNMediaController;

public class Controller extends VMNMediaController {
	/**
	 * Epoch-millisecond time before which show and hide are ignored; starting at 0 lets the first
	 * call through.
	 */
	protected Long showTimeout = 0l;
	// The bars are built again for each video but inflated once, so the padding is added once.
	private boolean navigationBarPadded = false;

    public Controller(Context context) {
		super(context);
	}

    protected Boolean canDoShow() {
        Boolean canShow = true;
    	if (hasHardwareNavigation()) {
    		canShow = true;
    	} else {
    		// Example: a show at 10000 sets the deadline to 11326, so a hide at 10500 is dropped,
    		// while one at 11400 runs and sets the deadline to 11900.
    		canShow = showTimeout < System.currentTimeMillis();
    	    
    		if (!canShow) {
				Long timeToWait = showTimeout - System.currentTimeMillis();
    		}    		
    	}

    	return canShow;
    }

    /*
    Tablets are treated as having hardware navigation, as are devices with a
    permanent menu key or a back key.
     */
    public Boolean hasHardwareNavigation() {
    	Boolean hasHardwareNavigation = ViewConfiguration.get(context).hasPermanentMenuKey();
    	
    	Boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    	
    	if (!hasHardwareNavigation && !hasBackKey && !isTablet()) {
    		hasHardwareNavigation = false;
    	} else {
    		hasHardwareNavigation = true;
    	} 
    	
    	return hasHardwareNavigation;
    }

    public Boolean isTablet(){
    	// Reads a boolean resource, so the answer follows whichever resource qualifiers match the
    	// current configuration.
    	Boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
    	
    	return isTablet;
    }

    @Override
    public void show() {
        if(canDoShow()) {
            setTimeout(1326l);
            super.show();
        }    	
    }
    
    @Override
    public void hide() {
    	if(canDoShow()) {
    		setTimeout(500l);
    		super.hide();
    	}
    }
    
    protected synchronized void setTimeout(Long millis) {
    	showTimeout = System.currentTimeMillis() + millis;
    }
    
    @Override
    protected void buildControls() {
        super.buildControls();
    	
        // The right padding grows by the navigation bar height once.
        if(!hasHardwareNavigation() && !navigationBarPadded) {
	    	navigationBarPadded = true;
	    	int paddingLeft = upperBar.getPaddingLeft();
	    	int paddingRight = upperBar.getPaddingRight();
	    	int paddingTop = upperBar.getPaddingTop();
	    	int paddingBottom = upperBar.getPaddingBottom();

	    	// Adds the navigation bar height to the existing right padding and keeps the other
	    	// three sides unchanged.
	    	upperBar.setPadding(paddingLeft, paddingTop, paddingRight + BaseActivity.getDeviceNavigationBarHeight(), paddingBottom);
	    	

	    	paddingLeft = lowerBar.getPaddingLeft();
	    	paddingRight = lowerBar.getPaddingRight();
	    	paddingTop = lowerBar.getPaddingTop();
	    	paddingBottom = lowerBar.getPaddingBottom();

	    	lowerBar.setPadding(paddingLeft, paddingTop, paddingRight + BaseActivity.getDeviceNavigationBarHeight(), paddingBottom);
        }
        
        if(thirtyBackButton != null) {
	        // Sets the width and height in the button's layout params to zero, only when the
	        // button exists.
	        thirtyBackButton.getLayoutParams().width = 0;
	        thirtyBackButton.getLayoutParams().height = 0;
	    }
    }
}
