package com.jalnorio.fzkc.utils;

public interface RequestCode {

    int PHONE = 0x00;
    /**
     * Each code after PHONE is a distinct bit.
     */
    int LOCATION = PHONE + 0x01;
    int CAMERA = PHONE + 0x02;
    int AUDIO = PHONE + 0x04;
    int EXTERNAL = PHONE + 0x08;
    int MORE = PHONE + 0x10;
}
