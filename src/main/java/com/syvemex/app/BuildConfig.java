package com.syvemex.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syvemex.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 106;
  public static final String VERSION_NAME = "1.2.48";
  public static final String PUM_APK_DIR = "https://store.example/app/";
  public static final String PUM_CHANNEL = "prod";
  public static final String PUM_PLAY_URL = "";
}
