package com.prinotor.kuaidiyuan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
