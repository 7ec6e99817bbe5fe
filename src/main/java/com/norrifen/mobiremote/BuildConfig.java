package com.norrifen.mobiremote;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
