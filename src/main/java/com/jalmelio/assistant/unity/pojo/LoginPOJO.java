/*
 * Wraps an auth state string that is set only through the constructor.
 */
package com.jalmelio.assistant.unity.pojo;

/**
 * Login POJO
 */
public class LoginPOJO extends AbsPOJO {

    private String authState;

    public LoginPOJO(String state) {
        authState = state;
    }
}
