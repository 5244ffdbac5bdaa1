/*
 * STAND-IN for the VisualOn player engine (no registry serves it): keeps the parameters it is
 * given.
 */
package com.visualon.OSMPBasePlayer;

import java.util.HashMap;
import java.util.Map;

public class voOSBasePlayer {

    private final Map<Integer, Integer> params = new HashMap<Integer, Integer>();

    /** Returns 0, the engine's "no error". */
    public int SetParam(int id, int value) {
        params.put(id, value);
        return 0;
    }
}
