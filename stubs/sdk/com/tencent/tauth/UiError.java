/*
 * STAND-IN for the Tencent QQ SDK's error value (com.tencent.tauth.UiError); see Tencent.
 */
package com.tencent.tauth;

/**
 * Has no errorDetail, unlike the SDK's UiError.
 */
public class UiError {

    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
