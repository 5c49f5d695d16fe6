/*
 * One wrong answer, linking the student's answer to its question as a TopicVO and to the Homework
 * it came from.
 */
package com.jalnorio.fzkc.beans;

/**
 * 错题集中的一道错题
 */
public class ErrorQuestions {

    private String uniqueId;
    private String answer;// 学生的作答
    private String ext2;// 分值
    /**
     * Boxed, so compare it with equals, or unbox it only after a null check; setType lets the
     * stored state change in place.
     */
    private Long type;// 0 未收藏 1 已收藏
    private TopicVO topic;
    private Homework homework;

    public String getUniqueId() {
        return uniqueId;
    }

    public String getAnswer() {
        return answer;
    }

    public String getExt2() {
        return ext2;
    }

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public TopicVO getTopic() {
        return topic;
    }

    public Homework getHomework() {
        return homework;
    }
}
