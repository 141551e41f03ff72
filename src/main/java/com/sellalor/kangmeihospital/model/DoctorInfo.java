/*
 * Carries one doctor's ids, name, title, department, colStat and schedule list, and can cross
 * Android component boundaries as a Parcelable. writeToParcel writes the eight strings, then the
 * ScheduleInfo list as a typed list, then open as an int. CREATOR reads them back in exactly that
 * order into an object made by the no-argument constructor. Because open travels with the object,
 * a restored doctor keeps whether its schedule was expanded.
 */
package com.sellalor.kangmeihospital.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 挂号医生：医生信息和排班
 */
public class DoctorInfo implements Parcelable {
	private String docId;
	private String docName;
	private String title;
	private String titleCode;
	private String docImg;
	private String deptId;
	private String deptName;
	private String colStat;// "Y"为已收藏
	private List<ScheduleInfo> scheduleInfos;
	private boolean open;// 排班是否展开

	/**
	 * Fields are read by position, so adding, removing or reordering one here without the same
	 * change in writeToParcel shifts every later value into the wrong field.
	 */
	public static final Parcelable.Creator<DoctorInfo> CREATOR = new Creator<DoctorInfo>() {

		@Override
		public DoctorInfo createFromParcel(Parcel source) {
			DoctorInfo doctorInfo = new DoctorInfo();
			doctorInfo.docId = source.readString();
			doctorInfo.docName = source.readString();
			doctorInfo.title = source.readString();
			doctorInfo.titleCode = source.readString();
			doctorInfo.docImg = source.readString();
			doctorInfo.deptId = source.readString();
			doctorInfo.deptName = source.readString();
			doctorInfo.colStat = source.readString();
			// readTypedList fills the list it is handed rather than returning one, so an empty
			// list must exist before the call.
			doctorInfo.scheduleInfos = new ArrayList<ScheduleInfo>();
			source.readTypedList(doctorInfo.scheduleInfos, ScheduleInfo.CREATOR);
			// Mirrors the 1 or 0 written for open; any other int would read as false.
			doctorInfo.open = source.readInt() == 1;
			return doctorInfo;
		}

		@Override
		public DoctorInfo[] newArray(int size) {
			return new DoctorInfo[size];
		}
	};

	public DoctorInfo() {
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleCode(String titleCode) {
		this.titleCode = titleCode;
	}

	public String getDocImg() {
		return docImg;
	}

	public void setDocImg(String docImg) {
		this.docImg = docImg;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getColStat() {
		return colStat;
	}

	public void setColStat(String colStat) {
		this.colStat = colStat;
	}

	public List<ScheduleInfo> getScheduleInfos() {
		return scheduleInfos;
	}

	public void setScheduleInfos(List<ScheduleInfo> scheduleInfos) {
		this.scheduleInfos = scheduleInfos;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(docId);
		dest.writeString(docName);
		dest.writeString(title);
		dest.writeString(titleCode);
		dest.writeString(docImg);
		dest.writeString(deptId);
		dest.writeString(deptName);
		dest.writeString(colStat);
		// Each ScheduleInfo writes itself here and is rebuilt through ScheduleInfo.CREATOR on the
		// reading side.
		dest.writeTypedList(scheduleInfos);
		dest.writeInt(open ? 1 : 0);
	}
}
