package com.mivotro.konnectinsightsalerts;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.mivotro.konnectinsightsalerts";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "0.1.16";
  public static final int VERSION_CODE = 25016;
}
