package com.quadafen.android.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brightcove.player.event.Component;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.event.RegisteringEventEmitter;
import com.quadafen.android.R;
import com.quadafen.android.VideoPlayer;
import com.quadafen.android.event.ListenerManager;
import com.quadafen.android.model.MediaGenVideoError;
import com.quadafen.android.model.PlayerConfig;
import com.quadafen.android.util.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

// This class is responsible for showing and hiding the error slate as appropriate.

@Emits(events = {})
@ListensFor(events = {
		"sourceNotPlayable",
		"sourceNotFound",
		"willChangeContent"
})
public class ErrorSlateController implements Component  {


    private static final String TAG = ErrorSlateController.class.getSimpleName();
    
    // Shown when a resource message resolves to an empty string, and for every sourceNotFound or
    // sourceNotPlayable event.
    public static final int DEFAULT_ERROR_RESOURCE_ID = R.string.error_video_unavailable;

	// Store the err slate message and URL arrays from strings.xml here
	protected String[] errorSlateMsg = null;
	// The two arrays run in parallel: the URL at index i maps to the message at index i. The
	// message array must be at least as long as the URL array.
	protected String[] errorSlateUrl = null;
	
	// Context, EventEmitter and VideoPlayer references
	protected Context context = null;
	protected EventEmitter eventEmitter = null;
	protected VideoPlayer videoPlayer = null;
	
	// The error slate view
    protected TextView errorSlate = null;
	
	// Listener handles
	protected SourceNotPlayableListener sourceNotPlayableListener;
	protected RemoveErrorSlateListener removeErrorSlateListener;
	
	// Initialize this class and register listeners
	public ErrorSlateController(EventEmitter emitter, VideoPlayer player){
		
		if (emitter == null) {
			throw new IllegalArgumentException("must provide an EventEmitter");
		}
		
		if (player == null) {
			throw new IllegalArgumentException("must provide a VideoPlayer");
		}

        // Listeners are added through this registering wrapper, not through the raw emitter that
        // was passed in.
        this.eventEmitter = RegisteringEventEmitter.build(emitter, ErrorSlateController.class);
        this.listenerManager = new ListenerManager(eventEmitter);

		
		this.videoPlayer = player;
		this.context = player.getContext();
		
		// Get all of the error strings from the resource file
		this.errorSlateMsg = context.getResources().getStringArray(R.array.error_slate_msg);
		this.errorSlateUrl = context.getResources().getStringArray(R.array.error_slate_url);
		
		// Init and configure the error slate
        this.errorSlate = new TextView(player.getContext());
        this.errorSlate.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams layoutErrorSlate = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		this.errorSlate.setLayoutParams(layoutErrorSlate);
		this.errorSlate.setBackgroundColor(Color.BLACK);
		// Starts hidden. It appears only on a source error event or an explicit createErrorSlate
		// or showErrorSlate call.
		this.errorSlate.setVisibility(View.GONE);
		videoPlayer.addView(errorSlate);
		
		// Create listeners
		this.sourceNotPlayableListener  = new SourceNotPlayableListener();
		this.removeErrorSlateListener = new RemoveErrorSlateListener();
		
		// Register for player events
        this.listenerManager.addEventListener("sourceNotFound", sourceNotPlayableListener);
        this.listenerManager.addEventListener("sourceNotPlayable", sourceNotPlayableListener);
        this.listenerManager.addEventListener("willChangeContent", removeErrorSlateListener);
	}



    // An explicit message takes precedence over the URL lookup. Returns null when the config has
    // no error, when neither value is set, or when the URL has no match. The config must be
    // non-null.
    public String getErrorSlateMessageForPlayerConfig(PlayerConfig config) {
        String errorSlateText = null;

        // Load our error slate messages if applicable
        if (config.hasError()) {

            if (!StringUtil.isEmpty(config.getErrorSlateMsg())) {
                errorSlateText = config.getErrorSlateMsg();
            } else if (!StringUtil.isEmpty(config.getErrorSlateUrl())) {
                errorSlateText = getErrorSlateMessageForURL(config.getErrorSlateUrl());
            }



        }

        return errorSlateText;

    }

    // Falls back to the default message when the given resource resolves to an empty string.
    public void createErrorSlate(int resId) {
        String msg= context.getResources().getString(resId);
        if (StringUtil.isEmpty(msg)) {
            msg = context.getResources().getString(DEFAULT_ERROR_RESOURCE_ID);
        }
        createErrorSlate(msg);

    }
	
	// Handles creating the error slate and displaying the appropriate OOPS message
	public void createErrorSlate(PlayerConfig config) {
		
	
		// A null config or one without an error leaves the slate as it is. An error without a
		// message of its own shows the default message.
		if (config != null && config.hasError()) {
			String msg = getErrorSlateMessageForPlayerConfig(config);
			if (StringUtil.isEmpty(msg)) {
				createErrorSlate(DEFAULT_ERROR_RESOURCE_ID);
			} else {
				createErrorSlate(msg);
			}
		}
		
	}

	public void createErrorSlate(String errorMsg) {

        removeErrorSlate();
        errorSlate.setText(errorMsg);
        // Raises the slate above views added to the player after it.
        errorSlate.bringToFront();
        errorSlate.setVisibility(View.VISIBLE);

    }

	// Forces the error slate to be displayed
	public void showErrorSlate() {
        this.errorSlate.bringToFront();
        this.errorSlate.setVisibility(View.VISIBLE);
	}
	
	// Forced the error slate to be removed
	public void removeErrorSlate() {
        this.errorSlate.setVisibility(View.GONE);
	}

	
	// Search the error URL list for a matching string (strings.xml)
	public String getErrorSlateMessageForURL(String errorURL) {
		
		String errMsg = null;
		
		for(int i = 0; i < this.errorSlateUrl.length; i++) {
			
			String error = this.errorSlateUrl[i];
			
			if (error.equals(errorURL)) {
				
				errMsg = this.errorSlateMsg[i];
				break;
				
			}
		}
		
		return errMsg;
		
	}
	
	// Returns the error slate message to be displayed based on the text block of the Exception
	public String getErrorSlateMsgFromUrl(MediaGenVideoError error) {
		
		// Returns an empty string, not null, when the text parses as a URL but matches no entry.
		String errMsg = "";
		URL url = null;
		
		try {
			
			// If the Exception text is a URL, checked against the list in strings.xml
			url = new URL(error.getText());
			
		} catch (MalformedURLException e) {
			
			// If it's not a URL, the text itself is used as the message
			Log.v(TAG, "error text not a URL");
			
		}
		
		if (url != null) {
			
			for(int i = 0; i < this.errorSlateUrl.length; i++) {
				
				String errURL = this.errorSlateUrl[i];
				
				// Compares the raw error text, so two URLs that differ only in spelling do not
				// match.
				if (errURL.equals(error.getText())) {
					
					errMsg = this.errorSlateMsg[i];
					break;
					
				}
				
			}
			
		} else {

			errMsg = error.getText();
			
		}
		
		return errMsg;
		
	}
	
	// Shows the error slate and the "OOPS" message
	class SourceNotPlayableListener implements EventListener {
		@Override
		public void processEvent(Event event) {

			// Every source error shows the default message, whatever the event carries.
			createErrorSlate(DEFAULT_ERROR_RESOURCE_ID);
				
		}
	}

	
	// Hide the error slate when the content changes
	class RemoveErrorSlateListener implements EventListener {
		@Override
		public void processEvent(Event event) {
			removeErrorSlate();
		}
	}


    protected ListenerManager listenerManager;

}
