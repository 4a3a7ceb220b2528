package com.soltevio.hackadayreader;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
