/*
 * Holds one medication-guide item: its IDs, name, question, and separate prop and value strings
 * for the yes and no answers. Values are set through the eight-argument constructor or the
 * setters.
 */
package com.sellalor.kangmeihospital.model;

/**
 * 有关用药指南的实体类
 * 
 */
public class TreatGuide {
	/**
	 * Not set by either constructor; it stays 0 until setId is called.
	 */
	private int id;
	
	private String item_id;
	private String item_name;
	private String yes_prop;
	private String yes_value;
	private String no_prop;
	private String no_value;
	private String body_id;
	private String item_question;
	
	public TreatGuide(){
		
	}
	
	/**
	 * Sets every field except id. All eight parameters are strings, so the compiler cannot catch
	 * arguments passed in the wrong order.
	 */
	public TreatGuide(String item_id, String item_name, String yes_prop,
					String yes_value, String no_prop, String no_value,
					String body_id, String item_question) {
		super();
		
		this.item_id = item_id;
		this.item_name = item_name;
		this.yes_prop = yes_prop;
		this.yes_value = yes_value;
		this.no_prop = no_prop;
		this.no_value = no_value;
		this.body_id = body_id;
		this.item_question = item_question;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public String getYes_prop() {
		return yes_prop;
	}

	public void setYes_prop(String yes_prop) {
		this.yes_prop = yes_prop;
	}

	public String getYes_value() {
		return yes_value;
	}

	public void setYes_value(String yes_value) {
		this.yes_value = yes_value;
	}

	public String getNo_prop() {
		return no_prop;
	}

	public void setNo_prop(String no_prop) {
		this.no_prop = no_prop;
	}

	public String getNo_value() {
		return no_value;
	}

	public void setNo_value(String no_value) {
		this.no_value = no_value;
	}

	public String getBody_id() {
		return body_id;
	}

	public void setBody_id(String body_id) {
		this.body_id = body_id;
	}

	public String getItem_question() {
		return item_question;
	}

	public void setItem_question(String item_question) {
		this.item_question = item_question;
	}

	

	
	
	
}
