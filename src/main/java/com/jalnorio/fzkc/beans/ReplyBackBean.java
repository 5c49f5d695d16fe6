package com.jalnorio.fzkc.beans;

/**
 * 讨论回复的应答，与 AnswerBean 同一结构
 */
public class ReplyBackBean extends AnswerBean {
}
