/*
 * Display-cased platform filter names. ALL is empty, so PlatformsVo's filter lookup returns null
 * for it. The others match PlatformsVo's lower-case constants because that lookup ignores case.
 */
package com.quadafen.android.gametrailers.vos;

public class ReviewsPlatformFilterOption {
    public static final String ALL     = "";

    public static final String XBOX_360 = "Xbox 360";
    public static final String XBOX_One = "Xbox One";
    public static final String PS4     = "PS4";
    public static final String PS3     = "PS3";
    public static final String WII     = "WII";
    public static final String _3DS    = "3DS";
    public static final String WII_U   = "Wii U";
    public static final String PC      = "PC";
    public static final String PSP     = "psp";
    public static final String VITA    = "vita";
}
