// Stand-in for xUtils 2 (com.lidroid.xutils), written from this app's callers: the checked
// exception thrown by DbUtils when sqlite fails.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
