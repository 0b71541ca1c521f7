/*
 * Holds a list of log entries, each recording an action, a time and a result as strings.
 */
package com.jalmelio.assistant.unity.pojo;

import java.util.List;

/**
 * Log POJO
 */
public class LogPOJO extends AbsPOJO {

    public static class LogItem {
        public String action;
        public String time;
        public String result;
    }

    public List<LogItem> dataList;
}
