/*
 * Describes a department by ID, name and two lookup codes, and can be passed between Android
 * components as a Parcelable. writeToParcel writes the four strings, and CREATOR reads them back
 * into a fresh instance through the no-argument constructor.
 */
package com.sellalor.kangmeihospital.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Department implements Parcelable {
	private String departID;
	private String departName;
	private String PYCode;
	private String WBCode;
	
	/**
	 * Reads departID, departName, PYCode and WBCode in exactly the order writeToParcel writes
	 * them. Reordering either side without the other silently swaps field values, because parcels
	 * carry no field names.
	 */
	public static final Parcelable.Creator<Department> CREATOR = new Creator<Department>() {
		
		@Override
		public Department[] newArray(int size) {
			return new Department[size];
		}
		
		@Override
		public Department createFromParcel(Parcel source) {
			Department department = new Department();
			department.departID = source.readString();
			department.departName = source.readString();
			department.PYCode = source.readString();
			department.WBCode = source.readString();
			
			return department;
		}
	};

	public Department() {
		super();
	}

	public Department(String departID, String departName, String pYCode, String wBCode) {
		super();
		this.departID = departID;
		this.departName = departName;
		PYCode = pYCode;
		WBCode = wBCode;
	}

	public String getDepartID() {
		return departID;
	}

	public void setDepartID(String departID) {
		this.departID = departID;
	}

	public String getDepartName() {
		return departName;
	}

	public void setDepartName(String departName) {
		this.departName = departName;
	};

	public String getPYCode() {
		return PYCode;
	}

	public void setPYCode(String pYCode) {
		PYCode = pYCode;
	}

	public String getWBCode() {
		return WBCode;
	}

	public void setWBCode(String wBCode) {
		WBCode = wBCode;
	}

	@Override
	public String toString() {
		return "Department [departID=" + departID + ", departName="
				+ departName + ", PYCode=" + PYCode + ", WBCode=" + WBCode
				+ "]";
	}

	/**
	 * Returns 0 because the parcel holds only strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(departID);
		dest.writeString(departName);
		dest.writeString(PYCode);
		dest.writeString(WBCode);
	}
}
