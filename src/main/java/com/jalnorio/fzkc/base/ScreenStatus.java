/*
 * String codes marking where the user came from in navigation. A nested screen's code is its
 * parent's code plus a dash and a step number, so 2-1-1 sits under 2-1, which sits under 2.
 */
package com.jalnorio.fzkc.base;

/**
 * <p>记录界面跳转的路线
 * 
 * <p>课程列表页   1
 * <p>课程详情页   2
 * <p>课程详情页 - 课堂页   2-1
 * <p>课程详情页 - 课堂页 - 课堂页课件详情页 2-1-1
 * <p>课程详情页 - 作业页   3
 * <p>课程详情页 - 留言页   4
 * <p>课程详情页 - 答疑页   5
 * <p>课程详情页 - 笔记页   6
 * 
 * <p>其他      7

*/
public final class ScreenStatus {

	/**
	 * Codes are strings, so compare them with equals, not ==.
	 */
	public static final String COURSEDETAIL = "2";
	public static final String LISTPAGE = "1";
	public static final String NONE = "7";
	public static final String COURSE_DETAIL_HOMEWORK = "3";
	public static final String COURSE_DETAIL_DISCUSS = "4";
	public static final String COURSE_DETAIL_QUESTION = "5";
	public static final String COURSE_DETAIL_NOTE = "6";

	// 从课堂往下进入练习，预习或作业
	public static final String COURSE_DETAIL_TIMETABLE_CLASS_BEFORE = "2-1";
	public static final String COURSE_DETAIL_TIMETABLE_CLASS_BEFORE_CORSEWAREDETAIL = "2-1-1";
	/**
	 * The 2-2 and 2-3 branches mirror 2-1, each with a courseware detail code ending in -1.
	 */
	public static final String COURSE_DETAIL_TIMETABLE_CLASS_MIDDLE_COURSEWAREDETAIL = "2-2-1";
	public static final String COURSE_DETAIL_TIMETABLE_CLASS_MIDDLE = "2-2";
	public static final String COURSE_DETAIL_TIMETABLE_CLASS_AFTER = "2-3";
	public static final String COURSE_DETAIL_TIMETABLE_CLASS_AFTER_COURSEWAREDETAIL = "2-3-1";

}
