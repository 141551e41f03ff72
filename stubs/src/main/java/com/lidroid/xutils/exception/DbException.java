/* Stand-in for xUtils 2's DbException (not served by any registry): a failed SQLite call of DbUtils. */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
