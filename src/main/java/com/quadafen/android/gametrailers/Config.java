/*
 * Exposes the build's debug flag under a project-owned name.
 */
package com.quadafen.android.gametrailers;

public class Config {

    //
    // Project Compile Configuration
    //
    public static final boolean DEBUG = BuildConfig.DEBUG;
}
