/*
 * Gson fills message from the getAppInfo answer; it is null when the field is absent.
 */
package com.selnoren.utils;

public class BaseResponseFlag {
    private String message;

    public String getMessage() {
        return message;
    }
}
