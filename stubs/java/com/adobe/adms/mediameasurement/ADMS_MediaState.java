package com.adobe.adms.mediameasurement;

/**
 * STAND-IN for the Adobe ADMS media state handed to the delegate.
 */
public class ADMS_MediaState {
    public String name;
    public String mediaEvent;
    /** True the first time this media item reports this event. */
    public boolean eventFirstTime;
    public double length;
    public double offset;
    /** Seconds actually played. */
    public double timePlayed;
    public double percent;
    public int milestone;
}
