package com.galdelor.demo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fyd.gfazhy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hykb_fyd";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.0.4";
}
