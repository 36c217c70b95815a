package com.renrevan.omomo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
