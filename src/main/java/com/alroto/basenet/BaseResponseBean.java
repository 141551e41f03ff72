/*
 * Gson target for the server's standard reply, with the payload typed by T. Code 0 is success; any
 * other code, the token-timeout code 10006 included, makes isCodeInvalid true.
 */
package com.alroto.basenet;

import com.google.gson.annotations.SerializedName;

/*
*描述:  接口返回的统一结构 {"resultCode":0,"msg":"...","resultData":...}
*/
public class BaseResponseBean<T> {

    private static final int SUCCESS = 0;
    private static final int TOKEN_TIME_OUT = 10006;

    @SerializedName("resultCode")
    private int resultCode;

    @SerializedName("msg")
    private String resultMessage;

    @SerializedName("resultData")
    public T data;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public boolean isTokenTimeOut() {
        return resultCode == TOKEN_TIME_OUT;
    }

    public boolean isCodeInvalid() {
        return resultCode != SUCCESS;
    }
}
