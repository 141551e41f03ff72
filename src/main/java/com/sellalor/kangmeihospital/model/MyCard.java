/*
 * Plain holder of a card's ID, name and number, filled by direct assignment.
 */
package com.sellalor.kangmeihospital.model;

public class MyCard {
	public String mID;
	public String mName;
	public String mNumber;
	@Override
	public String toString() {
		return "MyCard [mID=" + mID + ", mName=" + mName + ", mNumber="
				+ mNumber + "]";
	}
	
}
