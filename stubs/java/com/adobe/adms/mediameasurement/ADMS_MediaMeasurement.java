package com.adobe.adms.mediameasurement;

import com.adobe.adms.measurement.ADMS_Measurement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN for the Adobe ADMS media measurement library. It follows each opened media item's play
 * and stop calls, adds up the time played, and tells the delegate of OPEN, PLAY, STOP, MILESTONE
 * (each percentage of trackMilestones passed) and CLOSE; track() queues a hit on the measurement.
 */
public class ADMS_MediaMeasurement {

    private static ADMS_MediaMeasurement instance;

    public ADMS_MediaMeasurementDelegate delegate;
    public Hashtable<String, Object> contextDataMapping;
    public String trackMilestones;
    public boolean segmentByMilestones;
    public String trackVars;
    public String trackEvents;
    public int trackSeconds;

    private final Map<String, Item> items = new HashMap<String, Item>();

    private static class Item {
        final ADMS_MediaState state = new ADMS_MediaState();
        final Set<String> eventsSeen = new HashSet<String>();
        final Set<Integer> milestonesPassed = new HashSet<Integer>();
        double playingFrom = -1;
    }

    public static synchronized ADMS_MediaMeasurement sharedInstance() {
        if (instance == null) {
            instance = new ADMS_MediaMeasurement();
        }
        return instance;
    }

    /**
     * The player name is ignored in this stub, whereas the Adobe library reports it with the media
     * item's data.
     */
    public void open(String name, double length, String playerName) {
        Item item = new Item();
        item.state.name = name;
        item.state.length = length;
        items.put(name, item);
        notify(item, "OPEN");
    }

    public void play(String name, double offset) {
        Item item = items.get(name);
        if (item != null) {
            item.state.offset = offset;
            item.playingFrom = offset;
            notify(item, "PLAY");
        }
    }

    public void stop(String name, double offset) {
        Item item = items.get(name);
        if (item != null) {
            if (item.playingFrom >= 0) {
                item.state.timePlayed += Math.max(0, offset - item.playingFrom);
                item.playingFrom = -1;
            }
            item.state.offset = offset;
            if (item.state.length > 0) {
                item.state.percent = Math.min(100, offset * 100 / item.state.length);
            }
            if (trackMilestones != null && !trackMilestones.trim().isEmpty()) {
                for (String m : trackMilestones.split(",")) {
                    int milestone = Integer.parseInt(m.trim());
                    if (item.state.percent >= milestone && item.milestonesPassed.add(milestone)) {
                        item.state.milestone = milestone;
                        notify(item, "MILESTONE");
                    }
                }
            }
            notify(item, "STOP");
        }
    }

    public void close(String name) {
        Item item = items.remove(name);
        if (item != null) {
            notify(item, "CLOSE");
        }
    }

    /**
     * The name is ignored in this stub: it only sends the trackEvents string as an events hit on
     * the shared measurement, whereas the Adobe library tracks the named media item's own data.
     */
    public void track(String name) {
        ADMS_Measurement.sharedInstance(null).trackEvents(trackEvents);
    }

    private void notify(Item item, String event) {
        item.state.mediaEvent = event;
        item.state.eventFirstTime = item.eventsSeen.add(event);
        if (delegate != null) {
            delegate.ADMS_MediaMeasurementMonitor(ADMS_Measurement.sharedInstance(null), item.state);
        }
    }
}
