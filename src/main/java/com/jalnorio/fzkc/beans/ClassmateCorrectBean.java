package com.jalnorio.fzkc.beans;

/**
 * 批改同学作业后的应答，与 AnswerBean 同一结构
 */
public class ClassmateCorrectBean extends AnswerBean {
}
