/*
 * Unchecked exception that carries the server's result code with its message, thrown when a
 * response reports a non-success code.
 */
package com.jalmelio.assistant.data.api;

import android.text.TextUtils;

public class ApiException extends RuntimeException {

    private int code;
    private String message;

    public ApiException(int resultCode, String msg) {
        super(msg);
        this.code = resultCode;
    }

    @Override
    public String getMessage() {
        return TextUtils.isEmpty(message) ? super.getMessage() : message;
    }
}
