/*
 * Lazily creates one shared Publisher instance and hands it out.
 */
package com.zalmedex.bento;

import com.zalmedex.bento.api.Publisher;

/**
 * The process-wide Bento publisher.
 */
public class Bento extends Publisher {

    private static Bento instance;

    /**
     * Synchronized so that two threads making the first call get the same object.
     */
    public static synchronized Bento getInstance() {
        if (instance == null) {
            instance = new Bento();
        }
        return instance;
    }
}
