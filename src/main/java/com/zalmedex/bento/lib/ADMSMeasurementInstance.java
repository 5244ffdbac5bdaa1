/*
 * Wraps the Adobe measurement and media-measurement shared instances. The constructor configures
 * them from ConfigSettings, and callers then feed player events in order: onMetadata first, then
 * onPlayStart, onPlayStop, onPlayResume and onPlayEnd, which drive the media open, play, stop and
 * close calls. The media library reports back through ADMS_MediaMeasurementMonitor: an OPEN signal
 * sets up context-data mapping, milestones and tracked variables from the stored metadata, and a
 * CLOSE signal sends the final time-played events. Page views and link events reset the shared
 * tracking variables before filling them from a key/value map, and page views also publish the
 * resulting values through Events.ADMS_DATA_READY.
 */
package com.zalmedex.bento.lib;

import android.app.Activity;
import android.util.Log;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.adobe.adms.mediameasurement.ADMS_MediaMeasurement;
import com.adobe.adms.mediameasurement.ADMS_MediaMeasurementDelegate;
import com.adobe.adms.mediameasurement.ADMS_MediaState;
import com.zalmedex.bento.api.Events;
import com.zalmedex.bento.constants.ADMSVars;
import com.zalmedex.bento.util.StringUtil;
import com.zalmedex.bento.vo.ConfigSettings;
import com.zalmedex.bento.vo.Metadata;

import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * ADMSMeasurementInstance. This class is used internally to manage interactions with
 * the ADMobile Measurement library.
 */
public class ADMSMeasurementInstance implements ADMS_MediaMeasurementDelegate {

    private static final String NAME = "ADMSMeasurementInstance";
    private ADMS_Measurement  adms;
    private ADMS_MediaMeasurement media;

    private ConfigSettings config;
    private Metadata metadata;
    private String mediaTitle;
    /**
     * Set by timerStart on resume and moved forward by timerStop; it stays null until the first
     * resume.
     */
    private Date previousTime;
    /**
     * Count of items started so far; it is stamped onto the metadata before being incremented, so
     * the first item gets 0.
     */
    private int playItemCount = 0;

    /* formatted media metadata used for the media context data mapping */
    private Hashtable<String, Object> contextData = new Hashtable<String, Object>();

    /**
     * Nothing is configured unless both arguments are non-null; otherwise adms, media and config
     * are left unset.
     */
    public ADMSMeasurementInstance(Activity parentView, ConfigSettings settings) {
        if (parentView != null && settings != null) {
            Log.d(NAME, "Start up");

            config = settings;

            adms = ADMS_Measurement.sharedInstance(parentView);
            media = ADMS_MediaMeasurement.sharedInstance();

            // set streaming delegate to receive media signals
            media.delegate = this;

            // The tracking server is passed here and set again below when non-null; the visitor ID
            // and offline hit limit are applied only when present or in range.
            adms.configureMeasurement(config.omnitureSuite, config.omnitureTrackingServer);
            adms.setDebugLogging(config.omnitureDebugLogging);
            adms.setSSL(config.omnitureSSL);
            adms.setChannel(config.omnitureChannel);
            adms.setCharSet(config.omnitureCharSet);
            adms.setCurrencyCode(config.omnitureCurrencyCode);
            adms.setLifecycleSessionTimeout(config.omnitureLifecycleSessionTimeout);
            adms.setOfflineTrackingEnabled(config.omnitureOfflineTrackingEnabled);

            if (config.omnitureTrackingServer != null) {
                adms.setTrackingServer(config.omnitureTrackingServer);
            }
            if (config.omnitureVisitorID != null) {
                adms.setVisitorID(config.omnitureVisitorID);
            }
            // The limit is applied only when it is strictly above OFFLINE_MINLIMIT and at most
            // OFFLINE_MAXLIMIT; any other value leaves setOfflineHitLimit uncalled.
            if (config.omnitureOfflineHitLimit > ADMSVars.OFFLINE_MINLIMIT && config.omnitureOfflineHitLimit <= ADMSVars.OFFLINE_MAXLIMIT) {
                adms.setOfflineHitLimit(config.omnitureOfflineHitLimit);
            }
        }
    }

    public void clearTrackingQueue() {
        // The queue size is logged before clearing, so the log shows how many pending hits were
        // dropped.
        Log.d(NAME, "clearTrackingQueue size: " + adms.getTrackingQueueSize());
        adms.clearTrackingQueue();
    }

    public void onMetadata(Metadata data) {
        metadata = data;
    }

    /**
     * onMetadata must have been called first, because the title, duration and player name all come
     * from metadata; the title is kept in mediaTitle so stop, resume and end address the same
     * item.
     */
    public void onPlayStart(double playhead){
        metadata.playItemCount = playItemCount;
        mediaTitle = metadata.videoTitle;
        media.open(mediaTitle, metadata.duration, metadata.mediaPlayerName);
        media.play(mediaTitle, playhead );
        // bump player count
        playItemCount++;
    }

    public void onPlayStop(double playhead){
        media.stop(mediaTitle, playhead );
    }

    public void onPlayResume(double playhead){
        media.play(mediaTitle, playhead );
    }

    /**
     * Stop is sent before close so the last playhead is recorded for the item being closed.
     */
    public void onPlayEnd(double playhead){
        media.stop(mediaTitle, playhead );
        media.close(mediaTitle);
    }

    /**
     * Variables are cleared first so values from an earlier call don't carry into this hit; the
     * event is dispatched before track(), carrying the map filled from the values just set.
     */
    public void onTrackPageView(HashMap<String, String> data) {
        if (data != null) {
            clearAppMeasureData();
            setAppMeasureData(data,false);

            Events.ADMS_DATA_READY.dispatch(getAAMData(data));

            adms.track();
        }
    }

    /**
     * Missing keys default to an empty URL, link type "o" and an empty name; unlike page views,
     * the metadata app name and section are not applied, and data must be non-null here.
     */
    public void onTrackLink(HashMap<String, String> data) {
        clearAppMeasureData();
        setAppMeasureData(data, true);

        String linkURL = "";
        if (data.containsKey("linkURL")) {
            linkURL = data.get("linkURL");
        }

        String linkType = "o";
        if (data.containsKey("linkType")) {
            linkType = data.get("linkType");
        }

        String linkName = "";
        if (data.containsKey("linkName")) {
            linkName = data.get("linkName");
        }

        adms.trackLink(linkURL, linkType, linkName, null, null);
    }

    /**
     * Runs when the media library signals OPEN; the view event chosen depends on whether the
     * metadata marks the item as an ad.
     */
    public void onMediaOpen(){
        Hashtable<String, Object> mapping = new Hashtable<String, Object>();
        mapping.put("a.media.name", "eVar33,prop50");
        mapping.put("a.media.timePlayed", "event78");
        mapping.put("a.media.view", metadata.isAd == true ? "event29" : "event15");
        mapping.put("a.media.complete", "event76");

        media.contextDataMapping = mapping;

        // set milestones
        media.trackMilestones = getMilestonesString(metadata.duration);

        // track total chapter playback
        media.segmentByMilestones = true;

        // Replaces the shared contextData with freshly formatted metadata, then maps it through
        // the default map; trackVars, events and pageName are read from the result when present.
        contextData = ADMSDataMapper.doDataFormatting(metadata, config);

        Hashtable<String, Object> map = ADMSDataMapper.doDataMapping(contextData, ADMSVars.DEFAULT_MAP());

        if(map.containsKey("trackVars")) {
            media.trackVars = (String)map.get("trackVars");
        }

        if(map.containsKey("events")) {
            media.trackEvents = (String) map.get("events");
        }

        Log.d(NAME, "trackVars: [" + media.trackVars + "] trackEvents: [" + media.trackEvents + "]");
        adms.setDebugLogging(config.omnitureDebugLogging);
        // The whole mapped table is sent as context data, with its pageName entry as the state
        // name.
        adms.trackAppState((String)map.get("pageName"), map);
    }

    public void startActivity(Activity activity) {
        adms.startActivity(activity);
    }

    public void stopActivity() {
        adms.stopActivity();
    }

    /**
     * The timer is stopped rather than just read, so the next measurement restarts from this
     * point; the local contextData shadows the field.
     */
    public void pauseActivity() {
        if (config.omnitureTimeSpentTrackingEnabled) {
            long timeSpent = timerStop();
            Hashtable<String, Object> contextData = new Hashtable<String, Object>();
            contextData.put("timeSpent", timeSpent);
            adms.trackLink(null, "o", "time_spent_app_close", contextData, null);
        }
    }

    /**
     * Starting the timer here pairs with pauseActivity, which reports the seconds elapsed since
     * this call.
     */
    public void resumeActivity() {
        if (config.omnitureTimeSpentTrackingEnabled) {
            timerStart();
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // private methods
    //////////////////////////////////////////////////////////////////////////////////////

    private String getMilestonesString (int duration)
    {
        String milestones = "";

        // Durations below MIN_DURATION give an empty string; durations from MIN_DURATION to
        // MAX_DURATION use quarters.
        if(duration >= ADMSVars.MIN_DURATION && duration <= ADMSVars.MAX_DURATION) {
            milestones = "25,50,75";
        } else if(duration > ADMSVars.MAX_DURATION) {

            // Above MAX_DURATION the step shrinks as the duration grows; a duration above
            // MAX_DURATION but under 900 keeps 25 and still yields quarters.
            int percent = 25;

            if (duration >= 900 && duration <= 1800) {
                // 15 - 30 minutes : 10%

                percent = 10;
            } else if (duration > 1800 && duration <= 3600) {
                // 30 - 60 minutes : 5%

                percent = 5;
            } else if (duration > 3600 && duration <= 7200) {
                // 1 - 2 hours : 3%

                percent = 3;
            } else if (duration > 7200 && duration <= 10800) {
                // 2 - 3 hours : 2%

                percent = 2;
            } else if (duration > 10800) {
                // 3+ hours : 1%

                percent = 1;
            }

            // Example: a duration of 2000 gives percent 5 and ints 20, and x from 1 to 19 builds
            // "5,10,...,95,". For percent 3, ints is 33 and the list ends at 96.
            int ints = 100 / percent;
            String listStr = "";
            int bars;
            for (int x = 1; x < ints; x++){
                bars = x * percent;
                listStr += Integer.toString(bars) + ",";
            }

            // Drops the trailing comma; listStr is never empty here, because ints is at least 4
            // and the loop runs at least three times.
            milestones = listStr.substring(0, listStr.length()-1);
        }

        return milestones;
    }


    /**
     * Acts only when mediaClose is true, sending the time played under event78 together with
     * event76 as a standalone events call.
     */
    public void trackHeartBeat (String mediaName, double timePlayed, boolean mediaClose)
    {
        if (mediaClose == true) {
            Log.d(NAME, "trackHeartBeat mediaClose");
            Log.d(NAME, "trackHeartBeat media.trackEvents:" + media.trackEvents);
            Log.d(NAME, "trackHeartBeat adms.getEvents:" + adms.getEvents());
            adms.trackEvents("event78=" + timePlayed + ",event76");
        }
    }

    @Override
    public void ADMS_MediaMeasurementMonitor(ADMS_Measurement measurement, ADMS_MediaState state)
    {
        if (!state.mediaEvent.equals("MONITOR")) {
            Log.d(NAME, "ADMS_MediaMeasurementMonitor mediaEvent: " + state.mediaEvent);
        }

        // OPEN triggers the media setup in onMediaOpen and CLOSE sends the final time played;
        // MILESTONE is only logged.
        if (state.mediaEvent.equals("OPEN")) {
            onMediaOpen();
        } else if(state.mediaEvent.equals("MONITOR")) {
            // MONITOR signals are ignored
        } else if(state.mediaEvent.equals("MILESTONE")) {
            Log.d(NAME, "MILESTONE timePlayed: " + state.timePlayed + " percent: " + state.percent);
        } else if(state.mediaEvent.equals("CLOSE")) {
            trackHeartBeat(state.name, state.timePlayed, true);
        }
    }


    /**
     * Clears prop and eVar slots 1 through TRAFFIC_VAR_LIMIT and hierarchies 1 and 2; the index is
     * shifted by one because slots start at 1.
     */
    private void clearAppMeasureData() {

        // Reset props, eVars, hierarchies and page-level values to empty strings.
        for(int index = 0; index < ADMSVars.TRAFFIC_VAR_LIMIT; index++) {
            adms.setProp(index+1, "");
            adms.setEvar(index+1, "");

            if(index < 2) {
                adms.setHier(index+1, "");
            }

            adms.setChannel("");
            adms.setProducts("");
            adms.setEvents("");
            adms.setAppSection("");
            adms.setAppState("");
        }
    }

    /**
     * For page views, the metadata app name and section are applied first, so pageName or channel
     * keys in data, set later in the loop, take precedence over them.
     */
    private void setAppMeasureData(HashMap<String, String> data, Boolean isLinkEventCall) {
        if (!isLinkEventCall && this.metadata != null) {
            // Add "app_name" and "section" info from metadata to page views.
            if(metadata.appName != "") {
                adms.setAppState(metadata.appName);
                adms.setEvar(9, metadata.appName);
            }

            if (metadata.section != "") {
                adms.setChannel(metadata.section);
                adms.setEvar(49, metadata.section);           }
        }

        Iterator<Map.Entry<String, String>> i = data.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<String, String> entry = i.next();
            String key = entry.getKey();
            String value = entry.getValue();

            // Entries with a null key or value are skipped without being logged.
            if (key == null || value == null) {
                continue;
            }
            Log.d(NAME, key + "=>" + value);
            if (key.equals("pageName")) {
                adms.setAppState(value);
                adms.setEvar(9, value);
            } else if (key.equals("channel")) {
                adms.setChannel(value);
                adms.setEvar(49, value);
            } else if (key.equals("events")) {
                adms.setEvents(value);
            } else if (key.equals("products")) {
                adms.setProducts(value);
            } else if (key.indexOf("prop") == 0 && !isReserved(key)) {
                adms.setProp(Integer.parseInt(key.substring(4)), value);
            } else if (key.indexOf("eVar") == 0 && !isReserved(key)) {
                adms.setEvar(Integer.parseInt(key.substring(4)), value);
            } else if (key.indexOf("hier") == 0 && !isReserved(key)) {
                adms.setHier(Integer.parseInt(key.substring(4)), value);
            }
        }
    }

    // copies the current measurement values into the given data map
    private HashMap<String, String> getAAMData(HashMap<String, String> data) {

        // Writes into and returns the caller's map, so the map passed to onTrackPageView gains
        // these entries; only values that StringUtil.isDefined accepts are copied.
        if (data != null && adms != null) {
            if (StringUtil.isDefined(adms.getAppState())) {
                data.put("pageName", adms.getAppState());
            }
            if (StringUtil.isDefined(adms.getChannel())) {
                data.put("channel", adms.getChannel());
            }
            if (StringUtil.isDefined(adms.getEvar(9))) {
                data.put("eVar9", adms.getEvar(9));
            }
            if (StringUtil.isDefined(adms.getEvar(49))) {
                data.put("eVar49", adms.getEvar(49));
            }
            if (StringUtil.isDefined(adms.getVisitorID())) {
                data.put("vid", adms.getVisitorID());
            }
        }

        return data;
    }

    private boolean isReserved(String key) {
        boolean reserved = false;
        // A linear scan of the reserved map's keys, equivalent to checking whether key is among
        // them.
        Iterator<Map.Entry<String, String>> i = ADMSVars.RESERVED_MAP().entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<String, String> entry = i.next();
            String reservedKey = entry.getKey();
            if (key.equals(reservedKey)) {
                reserved = true;
                break;
            }
        }

        return reserved;
    }

    private void timerStart() {
        previousTime = new Date();
    }

    private long timerStop() {
        Date currentTime = new Date();
        // Returns elapsed whole seconds, truncated, with a floor of 1, and moves previousTime to
        // now so a later stop measures from here; for example, 2500 ms gives 2 and 400 ms gives 1.
        long timeDef = (currentTime.getTime() - previousTime.getTime()) / 1000;
        previousTime = currentTime;
        if (timeDef < 1) {
            timeDef = 1;
        }
        return timeDef;
    }
}
