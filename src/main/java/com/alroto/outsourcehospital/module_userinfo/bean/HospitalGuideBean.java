/*
 * Holds one hospital's record as plain public fields that Gson fills. Coordinates sit in a nested
 * tree: coordinate leads to the Android entry, which holds one latitude/longitude pair per map
 * provider key. The @SerializedName values name the JSON keys that the Java field names differ
 * from.
 */
package com.alroto.outsourcehospital.module_userinfo.bean;

import com.google.gson.annotations.SerializedName;

public class HospitalGuideBean {
    public String createTime;
    public String name;
    public String code;
    public String zipCode;
    public String modifyId;
    public String modifyTime;
    public String cityCode;
    public String areaCode;
    public String spell;
    public String level;
    public String adress;
    public String imageUrl;
    public String hosconfigId;
    public String detail;
    public String hospitalId;
    public String netUrl;
    public String phone;
    public String modifyName;
    public String provinceCode;
    public Coordinate coordinate;

    public class AndroidCoordinate {
        @SerializedName("BaiduMap")
        public Lnglat baidu;
        @SerializedName("GaodeMap")
        public Lnglat gaode;
        @SerializedName("TenxunMap")
        public Lnglat tencent;
    }

    /**
     * Latitude and longitude are kept as strings, so callers must parse them before any numeric
     * use.
     */
    public class Lnglat {
        public String lat;
        public String lng;
    }

    public class Coordinate {
        @SerializedName("Android")
        public AndroidCoordinate androidCoordinate;
    }

}
