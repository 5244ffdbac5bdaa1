package com.quadafen.android.widgets;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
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

import java.util.HashMap;
import java.util.Map;

@Emits(events = { "toggleCaptions" })
@ListensFor(events = { "setCaptionsAvailable" })
public class CaptionsDialogController implements Component {

  private static final String TAG = CaptionsDialogController.class.getSimpleName();
  protected Context context;
  protected EventEmitter eventEmitter;
  protected VideoPlayer videoPlayer;
  protected PopupWindow captionsDialog;
  protected TextView captionDialogMessage;
  protected Button captionDialogButton;
  protected RadioButton enableCaptionsButton;
  protected RadioButton disableCaptionsButton;

  /**
   * Listener method for when a different captions mode is selected
   * 
   * @param v Radio Button that was clicked
   */
  protected OnClickListener setCaptionStateListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      // Any view other than the enable button counts as a request to disable.
      boolean enableCaptions = v.getId() == R.id.enable_captions_btn;
      Log.d(TAG, "SETTING CAPTION STATE: " + enableCaptions + " : " + this.toString());
      Map<String, Object> properties = new HashMap<String, Object>();
      // Receivers read the flag under this key, the same key used by setCaptionsAvailable.
      properties.put("boolean", enableCaptions);
      eventEmitter.emit("toggleCaptions", properties);
    }
  };

  /**
   * Listener method for when an event is received indicating that captions are available for the video
   */
  protected EventListener captionsAvailableListener = new EventListener() {
    @Override
    public void processEvent(Event event) {
      // A missing "boolean" property yields null, and unboxing it in setVideoHasCaptions then
      // throws NullPointerException.
      Boolean areCaptionsEnabled = (Boolean) event.properties.get("boolean");
      setVideoHasCaptions(areCaptionsEnabled);
    }
  };

  /**
   * OnClickListener onClicked method to toggle the closed caption dialog.
   */
  protected OnClickListener closedCaptionDialogClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      captionsDialogVisibleStatus();
    }
  };

  /**
   * Constructor
   * 
   * @param videoPlayer VideoPlayer for which captions are being controlled
   * @param context {@link Context}
   */
  public CaptionsDialogController(VideoPlayer videoPlayer, Context context) {
    this.context = context;
    this.videoPlayer = videoPlayer;
    // Built with this class, so the event names declared in @Emits and @ListensFor apply; keep
    // them in step when adding events.
    this.eventEmitter = RegisteringEventEmitter.build(this.videoPlayer.getEventEmitter(), getClass());

    initEventListeners();
    makeCaptionsDialog();
  }

  /**
   * Creates the captions dialog for the video player.
   */
  public void makeCaptionsDialog() {
    LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // With a null parent, the root's layout params are dropped; the popup's size comes from the
    // WRAP_CONTENT values set below.
    View captionsLayout = layoutInflater.inflate(R.layout.caption_dialog, null);
    captionDialogMessage = (TextView) captionsLayout.findViewById(R.id.captions_dialog_msg);
    captionDialogButton = (Button) captionsLayout.findViewById(R.id.captions_dialog_btn);
    enableCaptionsButton = (RadioButton) captionsLayout.findViewById(R.id.enable_captions_btn);
    disableCaptionsButton = (RadioButton) captionsLayout.findViewById(R.id.disable_captions_btn);

    captionDialogButton.setOnClickListener(closedCaptionDialogClickListener);
    enableCaptionsButton.setOnClickListener(setCaptionStateListener);
    disableCaptionsButton.setOnClickListener(setCaptionStateListener);

    captionsDialog = new PopupWindow(this.context);
    captionsDialog.setContentView(captionsLayout);
    captionsDialog.setWidth(LayoutParams.WRAP_CONTENT);
    captionsDialog.setHeight(LayoutParams.WRAP_CONTENT);
    captionsDialog.setBackgroundDrawable(null);
  }

  /**
   * Initialize all of the event listeners used by this component: captionsAvailable
   */
  protected void initEventListeners() {
    eventEmitter.on("setCaptionsAvailable", captionsAvailableListener);
  }

  /**
   * Hides the captions dialog.
   */
  public void hideCaptionsDialog() {
    if (captionsDialog.isShowing()) {
      captionsDialog.dismiss();
    }
  }

  /**
   * Hides the captions dialog if it is visible, otherwise shows it.
   */
  public void captionsDialogVisibleStatus() {
    if (captionsDialog.isShowing()) {
      hideCaptionsDialog();
    } else {
      showCaptionsDialog();
    }
  }

  /**
   * Shows the captions dialog centered over this VideoPlayer.
   */
  public void showCaptionsDialog() {
    // Showing while already visible does nothing.
    if (!captionsDialog.isShowing()) {

      // Re-read on every show, so the radio buttons reflect the player's current state even if
      // captioning changed elsewhere.
      enableCaptionsButton.setChecked(videoPlayer.isCaptioningEnabled());
      disableCaptionsButton.setChecked(!videoPlayer.isCaptioningEnabled());

      int[] location = new int[2];
      videoPlayer.getLocationInWindow(location);

      View contentView = captionsDialog.getContentView();
      // Measuring with 0, 0 passes UNSPECIFIED specs, so the content reports its natural size; the
      // popup is not laid out before showing, so its own width and height would still be zero
      // here.
      contentView.measure(0, 0);
      int popupWidth = contentView.getMeasuredWidth();
      int popupHeight = contentView.getMeasuredHeight();

      // Centers the popup on the player in window coordinates. For example, a player at x 100 and
      // 800 wide with a 300-wide popup gives 100 + 250 = 350. A popup wider than the player gives
      // a negative offset.
      int x = location[0] + (videoPlayer.getWidth() - popupWidth) / 2;
      int y = location[1] + (videoPlayer.getHeight() - popupHeight) / 2;

      captionsDialog.showAtLocation(videoPlayer, Gravity.NO_GRAVITY, x, y);
    }
  }

  /**
   * Changes this VideoPlayer's captions availability
   * 
   * @param captionsAvailable Boolean value that represents if any captions exist for the video
   */
  public void setVideoHasCaptions(Boolean captionsAvailable) {
    if (captionsAvailable) {
      setCaptionDialogMessage(R.string.captions_available);
      setVisibility(View.VISIBLE);
    } else {
      setCaptionDialogMessage(R.string.captions_unavailable);
      // GONE removes the radio buttons from layout, so the popup measures smaller the next time it
      // is shown.
      setVisibility(View.GONE);
    }
  }

  /**
   * Sets the captions dialog's message
   * 
   * @param dialogMessageID int resource identifier for a String to show in the captions dialog
   */
  protected void setCaptionDialogMessage(int dialogMessageID) {
    captionDialogMessage.setText(dialogMessageID);
  }

  /**
   * Set the visibility of the caption radio buttons
   * 
   * @param status Visibility status to set on the radio buttons
   */
  protected void setVisibility(int status) {
    enableCaptionsButton.setVisibility(status);
    disableCaptionsButton.setVisibility(status);
  }
}
