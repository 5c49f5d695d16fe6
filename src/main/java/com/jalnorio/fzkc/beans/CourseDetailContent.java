/*
 * Serializable holder for one course-content entry, read and written through getters and setters
 * with no logic. It can nest a Homework, a list of Resource entries and a list of ScormCourseItem
 * children, and carries a boolean isExpand that defaults to false. Numeric-looking values such as
 * masteryscore and maxtimeallowed are kept as raw strings and never parsed or checked here.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseDetailContent implements Serializable{
	/**
	 * All string fields start as null until set, so callers must null-check before comparing or
	 * parsing them.
	 */
	private String id;
	private String fkScormCourseId;
	private String type;
	private String title;
	private String launch;
	private String parameterstring;
	private String datafromlms;
	private String prerequisites;
	private String masteryscore;
	private String maxtimeallowed;
	private String timelimitaction;
	/**
	 * sequence and thelevel are boxed Longs and may be null; unboxing an unset one into a long
	 * throws NullPointerException.
	 */
	private Long sequence;
	private Long thelevel;
	private String itemId;
	private String waretype;
	private String note;
	private String flagactive;
	private String columnId;
	private String itemCode;
	/**
	 * statrDate and startDate are separate fields with separate accessors; setting one leaves the
	 * other unchanged.
	 */
	private String statrDate;
	private String fkParentId;
	private String location;
	private String startDate;
	private Homework homework;
	private ArrayList<Resource> resourceList;
	private ArrayList<ScormCourseItem> scormItemList;
	/**
	 * Its accessors are isExpand and setExpand, which JavaBeans tools read as a property named
	 * expand.
	 */
	private boolean isExpand;
	
	
	
	
	/**
	 * Returns the stored list itself, not a copy, so changes made through it change this entry.
	 */
	public ArrayList<Resource> getResourceList() {
		return resourceList;
	}
	public void setResourceList(ArrayList<Resource> resourceList) {
		this.resourceList = resourceList;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getFkScormCourseId() {
		return fkScormCourseId;
	}
	public void setFkScormCourseId(String fkScormCourseId) {
		this.fkScormCourseId = fkScormCourseId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLaunch() {
		return launch;
	}
	public void setLaunch(String launch) {
		this.launch = launch;
	}
	public String getParameterstring() {
		return parameterstring;
	}
	public void setParameterstring(String parameterstring) {
		this.parameterstring = parameterstring;
	}
	public String getDatafromlms() {
		return datafromlms;
	}
	public void setDatafromlms(String datafromlms) {
		this.datafromlms = datafromlms;
	}
	public String getPrerequisites() {
		return prerequisites;
	}
	public void setPrerequisites(String prerequisites) {
		this.prerequisites = prerequisites;
	}
	public String getMasteryscore() {
		return masteryscore;
	}
	public void setMasteryscore(String masteryscore) {
		this.masteryscore = masteryscore;
	}
	public String getMaxtimeallowed() {
		return maxtimeallowed;
	}
	public void setMaxtimeallowed(String maxtimeallowed) {
		this.maxtimeallowed = maxtimeallowed;
	}
	public String getTimelimitaction() {
		return timelimitaction;
	}
	public void setTimelimitaction(String timelimitaction) {
		this.timelimitaction = timelimitaction;
	}
	public Long getSequence() {
		return sequence;
	}
	public void setSequence(Long sequence) {
		this.sequence = sequence;
	}
	public Long getThelevel() {
		return thelevel;
	}
	public void setThelevel(Long thelevel) {
		this.thelevel = thelevel;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getWaretype() {
		return waretype;
	}
	public void setWaretype(String waretype) {
		this.waretype = waretype;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getFlagactive() {
		return flagactive;
	}
	public void setFlagactive(String flagactive) {
		this.flagactive = flagactive;
	}
	public String getColumnId() {
		return columnId;
	}
	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}
	public String getItemCode() {
		return itemCode;
	}
	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}
	public String getStatrDate() {
		return statrDate;
	}
	public void setStatrDate(String statrDate) {
		this.statrDate = statrDate;
	}
	public String getFkParentId() {
		return fkParentId;
	}
	public void setFkParentId(String fkParentId) {
		this.fkParentId = fkParentId;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public Homework getHomework() {
		return homework;
	}
	public void setHomework(Homework homework) {
		this.homework = homework;
	}
	
	/**
	 * Like getResourceList, hands back the stored list, which is null until setScormItemList runs.
	 */
	public ArrayList<ScormCourseItem> getScormItemList() {
		return scormItemList;
	}
	public void setScormItemList(ArrayList<ScormCourseItem> scormItemList) {
		this.scormItemList = scormItemList;
	}
	public boolean isExpand() {
		return isExpand;
	}
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}
	
	/**
	 * Non-static inner class, so each Resource keeps a reference to its enclosing
	 * CourseDetailContent and is built with outer.new Resource(). Serializing a Resource also
	 * writes that whole enclosing entry.
	 */
	public class Resource implements Serializable {
		private String videoJpg;
		private String videoTime;
		/**
		 * size is a boxed Long and may be null; videoTime is a string, so any duration arithmetic
		 * needs parsing first.
		 */
		private Long size;
		
		
		public String getVideoJpg() {
			return videoJpg;
		}
		public void setVideoJpg(String videoJpg) {
			this.videoJpg = videoJpg;
		}
		public String getVideoTime() {
			return videoTime;
		}
		public void setVideoTime(String videoTime) {
			this.videoTime = videoTime;
		}
		public Long getSize() {
			return size;
		}
		public void setSize(Long size) {
			this.size = size;
		}
		
	}
}
