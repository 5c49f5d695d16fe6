package com.jalnorio.fzkc.beans;

import com.jalnorio.fzkc.newIncreased.model.homeworkAndTest.bean.homeworkBean;

/**
 * 本地缓存的作业列表，与在线的 homeworkBean 同一结构
 */
public class HomeWorkOutBean extends homeworkBean {
}
