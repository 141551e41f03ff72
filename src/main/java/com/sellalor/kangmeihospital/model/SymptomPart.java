/*
 * Pairs a name and bodyId with two drawable ints; the constructor sets all four and only getters
 * follow, so a part never changes after it is built.
 */
package com.sellalor.kangmeihospital.model;

/**
 * 智能导诊的身体部位：名称、未选中和选中的图标
 */
public class SymptomPart {
	private String name;
	private int upDrawable;
	private int downDrawable;
	private String bodyId;

	public SymptomPart(String name, int upDrawable, int downDrawable, String bodyId) {
		this.name = name;
		this.upDrawable = upDrawable;
		this.downDrawable = downDrawable;
		this.bodyId = bodyId;
	}

	public String getName() {
		return name;
	}

	public int getUpDrawable() {
		return upDrawable;
	}

	public int getDownDrawable() {
		return downDrawable;
	}

	public String getBodyId() {
		return bodyId;
	}
}
