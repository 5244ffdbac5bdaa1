package com.quadafen.android.maestro.reporting.comscore;

import com.quadafen.android.PlayerException;
import com.quadafen.android.maestro.reporting.ReportingUtils;
import com.quadafen.android.tasks.ReportingTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the C1 to C10 labels, a random number and a version into one parameter map and sends
 * them as a single beacon request.
 */
public class ComScoreTracker
{

    public static final String COMSCORE_BASE_URL = "http://b.scorecardresearch.com/p?";
    public static final String COMSCORE_VERSION = "2.0";

    private final static String C1_PARAM = "C1";
    private String c1;
    private final static String C2_PARAM = "C2";
    private String c2;
    private final static String C3_PARAM = "C3";
    private String c3;
    private final static String C4_PARAM = "C4";
    private String c4;
    private final static String C5_PARAM = "C5";
    private String c5;
    private final static String C6_PARAM = "C6";
    private String c6;
    private final static String C7_PARAM = "C7";
    private String c7;
    private final static String C8_PARAM = "C8";
    private String c8;
    private final static String C9_PARAM = "C9";
    private String c9;
    private final static String C10_PARAM = "C10";
    private String c10;

    /**
     * A label set back to null is removed at the next build, so it is no longer sent.
     */
    Map<String, Object> params = new HashMap<String, Object>();
    private Integer random;

    private String version;
    private String baseURL;

    /**
     * Builds the parameters for the beacon call
     */

    public Map<String, Object> buildBeaconParams() throws PlayerException
    {
        this.putParam(c1, C1_PARAM);
        this.putParam(c2, C2_PARAM);
        this.putParam(c3, C3_PARAM);
        this.putParam(c4, C4_PARAM);
        this.putParam(c5, C5_PARAM);
        this.putParam(c6, C6_PARAM);
        this.putParam(c7, C7_PARAM);
        this.putParam(c8, C8_PARAM);
        this.putParam(c9, C9_PARAM);
        this.putParam(c10, C10_PARAM);

        // Each beacon gets a new random number, unless setRandom fixed one.
        params.put("rn", random != null ? random : ReportingUtils.generateRandomNumber());  // Add a random number
        // A version left null falls back to COMSCORE_VERSION, and that value is then kept in the
        // field.
        if (version == null){
            version = COMSCORE_VERSION;
        }

        params.put("cv", version); // Add a version number
        return params;
    }

    public void trackComScore() throws PlayerException
    {
        // A null base URL falls back to COMSCORE_BASE_URL at each send, so a later setBaseURL
        // takes effect on the next beacon.
        String url = (this.baseURL == null) ? COMSCORE_BASE_URL : this.baseURL;
        ReportingTask beacon = new ReportingTask(url);
        // The task reads its map later on another thread, so it gets a copy of this moment's labels.
        beacon.execute(new HashMap<String, Object>(this.buildBeaconParams()));
    }

    public String getBaseURL()
    {
        return baseURL;
    }

    public void setBaseURL(String baseURL)
    {
        this.baseURL = baseURL;
    }

    public void setC1(String c1)
    {
        this.c1 = c1;
    }

    public void setC2(String c2)
    {
        this.c2 = c2;
    }

    public void setC3(String c3)
    {
        this.c3 = c3;
    }

    public void setC4(String c4)
    {
        this.c4 = c4;
    }

    public void setC5(String c5)
    {
        this.c5 = c5;
    }

    public void setC6(String c6)
    {
        this.c6 = c6;
    }

    public void setC7(String c7)
    {
        this.c7 = c7;
    }

    public void setC8(String c8)
    {
        this.c8 = c8;
    }

    public void setC9(String c9)
    {
        this.c9 = c9;
    }

    public void setC10(String c10)
    {
        this.c10 = c10;
    }

    public void setRandom(Integer random)
    {
        this.random = random;
    }

    /**
     * A null value removes the label, so a label that is not set is left out of the request.
     */
    private void putParam(String paramValue, String paramName)
    {
        if (paramValue != null)
        {
            params.put(paramName, paramValue);
        }
        else
        {
            params.remove(paramName);
        }
    }
}
