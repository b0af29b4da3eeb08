package com.weldefen.wallpapers;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
