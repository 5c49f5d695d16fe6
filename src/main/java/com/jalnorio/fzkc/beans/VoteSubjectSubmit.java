/*
 * A serializable holder for one vote submission, identifying the question, the questionnaire and
 * the chosen option set, plus free-form submit text. Its four accessor pairs store values
 * unchanged.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;

/**
 * 投票提交时用的
 */
public class VoteSubjectSubmit implements Serializable {

	private String subjectId;
	private String interactionId;
	private String subjectOptionSetId;
	/**
	 * Carries any submitted text alongside the option set id. Nothing links the two, so either may
	 * be null.
	 */
	private String submitInfo;

	public String getSubmitInfo() {
		return submitInfo;
	}

	public void setSubmitInfo(String submitInfo) {
		this.submitInfo = submitInfo;
	}

	public String getInteractionId() {
		return interactionId;
	}

	public void setInteractionId(String interactionId) {
		this.interactionId = interactionId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectOptionSetId() {
		return subjectOptionSetId;
	}

	public void setSubjectOptionSetId(String subjectOptionSetId) {
		this.subjectOptionSetId = subjectOptionSetId;
	}
}
