/*
 * Plain Serializable holder of five strings with one getter and setter each. Nothing is validated,
 * so every field stays null until its setter is called.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;

/**
 * Being Serializable lets an instance travel whole inside an Intent or Bundle extra.
 */
public class ClassInfo implements Serializable{

	private String uniqueId;
	private String stageName;
	private String underCircle;
	private String className;
	private String classstagecircleName;
	
	public String getUniqueId() {
		return uniqueId;
	}
	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}
	public String getStageName() {
		return stageName;
	}
	public void setStageName(String stageName) {
		this.stageName = stageName;
	}
	public String getUnderCircle() {
		return underCircle;
	}
	public void setUnderCircle(String underCircle) {
		this.underCircle = underCircle;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getClassstagecircleName() {
		return classstagecircleName;
	}
	public void setClassstagecircleName(String classstagecircleName) {
		this.classstagecircleName = classstagecircleName;
	}

	
}
