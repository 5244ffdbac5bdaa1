/*
 * Answers a signal at once on the calling thread, only after a server name is configured, with
 * segments that depend only on the sorted traits.
 */
package com.adobe.adms.audiencemanager;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * STAND-IN for the Adobe audience manager (no registry serves it). It sends nothing: a submitted
 * signal is answered with a visitor profile whose segment list is computed from the signal's
 * traits, under the key the app reads.
 */
public class ADMS_AudienceManager {

    public interface AudienceManagerCallback<T> {
        void call(T result);
    }

    private static String server;
    private static String dpid;
    private static String dpuuid;

    public static void ConfigureAudienceManager(String aamServer, Context context) {
        server = aamServer;
    }

    public static String GetDpuuid() {
        return dpuuid;
    }

    public static void SetDpidAndDpuuid(String newDpid, String newDpuuid) {
        dpid = newDpid;
        dpuuid = newDpuuid;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void SubmitSignal(HashMap<String, Object> traits, AudienceManagerCallback<HashMap> callback) {
        if (server == null) {
            return;
        }
        StringBuilder segments = new StringBuilder();
        for (Map.Entry<String, Object> trait : new TreeMap<String, Object>(traits).entrySet()) {
            segments.append(segments.length() == 0 ? "" : ";").append("aam=")
                    .append(Math.abs((trait.getKey() + "=" + trait.getValue()).hashCode()) % 100000);
        }
        HashMap profile = new HashMap();
        profile.put("aam_andriod", segments.toString());
        if (dpuuid != null) {
            profile.put("dpuuid", dpuuid);
        }
        if (callback != null) {
            callback.call(profile);
        }
    }
}
