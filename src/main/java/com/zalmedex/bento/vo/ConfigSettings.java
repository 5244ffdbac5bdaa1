/*
 * A plain holder of public fields with no logic of its own; boxed Boolean fields can be null,
 * while primitive fields start at false or 0.
 */
package com.zalmedex.bento.vo;

/**
 * Bento's settings, read directly by the publisher and its subscribers. A null flag leaves its
 * subscriber as it is, true registers it, false removes it.
 */
public class ConfigSettings {
    public Boolean debugMode;
    public Boolean ariaEnabled;
    public Boolean omnitureEnabled;
    public Boolean TVEEnabled;
    public Boolean doubleClickStaticAdEnabled;
    public Boolean comScoreEnabled;
    public Boolean demdexEnabled;
    public Boolean freewheelEnabled;

    public String comScorePrimaryID;

    public String omnitureSuite;
    public String omnitureTrackingServer;
    public String omnitureChannel;
    public String omnitureCharSet;
    public String omnitureCurrencyCode;
    public String omnitureVisitorID;
    public String omniturePathContext;
    /**
     * Primitive flags start at false and cannot stand for "not set".
     */
    public boolean omnitureDebugLogging;
    public boolean omnitureSSL;
    public boolean omnitureOfflineTrackingEnabled;
    public boolean omnitureTimeSpentTrackingEnabled;
    public int omnitureLifecycleSessionTimeout;
    /**
     * 0 keeps the measurement library's own limit.
     */
    public int omnitureOfflineHitLimit;

    public String applicationOrigin;
    public String applicationName;
    public String applicationContext;

    /**
     * The ad view tests this against the "" literal, so the default must be that literal.
     */
    public String doubleClickStaticAdKeyValues = "";
    public String doubleClickStaticAdAppId;
    /**
     * These two get a definite false rather than null, unlike the boxed enable flags above.
     */
    public Boolean doubleClickStaticAdUseExternalBrowser = false;
    public Boolean doubleClickStaticAdIsCoppaCompliant = false;
}
