package com.jalnorio.fzkc.newIncreased.model.mainMyCourse.bean;

import com.jalnorio.fzkc.beans.AnswerBean;

/**
 * 留言、评分等提交的应答，与 AnswerBean 同一结构
 */
public class CommitBean extends AnswerBean {
}
