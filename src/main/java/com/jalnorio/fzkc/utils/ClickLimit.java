/*
 * Throttles repeated clicks with one static timestamp shared by every caller.
 */
package com.jalnorio.fzkc.utils;

public class ClickLimit {
    private static long lastClickTime;

    public static boolean canClick() {
        return canClick(300);
    }

    public static boolean canClick(int time) {
        // E.g. last 1000, now 1250, limit 300: 250 is not over 300, so the click is refused and
        // the timestamp stays put.
        if (System.currentTimeMillis() - lastClickTime > time) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }
}
