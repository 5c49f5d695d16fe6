package com.jalnorio.fzkc;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.jalnorio.fzkc";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "jiangxiHuawei";
    public static final int VERSION_CODE = 318;
    public static final String VERSION_NAME = "3.1.8";
    // Fields from product flavor: jiangxiHuawei
    public static final String FLAVOR_market = "huawei";
    public static final String FLAVOR_version = "jiangxi";
    public static final boolean schoolRequire = false;
}
