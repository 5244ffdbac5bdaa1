package com.quadafen.android.widgets;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brightcove.player.event.Component;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.event.RegisteringEventEmitter;
import com.brightcove.player.model.Playlist;
import com.brightcove.player.model.Video;
import com.quadafen.android.R;
import com.quadafen.android.VideoPlayer;
import com.quadafen.android.event.ListenerManager;
import com.quadafen.android.model.PlayerConfig;
import com.quadafen.android.util.AndroidUtil;
import com.quadafen.android.util.StringUtil;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The emitter is built with this class, so every event it emits or listens for through that
 * emitter must be listed in these annotations.
 */
@Emits(
    events = { "socialSharingEnabled", "socialSharingDisabled", "emailSharingEnabled",
        "facebookSharingEnabled", "twitterSharingEnabled", "shareWithEmail",
        "shareWithFacebook", "shareWithTwitter", "didShareWithFacebook",
        "didShareWithTwitter" }
)
@ListensFor(
    events = { "willShareWithEmail", "willShareWithTwitter", "willShareWithFacebook",
        "shareWithEmail", "shareWithFacebook", "shareWithTwitter", "didShareWithFacebook",
        "didShareWithTwitter" }
)
public class SocialSharingController implements Component {

  protected static final String TAG = SocialSharingController.class.getSimpleName();
  public static final String FACEBOOK = "facebook";
  public static final String TWITTER = "twitter";

  // Only drives the enabled and disabled events; the builtin share listeners check PlayerConfig
  // instead.
  protected Boolean isSocialSharingEnabled = false;
  // While a default flag is true, the matching willShare listener pauses playback and forwards to
  // the builtin share; when false, clients must share themselves.
  protected Boolean isDefaultEmailSharingEnabled = true;
  protected Boolean isDefaultFacebookSharingEnabled = true;
  protected Boolean isDefaultTwitterSharingEnabled = true;

  protected Context context;
  protected VideoPlayer player;
  protected EventEmitter eventEmitter;
  protected ListenerManager listenerManager;

  protected ViewGroup sharingLayout;
  protected TextView sharingTitle;
  protected WebView sharingWebView;
  protected PopupDialog sharingDialog;
  protected Button sharingCancelButton;

  // One flag for all three services; each willShare event overwrites it.
  protected Boolean wasPlayingBeforeShare = false;
  // FACEBOOK or TWITTER while the sharing web view is open, null otherwise, so closing emits the
  // right did-share event.
  protected String currentService;

  public SocialSharingController(Context context) {
    if (context != null) {
      this.context = context;
    } else {
      throw new IllegalArgumentException("must provide a Context");
    }
  }

  // Must be called before any event is handled or setSocialSharingEnabled runs; player,
  // eventEmitter and listenerManager are only set here.
  public void setVideoPlayer(VideoPlayer player) {
    if (player != null) {
      this.player = player;

      eventEmitter = RegisteringEventEmitter.build(player.getEventEmitter(), getClass());

      listenerManager = new ListenerManager(eventEmitter);
      // Flow: willShareWithX pauses and emits shareWithX with video properties, the builtin
      // listener opens the share UI, and closing it emits didShareWithX.
      listenerManager.addEventListener("willShareWithEmail", willShareWithEmailListener);
      listenerManager.addEventListener(
          "willShareWithFacebook",
          willShareWithFacebookListener
      );
      listenerManager.addEventListener(
          "willShareWithTwitter",
          willShareWithTwitterListener
      );

      // The builtin listeners are marked @Default, so a client listener on shareWithX can call
      // preventDefault to replace them.
      listenerManager.addEventListener("shareWithEmail", builtinEmailShareListener);
      listenerManager.addEventListener(
          "shareWithFacebook",
          builtinFacebookShareListener
      );
      listenerManager.addEventListener("shareWithTwitter", builtinTwitterShareListener);

      // resume playback once web-view based sharing has finished
      listenerManager.addEventListener(
          "didShareWithFacebook",
          resumePlaybackAfterShareListener
      );
      listenerManager.addEventListener(
          "didShareWithTwitter",
          resumePlaybackAfterShareListener
      );
    } else {
      throw new IllegalArgumentException("must provide a VideoPlayer");
    }
  }

  /**
   * Re-centers the sharing dialog if it is showing
   */
  public void updateOrientation() {
    // The dialog is null until the first Facebook or Twitter share.
    boolean sharingViewVisible = ((sharingDialog != null) && sharingDialog.isShowing());
    if (sharingViewVisible) {
      sharingDialog.showAtCenter();
    }
  }

  /**
   * Enables or disables social sharing and emits the matching events.
   *
   * @param isEnabled flag
   */
  public void setSocialSharingEnabled(Boolean isEnabled) {
    // Events are emitted only when the stored value changes.
    if (isSocialSharingEnabled != isEnabled) {
      isSocialSharingEnabled = isEnabled;

      if (isEnabled) {
        eventEmitter.emit("socialSharingEnabled");

        // The per-service events follow socialSharingEnabled and depend on PlayerConfig, not on
        // the default-sharing flags.
        PlayerConfig playerConfig = this.player.getPlayerConfig();
        if (playerConfig.isEmailSharingEnabled()) {
          eventEmitter.emit("emailSharingEnabled");
        }
        if (playerConfig.isFacebookSharingEnabled()) {
          eventEmitter.emit("facebookSharingEnabled");
        }
        if (playerConfig.isTwitterSharingEnabled()) {
          eventEmitter.emit("twitterSharingEnabled");
        }
      } else {
        eventEmitter.emit("socialSharingDisabled");
      }
    }
  }

  /**
   * @return whether social sharing is enabled
   */
  public Boolean isSocialSharingEnabled() {
    return isSocialSharingEnabled;
  }

  /**
   * If the default email sharing is enabled, we will pause the video and open the email chooser.
   * If it is disabled, clients will be expected to do the sharing themselves.
   * 
   * @param isEnabled flag
   */
  public void setDefaultEmailSharingEnabled(Boolean isEnabled) {
    isDefaultEmailSharingEnabled = isEnabled;
  }

  /**
   * Returns whether the default email sharing is enabled. If it is not, than you must implement
   * sharing yourself.
   * 
   * @return isEnabled
   */
  public Boolean isDefaultEmailSharingEnabled() {
    return isDefaultEmailSharingEnabled;
  }

  /**
   * If default Facebook sharing is enabled, we will pause the video and display the sharing web
   * view.
   * If it is disabled, clients will be expected to do the sharing themselves.
   * 
   * @param isEnabled flag
   */
  public void setDefaultFacebookSharingEnabled(Boolean isEnabled) {
    isDefaultFacebookSharingEnabled = isEnabled;
  }

  /**
   * Returns whether default Facebook sharing is enabled. If it is not, you must implement sharing
   * yourself.
   * 
   * @return isEnabled
   */
  public Boolean isDefaultFacebookSharingEnabled() {
    return isDefaultFacebookSharingEnabled;
  }

  /**
   * If the default Twitter sharing is enabled, we will pause the video and display the sharing web
   * view.
   * If it is disabled, clients will be expected to do the sharing themselves.
   * 
   * @param isEnabled flag
   */
  public void setDefaultTwitterSharingEnabled(Boolean isEnabled) {
    isDefaultTwitterSharingEnabled = isEnabled;
  }

  /**
   * Returns whether the default Twitter sharing is enabled. If it is not, you must implement
   * sharing yourself.
   * 
   * @return isEnabled
   */
  public Boolean isDefaultTwitterSharingEnabled() {
    return isDefaultTwitterSharingEnabled;
  }

  /**
   * Returns a flag indicating whether the user has an email address configured on this device
   * 
   * @return canSendEmail
   */
  public Boolean canSendEmail() {
    // Any account whose name looks like an email address counts, whatever its type; no accounts
    // gives false.
    Pattern emailPattern = Patterns.EMAIL_ADDRESS;
    Account[] accounts = AccountManager.get(context).getAccounts();

    for (Account account : accounts) {
      if (emailPattern.matcher(account.name).matches()) {
        return true;
      }
    }

    return false;
  }

  /**
   * Convenience method to close the sharing overlay
   */
  public void closeSharingOverlay() {
    // Requires a prior shareVideoWithService call; sharingDialog is null before that.
    sharingDialog.dismiss();

    // emit a "did share" event only for the web-view based services;
    // email sharing does not use the web view, so nothing is emitted for it
    if (currentService != null) {
      if (currentService.equals(FACEBOOK)) {
        eventEmitter.emit("didShareWithFacebook");
      } else if (currentService.equals(TWITTER)) {
        eventEmitter.emit("didShareWithTwitter");
      }
    }

    // Cleared so a second close emits no further did-share event and cannot resume playback twice.
    currentService = null;
  }

  /**
   * @return the MGID for the video being shared, either the current playlist or the current video
   */
  protected String getMediaGenIDToShare(Event event) {
    String mgid = null;

    // The playlist wins over the video; buildShareEventProperties adds it only for full episodes.
    Playlist playlist = (Playlist) event.properties.get("playlist");
    Video video = (Video) event.properties.get("video");

    if (playlist != null) {
      mgid = playlist.getStringProperty("referenceId");
    } else if (video != null) {
      mgid = video.getStringProperty("referenceId");
    }

    return mgid;
  }

  /**
   * Opens an email intent to share the current video
   * 
   * @param videoLink
   */
  protected void shareVideoWithEmail(String videoLink) {
    if (canSendEmail()) {
      // URI.create throws IllegalArgumentException for a link that is not a valid URI; only its
      // host goes into the subject.
      URI videoLinkURI = URI.create(videoLink);
      Intent emailIntent = new Intent(Intent.ACTION_SEND);
      emailIntent.setType("text/html");
      emailIntent.putExtra(
          Intent.EXTRA_SUBJECT,
          context.getResources().getString(R.string.email_share_subject, videoLinkURI.getHost())
      );
      emailIntent.putExtra(
          Intent.EXTRA_TEXT,
          Html.fromHtml(context.getResources().getString(R.string.email_share_body, videoLink,
              videoLink))
      );
      context.startActivity(Intent.createChooser(
          emailIntent,
          context.getResources().getString(R.string.email_title)
      ));
    } else {
      // No email account shows an alert instead; playback stays paused because no didShare event
      // exists for email.
      Log.w(TAG, "User does not have email configured, cannot share");
      AlertDialog.Builder alert = new AlertDialog.Builder(context);
      alert.setMessage(R.string.no_email_msg);
      alert.setNeutralButton(R.string.close, null);
      alert.show();
    }
  }

  /**
   * Opens the Facebook or Twitter sharing web view to share the given MGID.
   * On small and normal screens the sharing layout is sized to the player's full-screen
   * layout.
   * 
   * @param service
   * @param mgid
   */
  protected void shareVideoWithService(String service, String mgid) {
    // Set first so closeSharingOverlay knows which service was open.
    currentService = service;

    String fluxAccountDomain = player.getPlayerConfig().getFluxAccountDomain();
    // The account domain fills two slots of the format; the callers only get here when it is
    // non-empty.
    String sharingURL = context.getResources().getString(
        R.string.web_sharing_url,
        fluxAccountDomain,
        mgid,
        fluxAccountDomain,
        service
    );
    Log.i(TAG, "Opening WebView to share with URL: " + sharingURL);

    // The dialog and its views are built once and reused by later shares.
    if (sharingDialog == null || sharingLayout == null) {
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      sharingLayout = (ViewGroup) inflater.inflate(R.layout.web_sharing, null);

      sharingDialog = new PopupDialog(context);
      sharingDialog.setContentView(sharingLayout);

      sharingWebView = (WebView) sharingLayout.findViewById(R.id.sharing_web_view);
      sharingCancelButton = (Button) sharingLayout.findViewById(R.id.sharing_cancel_btn);
      sharingTitle = (TextView) sharingLayout.findViewById(R.id.sharing_title);

      sharingCancelButton.setOnClickListener(cancelSharingListener);

      WebSettings webSettings = sharingWebView.getSettings();
      webSettings.setJavaScriptEnabled(true);

      // keep navigation inside the web view instead of handing links to other apps
      sharingWebView.setWebViewClient(new SharingWebViewClient());
    }

    // Any other service keeps the previous title; this class passes only FACEBOOK or TWITTER.
    if (service.equals(TWITTER)) {
      sharingTitle.setText(context.getResources().getText(R.string.twitter_share_title));
    } else if (service.equals(FACEBOOK)) {
      sharingTitle.setText(context.getResources().getText(R.string.facebook_share_title));
    }

    // on phones, size the sharing layout to the player's full-screen layout
    String layoutSize = AndroidUtil.getLayoutSize(context);
    ViewGroup.LayoutParams fullLayoutParams = player.getFullScreenLayoutParams();
    // Only small and normal screens take the full-screen size; larger screens keep the inflated
    // layout's size.
    if (layoutSize.equals("normal")
        || layoutSize.equals("small")) {
      sharingLayout.setLayoutParams(new FrameLayout.LayoutParams(
          fullLayoutParams.width,
          fullLayoutParams.height
      ));
    }

    // clear content left over from a previous share before loading the new one
    sharingWebView.clearView();
    // Cleared first so the previous share page does not show while the new one loads.
    sharingWebView.loadUrl(sharingURL);

    // show the sharing dialog centered
    sharingDialog.showAtCenter();
  }

  /**
   * Utility method to build up event model properties for this class's share events
   * 
   * @return The event property model with video and playlist (if applicable) represented
   */
  protected Map<String, Object> buildShareEventProperties() {
    // The video is always put; the playlist only when the player is on a full episode and has a
    // catalog playlist.
    Map<String, Object> properties = new HashMap<String, Object>();

    if (player.isFullEpisode() && player.getCatalogPlaylist() != null) {
      properties.put("playlist", player.getCatalogPlaylist());
    }
    properties.put("video", player.getCatalogVideo());

    return properties;
  }

  /////////////////////////////////////////////////////////////////////
  //
  // LISTENERS
  //
  /////////////////////////////////////////////////////////////////////

  /**
   * Listener for cancel button clicking
   */
  protected View.OnClickListener cancelSharingListener = new View.OnClickListener() {
    public void onClick(View v) {
      // The web view is created together with the dialog, so this guards against closing before
      // the first share.
      if (sharingWebView != null) {
        closeSharingOverlay();
      }
    }
  };

  /**
   * Listener for clicking email sharing button
   */
  protected EventListener builtinEmailShareListener = new EventListener() {
    @Default
    public void processEvent(Event event) {
      PlayerConfig config = player.getPlayerConfig();
      // Checked again because shareWithEmail can be emitted directly, not only through
      // willShareWithEmail.
      if (config.isSocialSharingEnabled() && config.isEmailSharingEnabled()) {
        Video video = (Video) event.properties.get("video");
        Map<?, ?> videoProperties = video.getProperties();
        @SuppressWarnings("unchecked")
        Map<String, String> customFields = (Map<String, String>) videoProperties.get("customFields");

        // Without a non-empty video_link custom field the event is ignored.
        if (customFields != null && !StringUtil.isEmpty(customFields.get("video_link"))) {
          String videoLink = customFields.get("video_link");
          shareVideoWithEmail(videoLink);
        }
      }
    }
  };

  /**
   * Listener for clicking Facebook sharing button
   */
  protected EventListener builtinFacebookShareListener = new EventListener() {
    @Default
    public void processEvent(Event event) {
      PlayerConfig config = player.getPlayerConfig();
      // The account domain is required because it is part of the sharing URL.
      if (config.isSocialSharingEnabled() && config.isFacebookSharingEnabled() &&
          !StringUtil.isEmpty(config.getFluxAccountDomain())) {
        shareVideoWithService(FACEBOOK, getMediaGenIDToShare(event));
      }
    }
  };

  /**
   * Listener for clicking Twitter sharing button
   */
  protected EventListener builtinTwitterShareListener = new EventListener() {
    @Default
    public void processEvent(Event event) {
      PlayerConfig config = player.getPlayerConfig();
      if (config.isSocialSharingEnabled() && config.isTwitterSharingEnabled() &&
          !StringUtil.isEmpty(config.getFluxAccountDomain())) {
        shareVideoWithService(TWITTER, getMediaGenIDToShare(event));
      }
    }
  };

  protected EventListener willShareWithEmailListener = new EventListener() {
    /**
     * Listener for clicking email sharing button
     * 
     */
    public void processEvent(Event event) {
      if (isDefaultEmailSharingEnabled) {
        // Playback for email is not resumed here; the flag stays set until a later Facebook or
        // Twitter share closes.
        wasPlayingBeforeShare = player.isPlaying();
        if (wasPlayingBeforeShare) {
          player.pause();
        }
        eventEmitter.emit("shareWithEmail", buildShareEventProperties());
      } else {
        // Stops other listeners and the default handling, leaving the share to clients; playback
        // is not paused.
        event.stopPropagation();
        event.preventDefault();
      }
    }
  };

  protected EventListener willShareWithFacebookListener = new EventListener() {
    /**
     * Listener for clicking Facebook sharing button
     * 
     */
    public void processEvent(Event event) {
      if (isDefaultFacebookSharingEnabled) {
        wasPlayingBeforeShare = player.isPlaying();
        if (wasPlayingBeforeShare) {
          player.pause();
        }
        eventEmitter.emit("shareWithFacebook", buildShareEventProperties());
      } else {
        event.stopPropagation();
        event.preventDefault();
      }
    }
  };

  protected EventListener willShareWithTwitterListener = new EventListener() {
    /**
     * Listener for clicking Twitter sharing button
     * 
     */
    public void processEvent(Event event) {
      if (isDefaultTwitterSharingEnabled) {
        wasPlayingBeforeShare = player.isPlaying();
        if (wasPlayingBeforeShare) {
          player.pause();
        }
        eventEmitter.emit("shareWithTwitter", buildShareEventProperties());
      } else {
        event.stopPropagation();
        event.preventDefault();
      }
    }
  };

  protected EventListener resumePlaybackAfterShareListener = new EventListener() {
    /**
     * Resumes playback after sharing if the video was playing before
     * 
     */
    public void processEvent(Event event) {
      // Restarts only if the video was playing before the share and is not playing now.
      if (!player.isPlaying() && wasPlayingBeforeShare) {
        player.start();
      }
      // Reset so a later did-share event does not restart playback.
      wasPlayingBeforeShare = false;
    }
  };

}
