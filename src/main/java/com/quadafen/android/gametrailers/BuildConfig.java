package com.quadafen.android.gametrailers;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
