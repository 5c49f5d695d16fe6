/*
 * Serializable answer option that exposes only its read-only code.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;

/**
 * 试题的一个选项
 */
public class Options implements Serializable {

    private String code;// A、B、C、D

    public String getCode() {
        return code;
    }
}
