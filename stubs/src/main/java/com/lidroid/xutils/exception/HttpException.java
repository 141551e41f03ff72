/* Stand-in for xUtils 2's HttpException (not served by any registry): a failed request (no connection, or HTTP status >= 300). */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
