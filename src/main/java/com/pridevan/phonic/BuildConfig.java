package com.pridevan.phonic;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
