/*
 * Holds one schedule slot: date, duty-time code, duty-time label and limit count. It is a
 * Parcelable so a slot can be passed between Android components. writeToParcel writes the four
 * strings, and CREATOR rebuilds an instance by reading them back in the same order through the
 * no-argument constructor.
 */
package com.sellalor.kangmeihospital.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ScheduleInfo implements Parcelable {
	private String regdate;// 日期
	private String dutytimecode;// 上午下午的代码
	private String dutytime;// 上午或下午
	private String limitcount;// 限号数

	/**
	 * Reads regdate, dutytimecode, dutytime and limitcount in the exact order writeToParcel writes
	 * them. If a field is added or reordered on only one side, the values land in the wrong fields
	 * without any error.
	 */
	public static final Parcelable.Creator<ScheduleInfo> CREATOR = new Creator<ScheduleInfo>() {

		@Override
		public ScheduleInfo createFromParcel(Parcel source) {
			ScheduleInfo scheduleInfo = new ScheduleInfo();
			scheduleInfo.regdate = source.readString();
			scheduleInfo.dutytimecode = source.readString();
			scheduleInfo.dutytime = source.readString();
			scheduleInfo.limitcount = source.readString();
			return scheduleInfo;
		}

		@Override
		public ScheduleInfo[] newArray(int size) {
			return new ScheduleInfo[size];
		}
	};

	/**
	 * Used by CREATOR, which fills the fields straight after construction.
	 */
	public ScheduleInfo() {

	}

	public ScheduleInfo(String regdate, String dutytimecode, String dutytime,
			String limitcount) {
		super();
		this.regdate = regdate;
		this.dutytimecode = dutytimecode;
		this.dutytime = dutytime;
		this.limitcount = limitcount;
	}

	public String getRegdate() {
		return regdate;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	public String getDutytimecode() {
		return dutytimecode;
	}

	public void setDutytimecode(String dutytimecode) {
		this.dutytimecode = dutytimecode;
	}

	public String getDutytime() {
		return dutytime;
	}

	public void setDutytime(String dutytime) {
		this.dutytime = dutytime;
	}

	public String getLimitcount() {
		return limitcount;
	}

	public void setLimitcount(String limitcount) {
		this.limitcount = limitcount;
	}

	@Override
	public String toString() {
		return "ScheduleInfo [regdate=" + regdate + ", dutytimecode="
				+ dutytimecode + ", dutytime=" + dutytime + ", limitcount="
				+ limitcount + "]";
	}

	/**
	 * Returns 0 because only strings are written and no file descriptors are involved.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The flags argument is ignored; the same four strings are written whatever it holds.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(regdate);
		dest.writeString(dutytimecode);
		dest.writeString(dutytime);
		dest.writeString(limitcount);
	}

}
