/*
 * Holds the TTML style attributes that body, div, p, span and region share; a child first inherits
 * its parent's attributes and then gets its own applied on top.
 */
package com.quadafen.android.model;

/**
 * An element with TTML styling. Unset attributes are null. Setters are package-private, so only
 * this package (the parser) fills one in.
 */
public class StyledElement extends Element {

    private static final long serialVersionUID = 3817216011398564122L;

    /**
     * The constants match TTML values upper-cased by the parser, e.g. "italic" becomes ITALIC;
     * TextDecoration's LINE_THROUGH comes from "lineThrough".
     */
    public enum FontStyle { NORMAL, ITALIC, OBLIQUE }

    public enum FontWeight { NORMAL, BOLD }

    public enum TextDecoration { NONE, UNDERLINE, LINE_THROUGH, OVERLINE }

    public enum TextAlign { LEFT, CENTER, RIGHT, START, END }

    /**
     * Protected, so the parser in this package sets these fields directly.
     */
    protected String styleName;
    protected String color;
    protected String backgroundColor;
    protected Length fontSize;
    protected FontStyle fontStyle;
    protected FontWeight fontWeight;
    protected TextDecoration textDecoration;
    protected TextAlign textAlign;

    public String getStyleName() {
        return styleName;
    }

    /** A colour Color.parseColor reads (#RRGGBB, #AARRGGBB or a colour name). */
    public String getColor() {
        return color;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public Length getFontSize() {
        return fontSize;
    }

    public FontStyle getFontStyle() {
        return fontStyle;
    }

    public FontWeight getFontWeight() {
        return fontWeight;
    }

    public TextDecoration getTextDecoration() {
        return textDecoration;
    }

    public TextAlign getTextAlign() {
        return textAlign;
    }

    /** Takes every attribute the other element sets. */
    void inherit(StyledElement other) {
        // Null is ignored, so a reference to an unknown style id changes nothing.
        if (other == null) {
            return;
        }
        // Each attribute the other element sets overwrites this one's, and unset ones keep this
        // value: own color red, with the other's color unset and fontWeight BOLD, gives red and
        // BOLD. Later calls win, which the parser relies on for ordered style references.
        styleName = other.styleName != null ? other.styleName : styleName;
        color = other.color != null ? other.color : color;
        backgroundColor = other.backgroundColor != null ? other.backgroundColor : backgroundColor;
        fontSize = other.fontSize != null ? other.fontSize : fontSize;
        fontStyle = other.fontStyle != null ? other.fontStyle : fontStyle;
        fontWeight = other.fontWeight != null ? other.fontWeight : fontWeight;
        textDecoration = other.textDecoration != null ? other.textDecoration : textDecoration;
        textAlign = other.textAlign != null ? other.textAlign : textAlign;
    }
}
