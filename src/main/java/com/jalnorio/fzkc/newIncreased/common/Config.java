/*
 * Groups app constants: an app key and secret string, request and result codes, and intent extra
 * keys for the school selector flow.
 */
package com.jalnorio.fzkc.newIncreased.common;

/**
 * 应用程序配置
 *
 */
public final class Config {
  public static final String appKey = "_appKey_";
  public static final String secret = "_secret_";

  public interface RequestCode {
    int TO_SCHOOL_SELECTOR = 34;
    int CLASS_CONTEXT_TO_EVALUATION = 35;
  }

  public interface ResultCode {
    int SUCCESS = 153;
    int CANCELED = -99;
  }

  public interface NavigationExtraKey {
    String FROM_MAIN_TO_SCHOOL_SELECTOR_ID = "school_id";
    String FROM_MAIN_TO_SCHOOL_SELECTOR_NAME = "school_name";
  }

  /**
   * Uses the same strings as NavigationExtraKey, so one pair of extra names carries the school id
   * and name in both directions.
   */
  public interface ResultExtraKey {
    String FROM_SCHOOL_SELECTOR_ID = "school_id";
    String FROM_SCHOOL_SELECTOR_NAME = "school_name";
  }
}
