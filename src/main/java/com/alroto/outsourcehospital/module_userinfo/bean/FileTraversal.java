/*
 * Carries one folder name and the list of image paths found in it through a Parcel. writeToParcel
 * writes the name and then the list, and CREATOR reads them back in that same order, so the two
 * sides must stay in step.
 */
package com.alroto.outsourcehospital.module_userinfo.bean;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ParcelCreator")
public class FileTraversal implements Parcelable {
	public String filename;
	public List<String> filecontent = new ArrayList<String>();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filename);
		dest.writeList(filecontent);
	}

	public static final Creator<FileTraversal> CREATOR = new Creator<FileTraversal>() {
		@Override
		public FileTraversal[] newArray(int size) {
			return null;
		}

		@Override
		public FileTraversal createFromParcel(Parcel p) {
			FileTraversal f = new FileTraversal();
			f.filename = p.readString();
			// The list is read back with this class's loader. It must follow readString because
			// the parcel holds the name first.
			f.filecontent = p.readArrayList(FileTraversal.class.getClassLoader());
			return f;
		}
	};
}
