/*
 * Response wrapper for a doctor lookup: a message, a result code and a list of ResultDataBean
 * entries. Each entry describes one doctor with department, fee and title, plus a list of schedule
 * days. ResultDataBean is Parcelable, so a single doctor can be handed to another component, while
 * the outer wrapper and ScheduleDateTotalBean are plain holders. Every value, including the fee
 * and the flag isHasReg, is stored as a String, so callers parse them themselves.
 */
package com.alroto.outsourcehospital.module_hospitalregistry.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述: 根据医生查号源
 */

public class NewDoctorInfoBean {

    /**
     * msg : ???
     * resultCode : 0
     * resultData : [{"deptName":"耳鼻喉科","regMoney":"4.65","specialist":"","docDesc":"     ","isHasReg":"1","docId":"014217e738c04095b0a76e9e059345ac","deptId":"68399c85f7874810b4ce0d77653a31cd","hisDocId":"76096","portait":"57a7d8f723f77.jpg","title":"副主任医师","scheduleDateTotal":[{"scheduleDate":"20170911","scheduleWeek":"星期一"},{"scheduleDate":"20170912","scheduleWeek":"星期二"},{"scheduleDate":"20170913","scheduleWeek":"星期三"},{"scheduleDate":"20170914","scheduleWeek":"星期四"},{"scheduleDate":"20170915","scheduleWeek":"星期五"},{"scheduleDate":"20170916","scheduleWeek":"星期六"}]}]
     */

    private String msg;
    /**
     * Kept as a String, so compare it with equals rather than == when checking the code.
     */
    private String resultCode;
    /**
     * Has no initializer, so it stays null until setResultData is called; check it before
     * iterating.
     */
    private List<ResultDataBean> resultData;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public List<ResultDataBean> getResultData() {
        return resultData;
    }

    public void setResultData(List<ResultDataBean> resultData) {
        this.resultData = resultData;
    }

    /**
     * Parcelable in constructor form: the protected Parcel constructor and writeToParcel must read
     * and write the same eleven strings in the same order.
     */
    public static class ResultDataBean implements Parcelable {
        /**
         * deptName : 耳鼻喉科
         * docName :
         * regMoney : 4.65
         * specialist :
         * docDesc :
         * isHasReg : 1
         * docId : 014217e738c04095b0a76e9e059345ac
         * deptId : 68399c85f7874810b4ce0d77653a31cd
         * hisDocId : 76096
         * portait : 57a7d8f723f77.jpg
         * title : 副主任医师
         * scheduleDateTotal : [{"scheduleDate":"20170911","scheduleWeek":"星期一"},{"scheduleDate":"20170912","scheduleWeek":"星期二"},{"scheduleDate":"20170913","scheduleWeek":"星期三"},{"scheduleDate":"20170914","scheduleWeek":"星期四"},{"scheduleDate":"20170915","scheduleWeek":"星期五"},{"scheduleDate":"20170916","scheduleWeek":"星期六"}]
         */

        private String deptName;
        private String docName;
        /**
         * Fee text as received, for example 4.65 in the sample above; it is not parsed into a
         * number here.
         */
        private String regMoney;
        private String specialist;
        private String docDesc;
        private String isHasReg;
        private String docId;
        private String deptId;
        private String hisDocId;
        private String portait;
        private String title;
        /**
         * Starts as an empty list so a bean built without schedules can be iterated directly.
         * setScheduleDateTotal can still replace it with null.
         */
        private List<ScheduleDateTotalBean> scheduleDateTotal = new ArrayList<>();

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getDocName() {
            return docName;
        }

        public void setDocName(String docName) {
            this.docName = docName;
        }

        public String getRegMoney() {
            return regMoney;
        }

        public void setRegMoney(String regMoney) {
            this.regMoney = regMoney;
        }

        public String getSpecialist() {
            return specialist;
        }

        public void setSpecialist(String specialist) {
            this.specialist = specialist;
        }

        public String getDocDesc() {
            return docDesc;
        }

        public void setDocDesc(String docDesc) {
            this.docDesc = docDesc;
        }

        public String getIsHasReg() {
            return isHasReg;
        }

        public void setIsHasReg(String isHasReg) {
            this.isHasReg = isHasReg;
        }

        public String getDocId() {
            return docId;
        }

        public void setDocId(String docId) {
            this.docId = docId;
        }

        public String getDeptId() {
            return deptId;
        }

        public void setDeptId(String deptId) {
            this.deptId = deptId;
        }

        public String getHisDocId() {
            return hisDocId;
        }

        public void setHisDocId(String hisDocId) {
            this.hisDocId = hisDocId;
        }

        public String getPortait() {
            return portait;
        }

        public void setPortait(String portait) {
            this.portait = portait;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Returns the live list, not a copy, so adding or removing entries changes this bean.
         */
        public List<ScheduleDateTotalBean> getScheduleDateTotal() {
            return scheduleDateTotal;
        }

        /**
         * Replaces the list reference itself; passing null makes getScheduleDateTotal return null.
         */
        public void setScheduleDateTotal(List<ScheduleDateTotalBean> scheduleDateTotal) {
            this.scheduleDateTotal = scheduleDateTotal;
        }

        /**
         * Reads the eleven strings in writeToParcel's order. scheduleDateTotal is not part of the
         * parcel, so a bean rebuilt here keeps the empty list from its field initializer, which
         * runs before this body.
         */
        protected ResultDataBean(Parcel in) {
            deptName = in.readString();
            docName = in.readString();
            regMoney = in.readString();
            specialist = in.readString();
            docDesc = in.readString();
            isHasReg = in.readString();
            docId = in.readString();
            deptId = in.readString();
            hisDocId = in.readString();
            portait = in.readString();
            title = in.readString();
        }

        /**
         * Used by Parcel and Bundle to rebuild beans. createFromParcel delegates to the Parcel
         * constructor, and newArray only allocates an empty array of the requested size.
         */
        public static final Creator<ResultDataBean> CREATOR = new Creator<ResultDataBean>() {
            @Override
            public ResultDataBean createFromParcel(Parcel in) {
                return new ResultDataBean(in);
            }

            @Override
            public ResultDataBean[] newArray(int size) {
                return new ResultDataBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(deptName);
            parcel.writeString(docName);
            parcel.writeString(regMoney);
            parcel.writeString(specialist);
            parcel.writeString(docDesc);
            parcel.writeString(isHasReg);
            parcel.writeString(docId);
            parcel.writeString(deptId);
            parcel.writeString(hisDocId);
            parcel.writeString(portait);
            parcel.writeString(title);
        }

        /**
         * Plain holder for one schedule entry's date and weekday text. It is neither Parcelable
         * nor Serializable, so it cannot be written into a Parcel as is.
         */
        public static class ScheduleDateTotalBean {
            /**
             * scheduleDate : 20170911
             * scheduleWeek : 星期一
             */

            private String scheduleDate;
            private String scheduleWeek;

            public String getScheduleDate() {
                return scheduleDate;
            }

            public void setScheduleDate(String scheduleDate) {
                this.scheduleDate = scheduleDate;
            }

            public String getScheduleWeek() {
                return scheduleWeek;
            }

            public void setScheduleWeek(String scheduleWeek) {
                this.scheduleWeek = scheduleWeek;
            }
        }
    }
}
