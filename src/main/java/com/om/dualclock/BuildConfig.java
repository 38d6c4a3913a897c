package com.om.dualclock;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
