/*
 * STAND-IN for the Brightcove player SDK (no registry serves it), written from the callers in this
 * tree: called members only.
 */
package com.brightcove.player.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Documents the events a component emits; not enforced. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Emits {
    String[] events();
}
