/*
 * A plain mutable holder: the constructor sets its three public fields, which are read and may be
 * changed directly.
 */
package com.jalmelio.share.pojo;

/**
 * One channel of the share grid: its label, icon and the channel type the click listener routes by.
 */
public class ShareItemData {

    public String name;

    public int iconResId;

    public int channelType;

    public ShareItemData(String name, int iconResId, int channelType) {
        this.name = name;
        this.iconResId = iconResId;
        this.channelType = channelType;
    }
}
