/*
 * Enumerates the client's error codes. Each pairs a six-digit code string with a fixed English
 * message, and exceptions are built from either the whole constant or its code with custom text.
 */
package com.cyvalix.kafka.client.common;

/**
 * 错误码ENUM
 *
 */
public enum CyvalixErrorCode {

    noconfig("100001", "config is not found,Please contact the administrator"),
    paramerror("100002", "param is error"),
    httperror("100003", "httperror"),
    subnameerror("100004", "subname is error"),
    filenotfound("100005", "properties file not found or no auth");
    private String code;

    private String message;

    private CyvalixErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }


}
