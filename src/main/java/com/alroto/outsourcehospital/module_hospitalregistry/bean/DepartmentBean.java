/*
 * Department record read from JSON through the @SerializedName keys and passed between Android
 * components as a Parcelable. writeToParcel and CREATOR must keep the same field order: id, name,
 * portrait, then parent id.
 */
package com.alroto.outsourcehospital.module_hospitalregistry.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DepartmentBean implements Parcelable {
    /**
     * The JSON key hisDeptId maps to this field. Renaming the Java field is harmless, but changing
     * the annotation value breaks reading that key.
     */
    @SerializedName("hisDeptId")
    private String departID;
    @SerializedName("deptName")
    private String departName;
    @SerializedName("parentId")
    private String parentId;
    @SerializedName("portait")
    private String portait;

    public DepartmentBean() {
    }

    /**
     * Leaves parentId null; CREATOR sets it separately after construction.
     */
    public DepartmentBean(String departID, String departName, String portait) {
        this.departID = departID;
        this.departName = departName;
        this.portait = portait;
    }

    public String getPortait() {
        return portait;
    }

    public void setPortait(String portait) {
        this.portait = portait;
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
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public String toString() {
        return "Department [departID=" + departID + ", departName=" + departName + ",portait=" + portait + ", parentId=" + parentId + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.departID);
        dest.writeString(this.departName);
        dest.writeString(this.portait);
        dest.writeString(this.parentId);
    }

    public static final Creator<DepartmentBean> CREATOR = new Creator<DepartmentBean>() {
        @Override
        public DepartmentBean[] newArray(int size) {
            return new DepartmentBean[size];
        }

        @Override
        public DepartmentBean createFromParcel(Parcel source) {
            // Java evaluates the three readString() arguments left to right, so they consume
            // departID, departName and portait in write order. The fourth read then fills
            // parentId.
            DepartmentBean bean = new DepartmentBean(source.readString(), source.readString(), source.readString());
            bean.parentId = source.readString();
            return bean;
        }
    };
}
