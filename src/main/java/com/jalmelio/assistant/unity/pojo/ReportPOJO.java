/*
 * Holds an event id, an mDictValues string and an int value, and does not extend AbsPOJO.
 */
package com.jalmelio.assistant.unity.pojo;

/**
 * Action report POJO
 */
public class ReportPOJO {

    public String eventid;
    public String mDictValues;
    public int value;

}
