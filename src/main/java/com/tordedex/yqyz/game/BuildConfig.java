package com.tordedex.yqyz.game;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
