/*
 * Serializable schedule data for one doctor: doctor and department fields plus a list of
 * ScheduDate days, each holding a list of ScheduDetail time slots.
 */
package com.alroto.outsourcehospital.module_hospitalregistry.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：出诊信息 集合 的Bean类
 */
public class ScheduDateBean implements Serializable {

    public String isStore;
    public String deptName;
    public String docName;
    public String title;
    public String specialist;
    public String docDesc;
    public String hisDeptId;
    public String hisDocId;
    public String docId;

    public ArrayList<ScheduDate> scheduDate = new ArrayList<>();

    /**
     * Non-static inner class, so each instance holds a hidden reference to its enclosing
     * ScheduDateBean and is created as bean.new ScheduDate(). Serializing it also serializes that
     * outer bean, which works because the outer class is Serializable too.
     */
    public class ScheduDate implements Serializable {
        public String scheduleDate;
        public String scheduleDateCode;
        public String regLeftNum;
        public String regNum;

        /**
         * Unlike scheduDate, this list is not initialized, so it is null until assigned.
         */
        public ArrayList<ScheduDetail> scheduDetail;

        public class ScheduDetail implements Serializable {
            public String scheduleId;
            public String scheduleDate;
            public String startTime;
            public String endTime;
            public String timeRange;
            public String dutyCode;
            public String regLeftNum;
            public String regMoney;
            public String regNum;
            public String isReg;

        }
    }
}
