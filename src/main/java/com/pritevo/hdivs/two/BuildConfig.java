package com.pritevo.hdivs.two;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
