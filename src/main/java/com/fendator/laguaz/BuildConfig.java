package com.fendator.laguaz;

/**
 * The build's constants, in step with AndroidManifest.xml (versionCode, versionName).
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "download.lagu.laguaz.new";
    public static final int VERSION_CODE = 16;
    public static final String VERSION_NAME = "1.1.6";
}
