package com.valvidex.miroexpremium;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
