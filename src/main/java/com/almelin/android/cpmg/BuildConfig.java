package com.almelin.android.cpmg;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
