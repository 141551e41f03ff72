/*
 * Holds a recommendation's ID, text and related departments; mDepart is null until assigned.
 */
package com.sellalor.kangmeihospital.model;

import java.util.List;

public class Recommend {
	public String mID;
	public String mContent;
	public List<String> mDepart;
}
