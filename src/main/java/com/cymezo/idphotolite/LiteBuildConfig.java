/*
 * Compile-time build constants for the library package, laid out like AppConfig but with a version
 * code of -1 and an empty FLAVOR_EXTRA. The string and boolean literals are compile-time
 * constants.
 */
package com.cymezo.idphotolite;

public final class LiteBuildConfig {
  public static final boolean DEBUG = false;
  public static final String API_URL = "https://api.photo-service.example/v1/";
  public static final String APPLICATION_ID = "com.cymezo.idphotolite";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME = "2020-12-16T05:22Z";
  public static final String FLAVOR = "camcap";
  public static final String GIT_SHA = "00cbe4e";
  public static final String IDP_URL = "https://idp.photo-service.example/ipd/";
  public static final int VERSION_CODE = -1;

  public static final String FLAVOR_EXTRA = "";
  /**
   * Deprecated, so code that reads it compiles with a deprecation warning; its value is the same
   * string as APPLICATION_ID.
   */
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.cymezo.idphotolite";
}
