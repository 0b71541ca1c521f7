/*
 * Response envelope holding a status code, where 200 means success, a message and the payload.
 */
package com.jalmelio.assistant.data.entity;

public class ApiResultEntity<T> {
    public int code;
    public String message;
    public T data;
}
