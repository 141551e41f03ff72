/*
 * Holds one page of the health article list as parsed by Gson. The items sit under the JSON key
 * Data, and each item's fields are mapped from the server's capitalised keys through
 * SerializedName. formatDate has no key; the list adapter fills it in for display.
 */
package com.alroto.outsourcehospital.healthinfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 健康资讯列表
 */
public class HealthInformationBean implements Serializable {
    public List<HealthInfoItem> Data;

    public class HealthInfoItem implements Serializable {
        //id
        @SerializedName("ID")
        public String id;
        //标题
        @SerializedName("Title")
        public String title;
        //封面图片地址
        @SerializedName("MainImage")
        public String imageUrl;
        //阅读数
        @SerializedName("ReadingQuantity")
        public String readingQuantity = "0";
        //文章详情网页地址
        @SerializedName("URL")
        public String url = "";
        //日期
        @SerializedName("LastModifiedTime")
        public String lastModifiedTime;
        //格式后的日期
        public String formatDate;
    }
}
