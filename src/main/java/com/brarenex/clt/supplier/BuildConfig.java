package com.brarenex.clt.supplier;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brarenex.clt.supplier";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "3.0.1";
  public static final boolean ENABLE_LOG = false;
}
