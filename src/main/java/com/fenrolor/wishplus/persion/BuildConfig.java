package com.fenrolor.wishplus.persion;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
