/*
 * Builds random strings of letters and digits.
 */
package com.jalnorio.fzkc.utils;

import java.security.SecureRandom;

public class RandomWordUtil {

    private static final String WORDS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom random = new SecureRandom();

    /**
     * 指定长度的随机字母数字串
     */
    public static String randomStr(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each of the 62 characters is equally likely at each position; length 0 gives an
            // empty string, and a negative length throws from the StringBuilder constructor.
            sb.append(WORDS.charAt(random.nextInt(WORDS.length())));
        }
        return sb.toString();
    }
}
