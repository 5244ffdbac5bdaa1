/*
 * An immutable size in pixels; TTMLParser.toLength converts the other TTML units into it.
 */
package com.quadafen.android.model;

import java.io.Serializable;

/**
 * A TTML length, in pixels.
 */
public class Length implements Serializable {

    private static final long serialVersionUID = -4497383309418154771L;

    private final float value;

    public Length(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
