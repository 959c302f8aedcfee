/*
 * Compile-time constants for the release build: a debug flag, two service base URLs, the
 * application id, build type, flavor, commit hash, build time, and version code and name. Being
 * static final literals, they are inlined into the code that reads them.
 */
package com.cymezo.CaijianPhoto;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String API_URL = "https://api.photo-service.example/v1/";
  public static final String APPLICATION_ID = "com.cymezo.CaijianPhoto";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME = "2020-12-16T05:22Z";
  public static final String FLAVOR = "camcap";
  public static final String GIT_SHA = "00cbe4e";
  public static final String IDP_URL = "https://idp.photo-service.example/ipd/";
  public static final int VERSION_CODE = 1000602;
  public static final String VERSION_NAME = "1.0.6";
}
