/*
 * A serializable data holder for one homework or exam assignment as a teacher sees it, with
 * course, class, grade, chapter and section, timing, score and status values. Every field is
 * private and is read or written only through a getter/setter pair that stores or returns the
 * value unchanged, with no checks or conversions. Nearly all values are kept as plain strings,
 * including the times and the duration, so any parsing or comparison of them is left to the
 * callers.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the serialized form's version is computed from the class
 * structure and changes whenever its fields change.
 */
public class TeacherHomework implements Serializable {
	private String course_Id;//课程id
	private String end_time;//结束时间
	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	/**
	 * This field is declared after its accessors. In Java that has no effect on behaviour, so
	 * field order in the class body carries no meaning.
	 */
	private String user_name;//教师姓名
	private String item_id;//试题id
	private String  class_id;//班级id
	/**
	 * Kept as a string next to begin_time and end_time. Any comparison to decide whether the
	 * assignment has started or ended has to parse all three values first.
	 */
	private String currentTime;//系统时间
	private String section_title;
	private String begin_time;//开始时间
	private String grade_name;
	/**
	 * This is a boxed Long, so it is null until set. Code that unboxes it or compares it with ==,
	 * for example against 1, can throw a NullPointerException or compare object references.
	 */
	private  Long type;//0未开始，1进行中，2已批阅
	/**
	 * Also a boxed Long, so an unset score reads as null rather than 0.
	 */
	private  Long  total_Score;//总分
	private String chapter_title;
	private String class_name;//班级名称
	/**
	 * This field is separate from section_title and has its own getter and setter. Setting one
	 * never changes the other, so a caller must read the same one that was filled in.
	 */
	private String sectionTitle;
    private String grade_Id;
	private String title;//试题标题
	private String examination_arrangement_id;//考试编号
	private String eastatus;//考试状态
	private String item_type;//作业类型
	private String subject_name;//专题名称
	/**
	 * The duration is stored as text with no unit attached. A caller must convert it before doing
	 * any arithmetic with it.
	 */
	private String  limit_Time;//时长
	private String subject_id;

	public String getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(String subject_id) {
		this.subject_id = subject_id;
	}

	public String getCourse_Id() {
		return course_Id;
	}

	public void setCourse_Id(String course_Id) {
		this.course_Id = course_Id;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public String getSection_title() {
		return section_title;
	}

	public void setSection_title(String section_title) {
		this.section_title = section_title;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getGrade_name() {
		return grade_name;
	}

	public void setGrade_name(String grade_name) {
		this.grade_name = grade_name;
	}

	public Long getTotal_Score() {
		return total_Score;
	}

	public void setTotal_Score(Long total_Score) {
		this.total_Score = total_Score;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public String getChapter_title() {
		return chapter_title;
	}

	public void setChapter_title(String chapter_title) {
		this.chapter_title = chapter_title;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getGrade_Id() {
		return grade_Id;
	}

	public void setGrade_Id(String grade_Id) {
		this.grade_Id = grade_Id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getExamination_arrangement_id() {
		return examination_arrangement_id;
	}

	public void setExamination_arrangement_id(String examination_arrangement_id) {
		this.examination_arrangement_id = examination_arrangement_id;
	}

	public String getEastatus() {
		return eastatus;
	}

	public void setEastatus(String eastatus) {
		this.eastatus = eastatus;
	}

	public String getItem_type() {
		return item_type;
	}

	public void setItem_type(String item_type) {
		this.item_type = item_type;
	}

	public String getSubject_name() {
		return subject_name;
	}

	public void setSubject_name(String subject_name) {
		this.subject_name = subject_name;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}

	public String getLimit_Time() {
		return limit_Time;
	}

	public void setLimit_Time(String limit_Time) {
		this.limit_Time = limit_Time;
	}

}
