/*
 * Serializable data holder for exam-paper fields, submitted answers and scores, filled field by
 * field through setters with no checks or logic. Boxed Long and Integer fields can be null when
 * unset, while the primitive int, double and boolean fields start at 0, 0.0 and false. Nested
 * lists of Options and PaperTopicCrosshead are stored and returned as the same list objects, so
 * changes made through a getter show up in the bean.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClickTestPaper implements Serializable {
	/**
	 * Boxed ids such as autoId, opId and efId stay null until set; unboxing a null one into a long
	 * throws NullPointerException.
	 */
	private Long autoId;
	private String examinationId;
	private String examinationPaperId;
	private Long eptmId;// 试题表主键
	private String topicId;
	private Long opId;
	private Long efId;
	private Integer preface;
	private String epname;
	private String startTime;
	private String endTime;
	private String description;
	private String tname;
	private String type;
	/**
	 * ecount, rcount and score are boxed Integers and may be null, unlike the primitive rucount
	 * and eucount further down, which default to 0.
	 */
	private Integer ecount;
	private Integer rcount;
	private Integer score;
	private String code;
	private String correctItem;
	private String dsce;
	private String determineContent;
	private String answerContent;
	private String blankAnswer;
	private String canswerScriteria;// 简答题答案
	private String dictionaryName;
	private String startExaminationPaperTime;
	private String handExaminationPaperTime;
	private Integer totalScore;
	private String userName;
	/**
	 * pscore and tscore are primitive doubles, so an unset score reads as 0.0 and cannot be told
	 * apart from a real zero.
	 */
	private double pscore;
	private double tscore;
	private String sumbitAnswer;
	/**
	 * Options and crossheads use ArrayList in their signatures, while sumbitQuestions uses the
	 * List interface, so callers must pass an ArrayList for the first two.
	 */
	private ArrayList<Options> options;
	private List<String> sumbitQuestions;
	private String optionNum;
	private String ext1;
	private String ext4;
	private String ext5;
	private String metaId;
	private String metaIdTeacher;
	private ArrayList<PaperTopicCrosshead> paperTopicCrossheads;
	private int rucount;
	private int eucount;
	private String analyzeContext;
	/**
	 * The flag field is exposed as isFlag and setFlag, which JavaBeans tools read as a boolean
	 * property named flag.
	 */
	private boolean flag;
	public String getExt5() {
		return ext5;
	}

	public void setExt5(String ext5) {
		this.ext5 = ext5;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getMetaIdTeacher() {
		return metaIdTeacher;
	}

	public void setMetaIdTeacher(String metaIdTeacher) {
		this.metaIdTeacher = metaIdTeacher;
	}

	public String getMetaId() {
		return metaId;
	}

	public void setMetaId(String metaId) {
		this.metaId = metaId;
	}

	public String getExt4() {
		return ext4;
	}

	public void setExt4(String ext4) {
		this.ext4 = ext4;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	/**
	 * Returns the stored list itself, so adding or removing crossheads through it changes this
	 * bean.
	 */
	public ArrayList<PaperTopicCrosshead> getPaperTopicCrossheads() {
		return paperTopicCrossheads;
	}

	public void setPaperTopicCrossheads(
			ArrayList<PaperTopicCrosshead> paperTopicCrossheads) {
		this.paperTopicCrossheads = paperTopicCrossheads;
	}

	public String getBlankAnswer() {
		return blankAnswer;
	}

	public void setBlankAnswer(String blankAnswer) {
		this.blankAnswer = blankAnswer;
	}

	public String getOptionNum() {
		return optionNum;
	}

	public void setOptionNum(String optionNum) {
		this.optionNum = optionNum;
	}

	/**
	 * Declared as List, so any List implementation is accepted and stored as given.
	 */
	public List<String> getSumbitQuestions() {
		return sumbitQuestions;
	}

	public void setSumbitQuestions(List<String> sumbitQuestions) {
		this.sumbitQuestions = sumbitQuestions;
	}

	public ArrayList<Options> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<Options> options) {
		this.options = options;
	}

	public Long getAutoId() {
		return autoId;
	}

	public void setAutoId(Long autoId) {
		this.autoId = autoId;
	}

	public String getExaminationId() {
		return examinationId;
	}

	public void setExaminationId(String examinationId) {
		this.examinationId = examinationId;
	}

	public String getExaminationPaperId() {
		return examinationPaperId;
	}

	public void setExaminationPaperId(String examinationPaperId) {
		this.examinationPaperId = examinationPaperId;
	}

	public Long getEptmId() {
		return eptmId;
	}

	public void setEptmId(Long eptmId) {
		this.eptmId = eptmId;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public Long getOpId() {
		return opId;
	}

	public void setOpId(Long opId) {
		this.opId = opId;
	}

	public Long getEfId() {
		return efId;
	}

	public void setEfId(Long efId) {
		this.efId = efId;
	}

	public Integer getPreface() {
		return preface;
	}

	public void setPreface(Integer preface) {
		this.preface = preface;
	}

	public String getEpname() {
		return epname;
	}

	public void setEpname(String epname) {
		this.epname = epname;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDsce() {
		return dsce;
	}

	public void setDsce(String dsce) {
		this.dsce = dsce;
	}

	public String getDetermineContent() {
		return determineContent;
	}

	public void setDetermineContent(String determineContent) {
		this.determineContent = determineContent;
	}

	public String getAnswerContent() {
		return answerContent;
	}

	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

	public String getDictionaryName() {
		return dictionaryName;
	}

	public void setDictionaryName(String dictionaryName) {
		this.dictionaryName = dictionaryName;
	}

	public String getStartExaminationPaperTime() {
		return startExaminationPaperTime;
	}

	public void setStartExaminationPaperTime(String startExaminationPaperTime) {
		this.startExaminationPaperTime = startExaminationPaperTime;
	}

	public String getHandExaminationPaperTime() {
		return handExaminationPaperTime;
	}

	public void setHandExaminationPaperTime(String handExaminationPaperTime) {
		this.handExaminationPaperTime = handExaminationPaperTime;
	}

	/**
	 * Returns null when totalScore was never set; assigning the result to an int unboxes it and
	 * throws NullPointerException in that case.
	 */
	public Integer getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(Integer totalScore) {
		this.totalScore = totalScore;
	}

	public double getPscore() {
		return pscore;
	}

	public void setPscore(double pscore) {
		this.pscore = pscore;
	}

	public double getTscore() {
		return tscore;
	}

	public void setTscore(double tscore) {
		this.tscore = tscore;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Integer getEcount() {
		return ecount;
	}

	public void setEcount(Integer ecount) {
		this.ecount = ecount;
	}

	public Integer getRcount() {
		return rcount;
	}

	public void setRcount(Integer rcount) {
		this.rcount = rcount;
	}

	public String getCorrectItem() {
		return correctItem;
	}

	public void setCorrectItem(String correctItem) {
		this.correctItem = correctItem;
	}

	public String getCanswerScriteria() {
		return canswerScriteria;
	}

	public void setCanswerScriteria(String canswerScriteria) {
		this.canswerScriteria = canswerScriteria;
	}

	public String getSumbitAnswer() {
		return sumbitAnswer;
	}

	public void setSumbitAnswer(String sumbitAnswer) {
		this.sumbitAnswer = sumbitAnswer;
	}

	public String getAnalyzeContext() {
		return analyzeContext;
	}

	public void setAnalyzeContext(String analyzeContext) {
		this.analyzeContext = analyzeContext;
	}

	/**
	 * Primitive count, so this returns 0 rather than null when never set.
	 */
	public int getRucount() {
		return rucount;
	}

	public void setRucount(int rucount) {
		this.rucount = rucount;
	}

	public int getEucount() {
		return eucount;
	}

	public void setEucount(int eucount) {
		this.eucount = eucount;
	}

	/**
	 * Non-static inner class, so each instance holds a hidden reference to the enclosing
	 * ClickTestPaper and must be created from one with outer.new PaperTopicCrosshead(). When
	 * serialized it writes that enclosing paper too, which works because the outer class is
	 * Serializable.
	 */
	public class PaperTopicCrosshead implements Serializable {
		public String tname; // 标题名称
		/**
		 * Fields are public with no accessors, so callers read and write them directly and nothing
		 * checks ranges or nulls.
		 */
		public int orderNum;
		/**
		 * totalScore and score here are doubles, while the outer class holds totalScore as an
		 * Integer, so values copied between the two need conversion.
		 */
		public double totalScore;
		public double score;
		public String autoId;
		public String topicId;
		public int optionNum;
		public String correctItem;// 正确答案
		public String sumbitAnswer;// 用户提交的答案
		public String analyzeContext;// 解析
		public int totalUserCount;// 总人数
		/**
		 * optionslist defaults to null, so code iterating it must check for that first.
		 */
		public ArrayList<Options> optionslist;
		public boolean flag;
	}
}
