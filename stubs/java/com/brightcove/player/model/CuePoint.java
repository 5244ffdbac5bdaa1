/*
 * STAND-IN for the Brightcove player SDK (no registry serves it), written from the callers in this
 * tree: called members only.
 */
package com.brightcove.player.model;

/** A point in a video where something (an ad) is due. */
public class CuePoint {

    public enum PositionType {
        BEFORE, POINT_IN_TIME, AFTER
    }

    private final PositionType positionType;
    private final int position;
    private final String type;

    public CuePoint(PositionType positionType, int position, String type) {
        this.positionType = positionType;
        this.position = position;
        this.type = type;
    }

    public PositionType getPositionType() {
        return positionType;
    }

    /** Position in ms, for POINT_IN_TIME. */
    public int getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }
}
