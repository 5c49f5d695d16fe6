/*
 * Plain holder of public fields with no accessors; numbers start at 0, booleans at false and
 * strings at null.
 */
package com.jalnorio.fzkc.beans;

/**
 * 口语评测的本地配置（cfg.txt）
 */
public class PresistCfg {

    public float _scoreAdjuest;
    public int serviceType;
    public String uid;
    public String online_ip;
    public String host_ip;
    public int socket_timeout;
    public boolean mp3Audio;
    public boolean setAsyncRecognize;
}
