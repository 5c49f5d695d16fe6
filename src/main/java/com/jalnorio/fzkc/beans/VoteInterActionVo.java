/*
 * A serializable data holder for an interactive questionnaire or vote. It combines the
 * questionnaire's metadata (school, class, names, times, status) with one question's fields and
 * that question's list of options. Accessors pass values through unchanged. toString prints every
 * field, including the option list, for logging or debugging.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class VoteInterActionVo implements Serializable {
	/**
	 * This starts as an empty list, so getSubOptionSet returns a usable list unless
	 * setSubOptionSet has replaced it with null.
	 */
	private ArrayList<VoteSubjectOptionSet> subOptionSet=new ArrayList<>();
	private String uniqueId;//互动问卷id
	private String schoolId;
	private String schoolClassId;
	private String interactionName;//互动问卷名
	private String ifOpen;
	private String releaseTime;//发布时间
	private String deadlineTime;//截止时间
	private String creatorName;//创建人名称
	private String unionClassName;//班级名
	private String voteStatus;//是否已选择
	/**
	 * A primitive int that defaults to 0 when it is never set, a value outside the 1/2 scheme
	 * noted here.
	 */
	private int ifChoose;//是否被选择的问卷：1=选择，2=不选择
	private String subjectName;//题目
	private String imagePath;//选项图像
	/**
	 * The single or multiple choice flag is kept as a String here, while subjectType is a separate
	 * int. Neither one is derived from the other.
	 */
	private String ext1;//1=单选、2=多选
	private String subjectId;
	private int subjectType;
	/**
	 * Each string field is wrapped in quotes, so a null field prints as uniqueId='null'.
	 * subOptionSet is printed through ArrayList.toString, which prints "[]" when the list is empty
	 * and calls each element's toString otherwise.
	 */
	@Override
	public String toString() {
		return "VoteInterActionVo{" +
				"uniqueId='" + uniqueId + '\'' +
				", schoolId='" + schoolId + '\'' +
				", schoolClassId='" + schoolClassId + '\'' +
				", interactionName='" + interactionName + '\'' +
				", ifOpen='" + ifOpen + '\'' +
				", releaseTime='" + releaseTime + '\'' +
				", deadlineTime='" + deadlineTime + '\'' +
				", creatorName='" + creatorName + '\'' +
				", unionClassName='" + unionClassName + '\'' +
				", voteStatus='" + voteStatus + '\'' +
				", ifChoose=" + ifChoose +
				", subjectName='" + subjectName + '\'' +
				", imagePath='" + imagePath + '\'' +
				", ext1='" + ext1 + '\'' +
				", subjectId='" + subjectId + '\'' +
				", subjectType=" + subjectType +
				", subOptionSet=" + subOptionSet +
				'}';
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getSubjectType() {
		return subjectType;
	}

	public void setSubjectType(int subjectType) {
		this.subjectType = subjectType;
	}

	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
	public ArrayList<VoteSubjectOptionSet> getSubOptionSet() {
		return subOptionSet;
	}

	/**
	 * Stores the caller's list reference and replaces the initial empty list. Passing null makes
	 * later getSubOptionSet calls return null.
	 */
	public void setSubOptionSet(ArrayList<VoteSubjectOptionSet> subOptionSet) {
		this.subOptionSet = subOptionSet;
	}

	public int getIfChoose() {
		return ifChoose;
	}

	public void setIfChoose(int ifChoose) {
		this.ifChoose = ifChoose;
	}

	public String getUniqueId() {
		return uniqueId;
	}
	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}
	public String getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public String getSchoolClassId() {
		return schoolClassId;
	}
	public void setSchoolClassId(String schoolClassId) {
		this.schoolClassId = schoolClassId;
	}
	public String getInteractionName() {
		return interactionName;
	}
	public void setInteractionName(String interactionName) {
		this.interactionName = interactionName;
	}
	public String getIfOpen() {
		return ifOpen;
	}
	public void setIfOpen(String ifOpen) {
		this.ifOpen = ifOpen;
	}
	public String getReleaseTime() {
		return releaseTime;
	}
	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public String getDeadlineTime() {
		return deadlineTime;
	}
	public void setDeadlineTime(String deadlineTime) {
		this.deadlineTime = deadlineTime;
	}
	public String getCreatorName() {
		return creatorName;
	}
	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}
	public String getUnionClassName() {
		return unionClassName;
	}
	public void setUnionClassName(String unionClassName) {
		this.unionClassName = unionClassName;
	}
	public String getVoteStatus() {
		return voteStatus;
	}
	public void setVoteStatus(String voteStatus) {
		this.voteStatus = voteStatus;
	}

}
