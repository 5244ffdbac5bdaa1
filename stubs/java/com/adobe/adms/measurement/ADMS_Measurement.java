package com.adobe.adms.measurement;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the Adobe ADMS measurement library (no registry serves it). It keeps every value it
 * is given so it can be read back, and queues each tracking call as a hit instead of sending it.
 */
public class ADMS_Measurement {

    private static ADMS_Measurement instance;

    private final Map<String, String> vars = new HashMap<String, String>();
    private final List<Map<String, Object>> queue = new ArrayList<Map<String, Object>>();
    private String visitorID;
    private Activity activity;

    public static synchronized ADMS_Measurement sharedInstance(Context context) {
        if (instance == null) {
            instance = new ADMS_Measurement();
        }
        return instance;
    }

    public void configureMeasurement(String reportSuiteIDs, String trackingServer) {
        setReportSuiteIDs(reportSuiteIDs);
        setTrackingServer(trackingServer);
    }

    public void setReportSuiteIDs(String ids) { vars.put("reportSuiteIDs", ids); }
    public void setTrackingServer(String server) { vars.put("trackingServer", server); }
    public void setDebugLogging(boolean on) { vars.put("debugLogging", String.valueOf(on)); }
    public void setSSL(boolean on) { vars.put("ssl", String.valueOf(on)); }
    public void setCharSet(String charSet) { vars.put("charSet", charSet); }
    public void setCurrencyCode(String code) { vars.put("currencyCode", code); }
    public void setLifecycleSessionTimeout(int seconds) { vars.put("sessionTimeout", String.valueOf(seconds)); }
    public void setOfflineTrackingEnabled(boolean on) { vars.put("offlineTracking", String.valueOf(on)); }
    /**
     * The limit is only stored in this stub and the queue grows without bound, whereas the Adobe
     * library keeps at most that many offline hits.
     */
    public void setOfflineHitLimit(int limit) { vars.put("offlineHitLimit", String.valueOf(limit)); }
    public void setVisitorID(String id) { visitorID = id; }
    public void setVisitorNamespace(String namespace) { vars.put("visitorNamespace", namespace); }
    public String getVisitorID() { return visitorID; }
    public void setChannel(String channel) { vars.put("channel", channel); }
    public String getChannel() { return vars.get("channel"); }
    public void setProducts(String products) { vars.put("products", products); }
    public String getProducts() { return vars.get("products"); }
    public void setEvents(String events) { vars.put("events", events); }
    public String getEvents() { return vars.get("events"); }
    public void setAppSection(String section) { vars.put("appSection", section); }
    public void setAppState(String state) { vars.put("appState", state); }
    public String getAppState() { return vars.get("appState"); }
    public void setProp(int n, String value) { vars.put("prop" + n, value); }
    public void setEvar(int n, String value) { vars.put("eVar" + n, value); }
    public String getEvar(int n) { return vars.get("eVar" + n); }
    public void setHier(int n, String value) { vars.put("hier" + n, value); }

    public void clearVars() {
        for (String key : new ArrayList<String>(vars.keySet())) {
            if (key.startsWith("prop") || key.startsWith("eVar") || key.startsWith("hier")
                    || key.equals("events") || key.equals("products") || key.equals("channel")
                    || key.equals("appState") || key.equals("appSection")) {
                vars.remove(key);
            }
        }
    }

    /** A page view with the current variables. */
    public void track() {
        hit("track", null);
    }

    public void trackAppState(String state, Hashtable<String, Object> contextData) {
        setAppState(state);
        hit("appState", contextData);
    }

    /**
     * The variables table is ignored in this stub, whereas the Adobe library applies those
     * variables to the link hit it sends.
     */
    public void trackLink(String url, String type, String name, Hashtable<String, Object> contextData,
            Hashtable<String, Object> variables) {
        Map<String, Object> h = hit("link", contextData);
        h.put("linkURL", url);
        h.put("linkType", type);
        h.put("linkName", name);
    }

    public void trackEvents(String events) {
        setEvents(events);
        hit("events", null);
    }

    /**
     * This stub only keeps or drops the activity and queues no hit, whereas the Adobe library uses
     * these calls for its app lifecycle metrics.
     */
    public void startActivity(Activity activity) { this.activity = activity; }
    public void stopActivity() { activity = null; }
    public int getTrackingQueueSize() { return queue.size(); }
    public void clearTrackingQueue() { queue.clear(); }

    private Map<String, Object> hit(String kind, Map<String, Object> contextData) {
        Map<String, Object> h = new HashMap<String, Object>(vars);
        h.put("kind", kind);
        if (contextData != null) {
            h.putAll(contextData);
        }
        queue.add(h);
        return h;
    }
}
