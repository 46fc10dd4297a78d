package com.fendator.laguaz;

/**
 * The build's constants, in step with AndroidManifest.xml (versionCode, versionName).
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.fendator.laguaz";
    public static final int VERSION_CODE = 16;
    public static final String VERSION_NAME = "1.1.6";
}
