/*
 * Holds app-wide constants: a window flag value, preference and token keys, a database file name,
 * and base URLs and theme attribute names grouped inside two annotation types.
 */
package com.jalnorio.fzkc.newIncreased.app;

import com.jalnorio.fzkc.BaseConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GZW {

    public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;
    public static String LOGIN_TOKEN = "login_token";

    /**
     * Fields declared in an annotation type are implicitly public static final. They are read as
     * GZW.BaseURL.TEEN_BASE_URL whatever the retention policy.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface BaseURL {
        String TEEN_BASE_URL = BaseConfig.BASE_URL;
        String NO_LOGIN_URL = BaseConfig.UPGRADE_URL; // 升级
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ATTRS {
        String COLOR_TEXT_DARK = "COLOR_TEXT_DARK";
        String COLOR_TEXT_LIGHT = "COLOR_TEXT_LIGHT";

        String COLOR_PRIMARY = "COLOR_PRIMARY";
        String COLOR_PRIMARY_DARK = "COLOR_PRIMARY_DARK";
        String COLOR_ACCENT = "COLOR_ACCENT";

        String COLOR_BG_DARK = "COLOR_BG_DARK";
        String COLOR_BG = "COLOR_BG";
    }

    public final static String SP_LOGIN = "login_bean";

    // db
    public static final String DB_EASYSPORTS = "winterfell.db";
}
