package com.dalvono.link;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
