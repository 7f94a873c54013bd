package com.zenvora.hepi;

/**
 * What Android's build would generate for the app; the version matches AndroidManifest.xml.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zenvora.hepi";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
}
