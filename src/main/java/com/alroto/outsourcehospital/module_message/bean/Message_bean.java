/*
 * Plain message record with public string fields. The lower-case getters return title, contentUrl
 * and msgCount, and isRead(String) sets the read flag.
 */
package com.alroto.outsourcehospital.module_message.bean;

/**
 * 消息：列表中的一条（type "0" 公共消息, "10" 挂号, "20" 待缴费, "30" 报告），也承载未读数量 msgCount
 */
public class Message_bean {
    public String type;
    public String messageId;
    public String title;
    public String contentUrl;
    public String createTime;
    public String isRead;
    public String msgCount;

    public String gettitle() {
        return title;
    }

    public String getcontentUrl() {
        return contentUrl;
    }

    public String getmsgCount() {
        return msgCount;
    }

    public void isRead(String isRead) {
        this.isRead = isRead;
    }
}
