package com.rensavia.umidai;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
