// Stand-in for OkGo 3.x's exception.HttpException (not served): a small replacement, the error
// handed to onError when the server answers 404 or 5xx.
package com.lzy.okgo.exception;

public class HttpException extends RuntimeException {
    public HttpException(String message) {
        super(message);
    }
}
