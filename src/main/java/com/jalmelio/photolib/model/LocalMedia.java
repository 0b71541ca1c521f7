/*
 * Media entry made of a path and a timestamp, serializable and ordered so that sorting puts the
 * newest timestamp first.
 */
package com.jalmelio.photolib.model;

import java.io.Serializable;

public class LocalMedia implements Serializable,Comparable {

    @Override
    public int compareTo(Object o) {
        // A non-LocalMedia argument throws ClassCastException.
        return compareByTime((LocalMedia) o);
    }

    private String path;
    private long timestamp;

    public LocalMedia(String path){
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    /**
     * 按时间降序比较
     */
    public int compareByTime(LocalMedia media) {
        // Larger timestamps sort first: this 100 against other 200 gives 1, so this entry follows
        // the other.
        if (media.getTimestamp() - this.getTimestamp()  > 0) {
            return 1;
        } else if (media.getTimestamp() - this.getTimestamp() < 0) {
            return -1;
        } else {
            return 0;
        }
    }
}
