/*
 * Unchecked exception carrying an API result code alongside the message text.
 */
package com.alroto.basenet;

/*
*描述:  接口错误异常
*/
public class ApiException extends RuntimeException{

    private int mErrorCode;

    public ApiException(int code, String msg) {
        super(msg);
        this.mErrorCode = code;
    }
}
