/*
 * Holds one analytics event plus the device snapshot attached when it is sent, and moves it
 * through two encodings: an Android Parcel for passing it inside an Intent, and UploadProto bytes
 * for upload and storage. Each encoding writes fields in a fixed order that its reader must mirror
 * exactly. Extras keep insertion order because they live in a LinkedHashMap, and that order
 * carries into both encodings.
 */
package com.jalmelio.sdk.statistics.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalmelio.sdk.statistics.proto.UploadProto;
import com.jalmelio.sdk.statistics.utils.StatLogger;
import com.jalmelio.sdk.statistics.utils.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * content of a event
 */
public class MxContent implements Parcelable {
    // EventContent part
    public String eventId;
    /**
     * Param pairs in insertion order; may be null on a freshly built instance, but the parcel
     * constructor and fromPbBytes always set a map.
     */
    public LinkedHashMap<String, String> extras;
    public long timestamp; // event time

    // DeviceInfo part
    public String netStatus; // NetStatus.name()
    public String deviceInfo;
    public String operator;
    public String appChannel;
    public String screenInfo;

    public MxContent() {

    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; extras arrive as a count
     * followed by key, value pairs, so {a=1, b=2} reads 2, "a", "1", "b", "2".
     */
    protected MxContent(Parcel in) {
        eventId = in.readString();

        int extrasSize = in.readInt();
        extras = new LinkedHashMap<String, String>();
        for (int i = 0; i < extrasSize; i++) {
            String key = in.readString();
            String value = in.readString();
            extras.put(key, value);
        }

        timestamp = in.readLong();
        netStatus = in.readString();
        deviceInfo = in.readString();
        operator = in.readString();
        appChannel = in.readString();
        screenInfo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventId);
        // Putting an empty map on this object when extras is null lets a count of 0 be written,
        // which the reader needs before it loops.
        if (extras == null) {
            extras = new LinkedHashMap<String, String>();
        }
        dest.writeInt(extras.size());

        for (Map.Entry<String, String> entry : extras.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }

        dest.writeLong(timestamp);
        dest.writeString(netStatus);
        dest.writeString(deviceInfo);
        dest.writeString(operator);
        dest.writeString(appChannel);
        dest.writeString(screenInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MxContent> CREATOR = new Creator<MxContent>() {
        @Override
        public MxContent createFromParcel(Parcel in) {
            return new MxContent(in);
        }

        @Override
        public MxContent[] newArray(int size) {
            return new MxContent[size];
        }
    };

    /**
     * Maps the device fields onto the proto's generic slots: category carries netStatus, label
     * deviceInfo, value operator, duration appChannel and extra screenInfo. fromPbBytes reverses
     * exactly this mapping, so the two must change together. Null strings become empty through
     * trimToEmpty.
     */
    public byte[] toPbBytes() {
        UploadProto.EventItem eventItem = new UploadProto.EventItem();
        eventItem.eventName = StringUtil.trimToEmpty(eventId);
        eventItem.timestamp = StringUtil.fromLong(timestamp);
        eventItem.category = StringUtil.trimToEmpty(netStatus);
        eventItem.label = StringUtil.trimToEmpty(deviceInfo);
        eventItem.value = StringUtil.trimToEmpty(operator);
        eventItem.duration = StringUtil.trimToEmpty(appChannel);
        eventItem.extra = StringUtil.trimToEmpty(screenInfo);

        // Sized to the map, then filled in key iteration order; extras must be non-null at this
        // point.
        UploadProto.EventItem.EventParam[] eventParams = new UploadProto.EventItem.EventParam[this.extras.size()];

        int index = 0;

        for (String item : this.extras.keySet()) {
            UploadProto.EventItem.EventParam eventParam = new UploadProto.EventItem.EventParam();
            eventParam.key = StringUtil.trimToEmpty(item);
            eventParam.value = StringUtil.trimToEmpty(this.extras.get(item));

            eventParams[index++] = eventParam;
        }

        eventItem.params = eventParams;

        return UploadProto.EventItem.toByteArray(eventItem);
    }

    /**
     * Returns null instead of throwing when parsing, the timestamp or any field read fails, and
     * logs the error. The timestamp goes back through Long.parseLong, so it must hold the digits
     * that toPbBytes wrote.
     */
    public static MxContent fromPbBytes(byte[] data) {
        MxContent content = null;

        try {
            UploadProto.EventItem eventItem = UploadProto.EventItem.parseFrom(data);

            content = new MxContent();
            content.eventId = eventItem.eventName;
            content.timestamp = Long.parseLong(eventItem.timestamp);
            content.netStatus = eventItem.category;
            content.deviceInfo = eventItem.label;
            content.operator = eventItem.value;
            content.appChannel = eventItem.duration;
            content.screenInfo = eventItem.extra;

            LinkedHashMap<String, String> eventParam = new LinkedHashMap<String, String>();

            for (UploadProto.EventItem.EventParam item : eventItem.params) {
                eventParam.put(item.key, item.value);
            }

            content.extras = eventParam;
        } catch (Exception exp) {
            StatLogger.error("parsePbData Exception = ", exp);
            content = null;
        }

        return content;
    }

    /**
     * Short form "eventId@timestamp", for example "click@1234", used in debug logs.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(eventId);
        sb.append("@").append(timestamp);

        return sb.toString();
    }
}
