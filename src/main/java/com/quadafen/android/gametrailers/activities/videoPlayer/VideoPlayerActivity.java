package com.quadafen.android.gametrailers.activities.videoPlayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.EventLogger;
import com.quadafen.android.PlayerException;
import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.activities.BaseActivity;
import com.quadafen.android.model.MediaGenVideoError;
import com.quadafen.android.model.PlayerConfig;

/**
 * Plays one video or playlist, taken from the launch extras. It finishes with RESULT_CANCELED when
 * extras are missing or playback ends.
 */
public class VideoPlayerActivity extends Activity {
    public interface ErrorHandler {
        public void processException(Exception exception);
        public void  processMessage(String message);
    }

	private static final String TAG = VideoPlayerActivity.class.getSimpleName();
	private static final String EXTRA_KEY_MGID = "mgid";
	private static final String EXTRA_KEY_IS_PLAYLIST = "is_playlist";
	private static final String EXTRA_KEY_SECTION_ID = "section_id";

	private String mgid;
	private Boolean isPlaylist = false;
	private String sectionId;
	private VideoPlayer videoPlayer;
	private EventEmitterImpl eventEmitter;
	private Boolean isDimensionsSet = false;
	private Boolean hasError = false;
	private Controller mediaController;
	/** The network dialog, closed with the activity if it is still open. */
	private AlertDialog networkDialog;
	/**
	 * Static, so it is shared by every instance. It is read on each didLoadConfig and must be set
	 * before then.
	 */
	private static String playerApiKey = "";
    /**
     * May stay null. Only failures from configure reach it.
     */
    private static ErrorHandler errorHandler =  null;


	/**
	 * Sets the API key used when loading videos and playlists
	 */
	public static void setPlayerApiKey(String apiKey){
		playerApiKey = apiKey;
	}
	
	/**
	 * Creates and launches an Activity for video playback
	 * 
	 * @param activity
	 *            passed in activity reference to be used as context
	 * @param sectionId
	 *            passed in section id used to configure the player
	 * @param mgid
	 *            media gen id of content to be played
	 * @param isPlaylist
	 *            boolean value as to whether the content to be played should be
	 *            handled as a playlist
	 */
	public static void newInstance(Activity activity, String sectionId,
	        String mgid, Boolean isPlaylist) {
	    Intent video = createLaunchIntent(activity, sectionId, mgid, isPlaylist);
	    activity.startActivity(video);	
	}

	/**
	 * Creates Intent to launch VideoPlayerActivity for video playback
	 * 
	 * @param activity
	 *            passed in activity reference to be used as context
	 * @param sectionId
	 *            passed in section id used to configure the player
	 * @param mgid
	 *            media gen id of content to be played
	 * @param isPlaylist
	 *            boolean value as to whether the content to be played should be
	 *            handled as a playlist
	 */
	private static Intent createLaunchIntent(Activity activity,
	        String sectionId, String mgid, Boolean isPlaylist) {
		Intent launchIntent = new Intent(activity, VideoPlayerActivity.class);
		
		launchIntent.putExtra(EXTRA_KEY_MGID, mgid);
		launchIntent.putExtra(EXTRA_KEY_IS_PLAYLIST, isPlaylist);
		launchIntent.putExtra(EXTRA_KEY_SECTION_ID, sectionId);
		
		return launchIntent;
	}

	public static void setErrorHandler(ErrorHandler handler) {
		errorHandler = handler;
	}

	/**
	 * Reacts only to losing the active network. Regaining it does nothing. CONNECTIVITY_ACTION is
	 * sticky, so resuming while offline fires this at once.
	 */
	private BroadcastReceiver networkConnectionReceiver = new BroadcastReceiver() {
		private boolean dialogShown = false;

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
			        .getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = connectivityManager.getActiveNetworkInfo();

			if (ni == null) {
				if (videoPlayer != null && videoPlayer.isPlaying()) {
					videoPlayer.universalPause();
				}
				
				// Keeps a single dialog open. Only the OK button clears the flag, so closing the
				// dialog any other way suppresses later dialogs.
				if (!dialogShown) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
					        VideoPlayerActivity.this);
					builder.setTitle("Unable to connect to network")
					        .setMessage("Please check your network connection.")
					        .setNegativeButton("OK",
					                new DialogInterface.OnClickListener() {

						                @Override
						                public void onClick(
						                        DialogInterface dialog,
						                        int which) {
							                dialogShown = false;
						                }
					                });

					networkDialog = builder.create();
					networkDialog.show();

					dialogShown = true;
				}
			}
		}

	};

	private void registerForNetworkChanges() {
		registerReceiver(networkConnectionReceiver, new IntentFilter(
		        ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private void unregisterForNetworkChanges() {
		unregisterReceiver(networkConnectionReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent launchIntent = getIntent();
		// get MediaGen ID and is playlist boolean flag from intent
		if (launchIntent.hasExtra(EXTRA_KEY_MGID)
		        && launchIntent.hasExtra(EXTRA_KEY_IS_PLAYLIST)
		        && launchIntent.hasExtra(EXTRA_KEY_SECTION_ID)) {
			
			mgid = launchIntent.getExtras().getString(EXTRA_KEY_MGID);
			isPlaylist = launchIntent.getExtras().getBoolean(EXTRA_KEY_IS_PLAYLIST);
			sectionId = launchIntent.getExtras().getString(EXTRA_KEY_SECTION_ID);
		} else {
			cancelActivity();
			return;
		}

		// Must come before setupVideoPlayer, which looks up views in this layout.
		setContentView(R.layout.video_player_activity);

		setupVideoPlayer();
	}

    private void cancelActivity(){
        this.setResult(Activity.RESULT_CANCELED);
        this.finish();
    }

	@Override
	protected void onPause() {
		// Paired with registration in onResume. Unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterForNetworkChanges();
		
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (networkDialog != null && networkDialog.isShowing()) {
			networkDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		registerForNetworkChanges();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		View slateFrame;

		// mediaController is created in onCreate, so it exists here. isDimensionsSet limits the
		// resize to once per instance.
		if (!this.mediaController.hasHardwareNavigation()
				&& !this.isDimensionsSet) {
			// Stretch the error slate over the full horizontal screen size,
			// including the software navigation bar.

			// Error Slate
			slateFrame = findViewById(R.id.video_player_slate);
			slateFrame.getLayoutParams().height = BaseActivity.getDeviceHorizontalHeight();
			slateFrame.getLayoutParams().width = BaseActivity.getDeviceHorizontalWidth();
			isDimensionsSet = true;
		}
	}

	// Initialize our video player and configure it with our passed in
	// parameters
	private void setupVideoPlayer() {
		// The bc_video_view element must be this package's VideoPlayer, or the cast fails.
		videoPlayer = (VideoPlayer) findViewById(R.id.bc_video_view);
		eventEmitter = new EventEmitterImpl();
		// enable eventlogging on the eventEmitter
		new EventLogger(eventEmitter, true);
		// The player's own videoCloudError listener, added by initialize, unloads the content at
		// once, so the error is noted before that didUnloadContent and the activity stays.
		eventEmitter.on("videoCloudError", new EventListener() {
			@Override
			public void processEvent(Event event) {
				hasError = true;
			}
		});
		// The emitter must exist before initialize and before any listener is registered.
		videoPlayer.initialize(eventEmitter, this);

		// Listeners are registered before configure so that didLoadConfig is not missed.
		setupPlayerEventListeners();

		setupPlayerControls();

		// prevent the screen from timing out and going to standby mode as long as
		// the video is playing.
		videoPlayer.setKeepScreenOn(true);

		// Disable the full screen button.
		videoPlayer.setFullscreenEnabled(false);

		// A configure failure is logged and passed on, but the activity stays open.
		try {
			videoPlayer.configure(mgid, sectionId);
		} catch (PlayerException | IllegalArgumentException e) {
			Log.e(TAG, "Failed to configure player", e);
			if(errorHandler != null) {
                errorHandler.processException(e);
            }
		}
	}

	protected void setupPlayerControls() {
		mediaController = new Controller(this);
		videoPlayer.setVMNMediaController(mediaController);

		// Tablets only get low profile and no visibility listener. Phones without hardware
		// navigation hide the navigation buttons and tie the controller to the system UI.
		if (mediaController.isTablet()){
			// On tablets, keep the system bar in low profile mode.
			videoPlayer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		} else {
			if (!mediaController.hasHardwareNavigation()) {
				// Hide the navigation buttons.
				videoPlayer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

				// Set up a listener to pop up the navigation buttons when tapped.
				videoPlayer.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						// Only a visibility with no flags set counts as visible. Any set flag
						// hides the controller.
						if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
							mediaController.show();
						} else {
							mediaController.hide();
						}
					}
				});
			}
		}
	}

	// Registers us for notification of a given VMNEvent type, either one-shot
	// or on-going
	private void registerForEvent(String vmnEventType,
	        EventListener eventListener, boolean runOnce) {
		if (runOnce) {
			// A once listener is removed after its first delivery.
			eventEmitter.once(vmnEventType, eventListener);
		} else {
			eventEmitter.on(vmnEventType, eventListener);
		}
	}

	// Initialize the listeners which we will be using to respond to player
	// events
	private void setupPlayerEventListeners() {
		registerForEvent("didLoadConfig", new EventListener(){

	    	@Override
	    	public void processEvent(Event event) {
	    		// A config with an error unloads the player and shows its slate; the activity stays.
	    		PlayerConfig config = (PlayerConfig) event.properties.get("playerConfig");
	    		if (config != null && config.hasError()) {
	    			hasError = true;
	    		}
	    		// Stays registered, so every config load starts loading the content again.
	    		if (isPlaylist) {
					videoPlayer.loadPlaylist(mgid, playerApiKey);
				} else {
					videoPlayer.loadVideo(mgid, playerApiKey);
				}	    		
	    	}
	    	
	    }, false);
		
		// One-shot: autoplay happens only on the first content change.
		registerForEvent("didChangeContent", new EventListener() {
			
			@Override
			public void processEvent(Event event) {
				if (!videoPlayer.isPlaying()){
					videoPlayer.universalPlay();
				}
			}
		}, true);

		registerForEvent("adStarted", new EventListener(){
            @Override
            public void processEvent(Event event) {
                videoPlayer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);   

                View adScreenFrame = findViewById(R.id.ad_screen);
                // The frame width is the horizontal width minus the navigation bar height, for
                // example 1920 - 144 = 1776.
                adScreenFrame.getLayoutParams().width = BaseActivity.getDeviceHorizontalWidth() - BaseActivity.getDeviceNavigationBarHeight();
            }
	    }, false);

		registerForEvent("adInstanceEnded", new EventListener(){
            @Override
            public void processEvent(Event event) {
	            if (!mediaController.hasHardwareNavigation()) {
	                videoPlayer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	            }
            }
	    }, false);

		registerForEvent("setMediaControlsState", new EventListener(){
            @Override
            public void processEvent(Event event) {
            	// Unboxing at the if below throws if the property is missing, but only on devices
            	// without hardware navigation.
            	Boolean onOrOff = (Boolean)event.properties.get("boolean");
            	
          		if (!mediaController.hasHardwareNavigation()){
            		if (onOrOff) {
            			videoPlayer.setSystemUiVisibility(View.STATUS_BAR_VISIBLE);
            		} else {
            			videoPlayer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            		}
            	}
            }
	    }, false);

		registerForEvent("fullEpisodeCompleted", new EventListener() {
			
			@Override
			public void processEvent(Event event) {
				Log.e(TAG, "full episode completed");
				cancelActivity();
			}
		}, false);

		registerForEvent("completed", new EventListener() {
			
			@Override
			public void processEvent(Event event) {
				Log.e(TAG, "completed"); 
				// Closes unless a full episode with a catalog playlist is playing. Those close on
				// fullEpisodeCompleted instead.
				if (videoPlayer.isFullEpisode() == false || videoPlayer.getCatalogPlaylist() == null) {
					cancelActivity();
				} 
			}
		}, false);

		registerForEvent("didUnloadContent", new EventListener() {
			
			@Override
			public void processEvent(Event event) {
				Log.e(TAG, "did unload content");
				// hasError keeps the activity open after unload so the error slate stays visible.
				if (!hasError) {
					cancelActivity();
				}
			}
		}, false);

		// Allow the screen to time out while paused
		registerForEvent("didUniversalPause", new EventListener(){

			@Override
			public void processEvent(Event event) {
				videoPlayer.setKeepScreenOn(false);
			}
			
		}, false);
		
		// Keep the screen on while playing
		registerForEvent("didUniversalPlay", new EventListener(){

			@Override
			public void processEvent(Event event) {
				// Screen stays on only if playback is really running.
				if (videoPlayer.isPlaying()) {
					videoPlayer.setKeepScreenOn(true);
				}
			}
			
		}, false);

		registerForErrors();
	}

	private void registerForErrors() {
		registerForEvent("mediaGenError", new VMNErrorEventListener() {

			@Override
			protected String getErrorMessage(Event event) {
				// The details are only logged. The slate shows code 100 either way.
				String retVal = "";
				MediaGenVideoError error = (MediaGenVideoError) event.properties
				        .get("mediaGenError");

				if (error != null) {
					retVal = "code: " + error.getCode() + " message: "
					        + error.getText();
				} else {
					retVal = (String) event.properties
					        .get("errorMessage");
				}
				
				Log.e(TAG, "Mediagen Error: " + retVal);

				return "100";
			}
		}, false);

		registerForEvent("sourceNotPlayable",
		        new VMNErrorEventListener() {

			        @Override
			        protected String getErrorMessage(Event event) {
				        Log.e(TAG, "source not playable");
				        return "101";
			        }
		        }, false);

		registerForEvent("captionsError", new VMNErrorEventListener() {

			@Override
			protected String getErrorMessage(Event event) {
				Log.e(TAG,
				        "caption error: "
				                + (String) event.properties
				                        .get("captionsError"));
				return "102";
			}
		}, false);

		registerForEvent("sourceNotFound",
		        new VMNErrorEventListener() {

			        @Override
			        protected String getErrorMessage(Event event) {
				        Log.e(TAG,
				                "Source not found: "
				                        + event.properties.get(
				                        "video").toString());
				        return "103";
			        }

		        }, false);

		registerForEvent("videoCloudError",
		        new VMNErrorEventListener() {

			        @Override
			        protected String getErrorMessage(Event event) {
				        
				        Log.e(TAG, "video cloud error");
				        return "104";
			        }

		        }, false);

		registerForEvent("mediaGenInvalid",
		        new VMNErrorEventListener() {

			        @Override
			        protected String getErrorMessage(Event event) {
				        Log.e(TAG, "mediagen invalid");
				        return "105";
			        }
		        }, false);

		registerForEvent("playerConfigError",
		        new VMNErrorEventListener() {

			        @Override
			        protected String getErrorMessage(Event event) {
				        Log.e(TAG, "player config error: " + event.properties.get("errorMessage"));
				        return "107";
			        }
		        }, false);
	}

	// Generic Event Listener to process the different errors that can occur
	// during video playback
	private abstract class VMNErrorEventListener implements EventListener {

		@Override
		public void processEvent(Event event) {
			videoPlayer.setKeepScreenOn(false);
			hasError = true;
			videoPlayer
			        .setSystemUiVisibility(View.STATUS_BAR_VISIBLE);
			String errorCode = getErrorMessage(event);

			// A null or empty result becomes "", so the slate text then begins with ": ".
			if (errorCode == null || errorCode.isEmpty()) {
				errorCode = "";
			}
			
			errorCode += ": Video is currently unavailable. " 
			        + System.getProperty("line.separator") 
			        + "Please check your internet connection.";

			videoPlayer.showErrorSlateMessage(errorCode);
		}

		abstract protected String getErrorMessage(Event event);

	}
}
