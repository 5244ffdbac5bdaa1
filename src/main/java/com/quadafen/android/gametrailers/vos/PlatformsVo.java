/*
 * Holds one PlatformVo per console, filled from JSON through Gson, and resolves a platform name to
 * the matching field. getPlatformByType and getPlatformByFilterName do the same case-insensitive
 * lookup. So the lower-case keys here and the display names in ReviewsPlatformFilterOption reach
 * the same fields. ReviewItem uses this to find its default platform or a filtered one.
 */
package com.quadafen.android.gametrailers.vos;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlatformsVo implements Serializable {

    private static final long serialVersionUID = 27750487049609078L;

    /**
     * Lookup keys for getPlatformByType; matching ignores case but compares the whole string, so
     * "wii" and "wii u" never match each other.
     */
    public static final String _3DS = "3ds";
    public static final String XBOX_360 = "xbox 360";
    public static final String XBOX_One = "xbox One";
    public static final String PS4 = "ps4";
    public static final String PS3 = "ps3";
    public static final String PC = "pc";
    public static final String WII = "wii";
    public static final String WII_U = "wii u";
    public static final String VITA = "vita";
    public static final String PSP = "psp";

    /**
     * Unannotated fields use their own names as JSON keys under Gson's default naming; the
     * annotated ones map keys that contain a space or start with a digit.
     */
    private PlatformVo ps4;
    private PlatformVo ps3;
    @SerializedName("wii u")
    private PlatformVo wiiU;
    private PlatformVo wii;
    @SerializedName("xbox one")
    private PlatformVo xboxOne;
    @SerializedName("xbox 360")
    private PlatformVo xbox360;
    @SerializedName("3ds")
    private PlatformVo _3ds;
    private PlatformVo pc;
    private PlatformVo vita;
    private PlatformVo psp;

    /**
     * Returns null for null or empty input, for a name matching no constant, or when the matching
     * platform was absent from the data; e.g. "PS4" equals "ps4" ignoring case and returns ps4.
     */
    public PlatformVo getPlatformByType(String type) {
        PlatformVo out = null;
        if (!TextUtils.isEmpty(type)) {
            if (type.equalsIgnoreCase(XBOX_360)) {
                out = getXbox360();
            } else if (type.equalsIgnoreCase(XBOX_One)) {
                out = getXboxOne();
            } else if (type.equalsIgnoreCase(PS3)) {
                out = getPs3();
            } else if (type.equalsIgnoreCase(PS4)) {
                out = getPs4();
            } else if (type.equalsIgnoreCase(PC)) {
                out = getPc();
            } else if (type.equalsIgnoreCase(_3DS)) {
                out = get3Ds();
            } else if (type.equalsIgnoreCase(WII)) {
                out = getWii();
            } else if (type.equalsIgnoreCase(WII_U)) {
                out = getWiiU();
            } else if (type.equalsIgnoreCase(PSP)) {
                out = getPsp();
            } else if (type.equalsIgnoreCase(VITA)) {
                out = getVita();
            }
        }
        return out;
    }

    /**
     * Same lookup as getPlatformByType, so the empty ALL filter option yields null.
     */
    public PlatformVo getPlatformByFilterName(String filter) {
        return getPlatformByType(filter);
    }

    public PlatformVo getPs3() {
        return ps3;
    }

    public void setPs3(PlatformVo ps3) {
        this.ps3 = ps3;
    }

    public PlatformVo getPs4() {
        return ps4;
    }

    public void setPs4(PlatformVo ps4) {
        this.ps4 = ps4;
    }

    public PlatformVo getXbox360() {
        return xbox360;
    }

    public void setXbox360(PlatformVo xbox360) {
        this.xbox360 = xbox360;
    }

    public PlatformVo getXboxOne() {
        return xboxOne;
    }

    public void setXboxOne(PlatformVo xboxOne) {
        this.xboxOne = xboxOne;
    }

    public PlatformVo getPc() {
        return pc;
    }

    public void setPc(PlatformVo pc) {
        this.pc = pc;
    }

    public PlatformVo get3Ds() {
        return _3ds;
    }

    public void set3Ds(PlatformVo _3ds) {
        this._3ds = _3ds;
    }

    public PlatformVo getWii() {
        return wii;
    }

    public void setWii(PlatformVo wii) {
        this.wii = wii;
    }

    public PlatformVo getWiiU() {
        return wiiU;
    }

    public void setWiiU(PlatformVo wiiU) {
        this.wiiU = wiiU;
    }

    public PlatformVo getPsp() {
        return psp;
    }

    public void setPsp(PlatformVo psp) {
        this.psp = psp;
    }

    public PlatformVo getVita() {
        return vita;
    }

    public void setVita(PlatformVo vita) {
        this.vita = vita;
    }
}
