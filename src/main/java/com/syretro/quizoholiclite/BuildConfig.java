package com.syretro.quizoholiclite;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
