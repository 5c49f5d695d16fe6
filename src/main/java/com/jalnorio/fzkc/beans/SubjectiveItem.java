/*
 * Carries a question id and two submitted JSON strings; the fields are public, and the accessor
 * names differ from the field names.
 */
package com.jalnorio.fzkc.beans;

public class SubjectiveItem {
    public String topicId;

    public String sumbitAnswerJson;
    public String sumbitMetaIdJson;

    /**
     * getTopId and setTopId read and write topicId, so bean-style tools see a property named topId
     * rather than topicId.
     */
    public String getTopId() {
        return topicId;
    }

    public void setTopId(String topId) {
        this.topicId = topId;
    }

    public String getSubmitAnswer() {
        return sumbitAnswerJson;
    }

    public void setSubmitAnswer(String sumbitAnswerJson) {
        this.sumbitAnswerJson = sumbitAnswerJson;
    }

    public String getSubmitMetaId() {
        return sumbitMetaIdJson;
    }

    public void setSubmitMetaId(String sumbitMetaIdJson) {
        this.sumbitMetaIdJson = sumbitMetaIdJson;
    }
}
