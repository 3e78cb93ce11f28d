// Stand-in for xUtils 2's HttpException (not served by any registry): HTTP status (0 if none) + message/cause.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;
    private final int exceptionCode;

    public HttpException(String msg, Throwable cause) {
        super(msg, cause);
        exceptionCode = 0;
    }

    public HttpException(int code, String msg) {
        super(msg);
        exceptionCode = code;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
