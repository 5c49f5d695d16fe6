/*
 * A serializable data holder for one question, holding its text, answer key, analysis, type code
 * and difficulty. Two inner classes describe answer options (TopicAnswer) and per-item submission
 * state (TopicItem). Most fields use private getter/setter pairs that store values as given. The
 * sjflptc list is a public field with no accessors.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The top-level fields are all strings, including the type code and the difficulty values.
 */
public class TopicVO implements Serializable {

	private String tname;
	private String topicId;//题库id
	private String assessmentId;//试卷id
	private String assessmentName;//试卷名称
	private String type;//题库code
	private String correctItem;//正确答案
	private String difficultyCoefficient;

	/**
	 * This is held apart from correctItem, so an edited answer and the value it replaced can both
	 * be kept.
	 */
	private String blankAnswer;//原正确答案

	public String getBlankAnswer() {
		return blankAnswer;
	}

	public void setBlankAnswer(String blankAnswer) {
		this.blankAnswer = blankAnswer;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getAssessmentId() {
		return assessmentId;
	}

	public void setAssessmentId(String assessmentId) {
		this.assessmentId = assessmentId;
	}

	public String getAssessmentName() {
		return assessmentName;
	}

	public void setAssessmentName(String assessmentName) {
		this.assessmentName = assessmentName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * Declared between accessors. Its position does not affect behaviour.
	 */
	private String typeName;//题型名称

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getAnalyzeContext() {
		return analyzeContext;
	}

	public void setAnalyzeContext(String analyzeContext) {
		this.analyzeContext = analyzeContext;
	}

	public String getCorrectItem() {
		return correctItem;
	}

	public void setCorrectItem(String correctItem) {
		this.correctItem = correctItem;
	}

	public ArrayList<TopicAnswer> getTopicAnswer() {
		return topicAnswer;
	}

	public void setTopicAnswer(ArrayList<TopicAnswer> topicAnswer) {
		this.topicAnswer = topicAnswer;
	}

	public String getCodeType() {
		return codeType;
	}
	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public String getDifficultyLevel() {
		return difficultyLevel;
	}

	public void setDifficultyLevel(String difficultyLevel) {
		this.difficultyLevel = difficultyLevel;
	}

	public String getDifficultyCoefficient() {
		return difficultyCoefficient;
	}

	public void setDifficultyCoefficient(String difficultyCoefficient) {
		this.difficultyCoefficient = difficultyCoefficient;
	}

	private String difficultyLevel;//探究难度

	/**
	 * This holds a reference to the caller's list, not a copy. It stays null until setTopicAnswer
	 * is called, so callers must check it before iterating.
	 */
	private ArrayList<TopicAnswer> topicAnswer;//多选支持多正确答案
	private String analyzeContext;//解析
	/**
	 * The code is a string such as "2" rather than a number. Comparisons need equals, because ==
	 * on strings compares references.
	 */
	private String codeType;//题类型code：[{1:选择题},{2:多选择},{3:简答题}, {4:填空题}, {5:判断题}]
	/**
	 * Public with no accessor, so callers read and assign it directly. It is null until someone
	 * assigns a list.
	 */
	public ArrayList<TopicItem> sjflptc;//sjflptHtml

	/**
	 * Non-static inner class, so creating one needs an enclosing instance, as in topic.new
	 * TopicAnswer(). Serializing it also writes the enclosing TopicVO through its hidden outer
	 * reference.
	 */
	public class TopicAnswer implements Serializable {
		private String autoId;//答案id
		private String topicId;//题目id
		private String determineContent;//答案
		private String dsce;
		private String code;

		public String getAutoId() {
			return autoId;
		}

		public void setAutoId(String autoId) {
			this.autoId = autoId;
		}

		public String getTopicId() {
			return topicId;
		}

		public void setTopicId(String topicId) {
			this.topicId = topicId;
		}

		public String getDetermineContent() {
			return determineContent;
		}

		public void setDetermineContent(String determineContent) {
			this.determineContent = determineContent;
		}

		public String getDsce() {
			return dsce;
		}

		public void setDsce(String dsce) {
			this.dsce = dsce;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	}
	/**
	 * Also a non-static inner class, with public fields and no accessors. Its type field is a
	 * Long, unlike the String type of the enclosing class. The int fields default to 0 when they
	 * are never set.
	 */
	public class TopicItem implements Serializable {
		public int optionNum;//选项编号
		public int orderNum;//排序
		public String correctItem;
		public String sumbitAnswer;//提交结果（答案）
		public String uniqueId;//试题id
		public String tname;//内容
		public Long type;
	}
}
