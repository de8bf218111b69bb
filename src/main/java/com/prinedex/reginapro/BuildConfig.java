package com.prinedex.reginapro;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
