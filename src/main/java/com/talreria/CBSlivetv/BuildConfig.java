package com.talreria.CBSlivetv;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
