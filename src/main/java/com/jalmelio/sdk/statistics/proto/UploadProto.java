/*
 * Defines the protobuf-nano messages for one statistics upload: an UploadRequest carries two
 * strings, a repeated list of EventItem and one DeviceInfo, and each EventItem carries a repeated
 * list of EventParam key/value pairs. Every message follows the same cycle: reset sets all strings
 * to "" and repeated fields to a shared empty array, writeTo and computeSerializedSize emit only
 * non-empty strings and non-null children, and mergeFrom reads wire tags back into the same
 * fields. MessageNano.toByteArray asks for the size first and then calls writeTo into a buffer of
 * exactly that size. The two methods must therefore apply identical conditions.
 */
package com.jalmelio.sdk.statistics.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * 定义proto消息
 */
public interface UploadProto {
    /**
     * 请求消息体
     */
    public static final class UploadRequest extends MessageNano {

        /**
         * Field 1 on the wire; like every string here it must be non-null when serializing,
         * because writeTo and computeSerializedSize call equals on it.
         */
        public String eventType;
        public String appName;
        /**
         * Repeated field 3; null entries are allowed and skipped on write, so they are lost after
         * a round trip.
         */
        public EventItem[] events;
        /**
         * Field 4; null means the whole device block is left out of the encoding.
         */
        public DeviceInfo deviceInfo;

        public UploadRequest() {
            reset();
        }

        /**
         * Restores the defaults and is also what the constructor runs; returning this allows
         * chaining after reuse.
         */
        public UploadRequest reset() {
            eventType = "";
            appName = "";
            events = EventItem.emptyArray();
            deviceInfo = null;
            // A cached size of -1 marks it stale, so the next size query recomputes instead of
            // reusing a value from before the reset.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            // An empty string is the protobuf default and is not written, so after parsing an
            // explicitly empty value looks the same as an unset one.
            if (!eventType.equals("")) {
                codedOutputByteBufferNano.writeString(1, eventType);
            }
            if (!appName.equals("")) {
                codedOutputByteBufferNano.writeString(2, appName);
            }
            // Each non-null event becomes its own length-delimited record under field 3, in array
            // order, which is the order mergeFrom appends them back.
            if (events != null && events.length > 0) {
                for (int i = 0; i < events.length; ++i) {
                    EventItem element = events[i];
                    if (element != null) {
                        codedOutputByteBufferNano.writeMessage(3, element);
                    }
                }
            }
            if (deviceInfo != null) {
                codedOutputByteBufferNano.writeMessage(4, deviceInfo);
            }
            super.writeTo(codedOutputByteBufferNano);
        }

        @Override
        protected int computeSerializedSize() {
            // Must test exactly the same conditions as writeTo; if a field is written but not
            // counted here, the buffer sized from this result is too small or too large.
            int size = super.computeSerializedSize();
            if (!eventType.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, eventType);
            }
            if (!appName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, appName);
            }
            if (events != null && events.length > 0) {
                for (int i = 0; i < events.length; ++i) {
                    EventItem element = events[i];
                    if (element != null) {
                        // computeMessageSize counts the tag, the length prefix and the nested
                        // message's own size.
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            if (deviceInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, deviceInfo);
            }
            return size;
        }

        @Override
        public UploadRequest mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            // Keeps reading fields until readTag returns 0 at end of input or an unknown end-group
            // tag stops the message.
            while (true) {
                // A tag is the field number shifted left by three ORed with the wire type; 10, 18,
                // 26 and 34 are fields 1 to 4 with wire type 2, length-delimited.
                int tag = codedInputByteBufferNano.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        // Unknown fields are skipped rather than rejected, so data with extra
                        // fields still parses; a false result ends this message.
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, tag)) {
                            return this;
                        }
                        break;
                    case 10:
                        // A repeated string field overwrites the earlier value, so the last
                        // occurrence wins.
                        eventType = codedInputByteBufferNano.readString();
                        break;
                    case 18:
                        appName = codedInputByteBufferNano.readString();
                        break;
                    case 26:
                        // Counts how many field-3 records follow back to back starting at the
                        // current one, without consuming them, so the array can be grown once.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(codedInputByteBufferNano, 26);
                        // Events already present are kept and the new ones appended, so merging
                        // two inputs concatenates their lists.
                        int i = events == null ? 0 : events.length;
                        EventItem newArray[] = new EventItem[arrayLength + i];
                        if (i != 0) {
                            System.arraycopy(events, 0, newArray, 0, i);
                        }
                        // All but the last element are followed by a tag already known to be 26,
                        // so it is consumed here; for 2 existing events and a run of 3, newArray
                        // has 5 slots and this loop fills slots 2 and 3.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new EventItem();
                            codedInputByteBufferNano.readMessage(newArray[i]);
                            codedInputByteBufferNano.readTag();
                        }
                        // The last slot, 4 in that example, is read without consuming a tag so the
                        // outer loop's readTag sees whatever field comes next.
                        newArray[i] = new EventItem();
                        codedInputByteBufferNano.readMessage(newArray[i]);
                        events = newArray;
                        break;
                    case 34:
                        // A second field-4 record merges into the existing DeviceInfo instead of
                        // replacing it, so fields from both records combine.
                        if (deviceInfo == null) {
                            deviceInfo = new DeviceInfo();
                        }
                        codedInputByteBufferNano.readMessage(deviceInfo);
                        break;
                }
            }
        }
    }

    /**
     * 设备信息
     */
    public static final class DeviceInfo extends MessageNano {

        /**
         * Fields 1 to 10 in declaration order; all default to "" and, as in UploadRequest, must
         * not be null when serializing.
         */
        public String model;
        public String appVersion;
        public String channel;
        public String deviceId;
        public String networkType;
        public String installTime;
        public String manufacturer;
        public String sdkVersion;
        public String locale;
        public String appKey;

        public DeviceInfo() {
            reset();
        }

        /**
         * Same reset contract as UploadRequest: every string back to "" and the cached size marked
         * stale.
         */
        public DeviceInfo reset() {
            model = "";
            appVersion = "";
            channel = "";
            deviceId = "";
            networkType = "";
            installTime = "";
            manufacturer = "";
            sdkVersion = "";
            locale = "";
            appKey = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            // Each string is written only when non-empty, under field numbers 1 to 10 that
            // mergeFrom maps back from tags 10 to 82.
            if (!model.equals("")) {
                codedOutputByteBufferNano.writeString(1, model);
            }
            if (!appVersion.equals("")) {
                codedOutputByteBufferNano.writeString(2, appVersion);
            }
            if (!channel.equals("")) {
                codedOutputByteBufferNano.writeString(3, channel);
            }
            if (!deviceId.equals("")) {
                codedOutputByteBufferNano.writeString(4, deviceId);
            }
            if (!networkType.equals("")) {
                codedOutputByteBufferNano.writeString(5, networkType);
            }
            if (!installTime.equals("")) {
                codedOutputByteBufferNano.writeString(6, installTime);
            }
            if (!manufacturer.equals("")) {
                codedOutputByteBufferNano.writeString(7, manufacturer);
            }
            if (!sdkVersion.equals("")) {
                codedOutputByteBufferNano.writeString(8, sdkVersion);
            }
            if (!locale.equals("")) {
                codedOutputByteBufferNano.writeString(9, locale);
            }
            if (!appKey.equals("")) {
                codedOutputByteBufferNano.writeString(10, appKey);
            }
            super.writeTo(codedOutputByteBufferNano);
        }

        @Override
        protected int computeSerializedSize() {
            // Mirrors writeTo field by field; both must change together.
            int size = super.computeSerializedSize();
            if (!model.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, model);
            }
            if (!appVersion.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, appVersion);
            }
            if (!channel.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, channel);
            }
            if (!deviceId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, deviceId);
            }
            if (!networkType.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, networkType);
            }
            if (!installTime.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, installTime);
            }
            if (!manufacturer.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, manufacturer);
            }
            if (!sdkVersion.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, sdkVersion);
            }
            if (!locale.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, locale);
            }
            if (!appKey.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, appKey);
            }
            return size;
        }

        @Override
        public DeviceInfo mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            while (true) {
                // Tags run from 10 to 82 in steps of 8, which is fields 1 to 10, all
                // length-delimited; for example 82 is 10 shifted by three ORed with 2.
                int tag = codedInputByteBufferNano.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, tag)) {
                            return this;
                        }
                        break;
                    case 10:
                        model = codedInputByteBufferNano.readString();
                        break;
                    case 18:
                        appVersion = codedInputByteBufferNano.readString();
                        break;
                    case 26:
                        channel = codedInputByteBufferNano.readString();
                        break;
                    case 34:
                        deviceId = codedInputByteBufferNano.readString();
                        break;
                    case 42:
                        networkType = codedInputByteBufferNano.readString();
                        break;
                    case 50:
                        installTime = codedInputByteBufferNano.readString();
                        break;
                    case 58:
                        manufacturer = codedInputByteBufferNano.readString();
                        break;
                    case 66:
                        sdkVersion = codedInputByteBufferNano.readString();
                        break;
                    case 74:
                        locale = codedInputByteBufferNano.readString();
                        break;
                    case 82:
                        appKey = codedInputByteBufferNano.readString();
                        break;
                }
            }
        }
    }

    /**
     * 事件信息
     */
    public static final class EventItem extends MessageNano {
        /**
         * One shared zero-length array for every empty events list; it is safe to share because a
         * zero-length array has no slots to modify.
         */
        private static volatile EventItem[] emptyCache;

        public String eventName;
        public EventParam[] params;
        public String timestamp;
        public String category;
        public String label;
        public String value;
        public String duration;
        public String extra;

        /**
         * Double-checked lazy creation under the library-wide InternalNano.LAZY_INIT_LOCK; the
         * volatile field makes the array visible to other threads once assigned.
         */
        public static EventItem[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new EventItem[0];
                    }
                }
            }
            return emptyCache;
        }

        public EventItem() {
            reset();
        }

        public EventItem reset() {
            eventName = "";
            // Starts as the shared empty EventParam array, so a fresh item has zero params rather
            // than null.
            params = EventParam.emptyArray();
            timestamp = "";
            category = "";
            label = "";
            value = "";
            duration = "";
            extra = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            if (!eventName.equals("")) {
                codedOutputByteBufferNano.writeString(1, eventName);
            }
            // Params are repeated field 2, written between eventName and timestamp; null entries
            // are skipped.
            if (params != null && params.length > 0) {
                for (int i = 0; i < params.length; ++i) {
                    EventParam element = params[i];
                    if (element != null) {
                        codedOutputByteBufferNano.writeMessage(2, element);
                    }
                }
            }
            if (!timestamp.equals("")) {
                codedOutputByteBufferNano.writeString(3, timestamp);
            }
            if (!category.equals("")) {
                codedOutputByteBufferNano.writeString(4, category);
            }
            if (!label.equals("")) {
                codedOutputByteBufferNano.writeString(5, label);
            }
            if (!value.equals("")) {
                codedOutputByteBufferNano.writeString(6, value);
            }
            if (!duration.equals("")) {
                codedOutputByteBufferNano.writeString(7, duration);
            }
            if (!extra.equals("")) {
                codedOutputByteBufferNano.writeString(8, extra);
            }
            super.writeTo(codedOutputByteBufferNano);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!eventName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, eventName);
            }
            if (params != null && params.length > 0) {
                for (int i = 0; i < params.length; ++i) {
                    EventParam element = params[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            if (!timestamp.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, timestamp);
            }
            if (!category.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, category);
            }
            if (!label.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, label);
            }
            if (!value.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, value);
            }
            if (!duration.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, duration);
            }
            if (!extra.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, extra);
            }
            return size;
        }

        @Override
        public EventItem mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            while (true) {
                int tag = codedInputByteBufferNano.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, tag)) {
                            return this;
                        }
                        break;
                    case 10:
                        eventName = codedInputByteBufferNano.readString();
                        break;
                    case 18:
                        // Same growth scheme as UploadRequest events: count the run of field-2
                        // records, copy existing params, append the new ones.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(codedInputByteBufferNano, 18);
                        int j = params == null ? 0 : params.length;
                        EventParam newArray[] = new EventParam[arrayLength + j];
                        if (j != 0) {
                            System.arraycopy(params, 0, newArray, 0, j);
                        }
                        // Reads each param but the last and consumes its following tag, already
                        // known to be 18; the last one's successor tag is left for the outer loop.
                        for (; j < newArray.length - 1; j++) {
                            newArray[j] = new EventParam();
                            codedInputByteBufferNano.readMessage(newArray[j]);
                            codedInputByteBufferNano.readTag();
                        }
                        newArray[j] = new EventParam();
                        codedInputByteBufferNano.readMessage(newArray[j]);
                        params = newArray;
                        break;
                    case 26:
                        timestamp = codedInputByteBufferNano.readString();
                        break;
                    case 34:
                        category = codedInputByteBufferNano.readString();
                        break;
                    case 42:
                        label = codedInputByteBufferNano.readString();
                        break;
                    case 50:
                        value = codedInputByteBufferNano.readString();
                        break;
                    case 58:
                        duration = codedInputByteBufferNano.readString();
                        break;
                    case 66:
                        extra = codedInputByteBufferNano.readString();
                        break;
                }
            }
        }

        /**
         * Parses a standalone EventItem from a full byte array into a fresh instance; malformed
         * input raises InvalidProtocolBufferNanoException instead of returning a partial item.
         */
        public static EventItem parseFrom(byte data[]) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EventItem(), data);
        }

        /**
         * A single key/value pair: key is field 1 and value is field 2, both length-delimited
         * strings defaulting to "".
         */
        public static final class EventParam extends MessageNano {
            private static volatile EventParam[] emptyCache;

            public String key;
            public String value;

            /**
             * Same lazily created, shared zero-length array as EventItem.emptyArray, used as the
             * default params value.
             */
            public static EventParam[] emptyArray() {
                if (emptyCache == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (emptyCache == null) {
                            emptyCache = new EventParam[0];
                        }
                    }
                }
                return emptyCache;
            }

            public EventParam() {
                reset();
            }

            public EventParam reset() {
                key = "";
                value = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                // An empty key or value is omitted, so a pair with both empty encodes to zero
                // bytes but still counts as one element.
                if (!key.equals("")) {
                    codedOutputByteBufferNano.writeString(1, key);
                }
                if (!value.equals("")) {
                    codedOutputByteBufferNano.writeString(2, value);
                }
                super.writeTo(codedOutputByteBufferNano);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!key.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, key);
                }
                if (!value.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, value);
                }
                return size;
            }

            @Override
            public EventParam mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                // Reads tags 10 and 18 into key and value and skips any other field.
                while (true) {
                    int tag = codedInputByteBufferNano.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default:
                            if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, tag)) {
                                return this;
                            }
                            break;
                        case 10:
                            key = codedInputByteBufferNano.readString();
                            break;
                        case 18:
                            value = codedInputByteBufferNano.readString();
                            break;
                    }
                }
            }
        }
    }
}
