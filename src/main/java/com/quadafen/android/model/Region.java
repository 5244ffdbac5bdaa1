/*
 * Adds a display alignment to the styled element; only the parser, in this package, can set it.
 */
package com.quadafen.android.model;

/**
 * A TTML layout region; captions use its display alignment (top, centre or bottom of the
 * player).
 */
public class Region extends StyledElement {

    private static final long serialVersionUID = -1405360337311870021L;

    /**
     * The names are TTML's before, center and after in upper case, which is how the parser maps
     * them.
     */
    public enum DisplayAlign { BEFORE, CENTER, AFTER }

    private DisplayAlign displayAlign;

    public DisplayAlign getDisplayAlign() {
        return displayAlign;
    }

    void setDisplayAlign(DisplayAlign displayAlign) {
        this.displayAlign = displayAlign;
    }
}
