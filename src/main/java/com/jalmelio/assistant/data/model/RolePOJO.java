/*
 * Plain holder for a data string and its sign, which toString prints together.
 */
package com.jalmelio.assistant.data.model;

public class RolePOJO {
    public String data;
    public String sign;

    @Override
    public String toString() {
        return "data = " + data + ", sign = " + sign ;
    }
}
