/*
 * Builds the plain bytes that PostUploader then transforms and sends. It turns a list of MxContent
 * records and facts about the current device into an UploadRequest, serializes it with
 * protobuf-nano, and puts a three-byte header in front of the result.
 */
package com.jalmelio.sdk.statistics.upload;

import android.content.Context;
import android.os.Build;

import com.jalmelio.sdk.statistics.StatisticsConfig;
import com.jalmelio.sdk.statistics.entity.MxContent;
import com.jalmelio.sdk.statistics.proto.UploadProto;
import com.jalmelio.sdk.statistics.proto.UploadProto.UploadRequest;
import com.jalmelio.sdk.statistics.utils.DeviceInfoUtil;
import com.jalmelio.sdk.statistics.utils.DeviceUtil;
import com.jalmelio.sdk.statistics.utils.EnumUtil;
import com.jalmelio.sdk.statistics.utils.StatLogger;
import com.jalmelio.sdk.statistics.utils.StringUtil;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 用于拼装上传的数据包
 */
class UploadPacker {

    /**
     * 拼装要上传的内容
     */
    static byte[] buildUploadContent(List<MxContent> list, EnumUtil.DataSource dataSource) {
        StatLogger.debug("getUploadContent");
        // 进行序列化
        byte[] message = buildRequest(list, StatisticsConfig.getContext());
        // The result is three header bytes followed by the message; a 100-byte message gives 103
        // bytes, with the message at offsets 3 through 102. The header bytes are 0x03, then
        // SerType.multi_event_pb's value, then dataSource's value, each cast so only its low 8
        // bits remain. If buildRequest returned null, message.length throws a
        // NullPointerException, which buildUploadData catches.
        byte[] content = new byte[message.length + 3];
        content[0] = 0x03;
        content[1] = (byte) EnumUtil.SerType.multi_event_pb.getValue();
        content[2] = (byte) dataSource.getValue();
        System.arraycopy(message, 0, content, 3, message.length);
        return content;
    }

    /**
     * 序列化
     */
    private static byte[] buildRequest(List<MxContent> list, Context context) {
        StatLogger.debug("content2Byte");
        byte[] pbData = null;
        try {
            UploadRequest request = new UploadRequest();
            // Both request strings are fixed constants rather than values taken from the config.
            request.eventType = StringUtil.trimToEmpty("event");
            request.appName = StringUtil.trimToEmpty("astrology");
            request.events = buildEvents(list);
            request.deviceInfo = buildDeviceInfo(context);
            StatLogger.debug("content2Byte pbData = " + request);
            // toByteArray computes the serialized size first and then writes into an array of
            // exactly that length.
            pbData = UploadRequest.toByteArray(request);
        } catch (Exception e) {
            // On failure the method logs the error and returns null instead of partial bytes.
            StatLogger.error("content2Byte Exception = ", e);
        }
        return pbData;
    }

    /**
     * 设置EventItem事件数组
     */
    private static UploadProto.EventItem[] buildEvents(List<MxContent> list) {
        // The array is sized to the list and filled in iteration order, so events keep the list's
        // order on the wire.
        UploadProto.EventItem[] items = new UploadProto.EventItem[list.size()];
        int index = 0;
        for (MxContent content : list) {
            UploadProto.EventItem eventItem = new UploadProto.EventItem();
            eventItem.eventName = StringUtil.trimToEmpty(content.eventId);
            eventItem.params = buildParams(content.extras);
            eventItem.timestamp = StringUtil.fromLong(content.timestamp);
            // The MxContent fields are copied by position: netStatus goes into category,
            // deviceInfo into label, operator into value, appChannel into duration and screenInfo
            // into extra, which are EventItem fields 4 to 8.
            eventItem.category = StringUtil.trimToEmpty(content.netStatus);
            eventItem.label = StringUtil.trimToEmpty(content.deviceInfo);
            eventItem.value = StringUtil.trimToEmpty(content.operator);
            eventItem.duration = StringUtil.trimToEmpty(content.appChannel);
            eventItem.extra = StringUtil.trimToEmpty(content.screenInfo);
            items[index++] = eventItem;
        }
        return items;
    }

    /**
     * 构建EventParam
     */
    private static UploadProto.EventItem.EventParam[] buildParams(LinkedHashMap<String, String> extras) {
        // LinkedHashMap iterates in insertion order, so params are encoded in the order the extras
        // were added.
        UploadProto.EventItem.EventParam[] params = new UploadProto.EventItem.EventParam[extras.size()];
        int index = 0;
        for (String key : extras.keySet()) {
            UploadProto.EventItem.EventParam param = new UploadProto.EventItem.EventParam();
            param.key = StringUtil.trimToEmpty(key);
            param.value = StringUtil.trimToEmpty(extras.get(key));
            params[index++] = param;
        }
        return params;
    }

    /**
     * 填充设备信息
     */
    private static UploadProto.DeviceInfo buildDeviceInfo(Context context) {
        UploadProto.DeviceInfo info = new UploadProto.DeviceInfo();
        info.model = StringUtil.trimToEmpty(Build.MODEL);
        info.appVersion = StringUtil.trimToEmpty(DeviceInfoUtil.getAppVersion(context));
        info.channel = StringUtil.trimToEmpty(DeviceInfoUtil.getChannel(context));
        info.deviceId = StringUtil.trimToEmpty(DeviceInfoUtil.getDeviceId(context));
        info.networkType = StringUtil.trimToEmpty(DeviceInfoUtil.getNetworkType(context));
        // Numeric values such as the install time and the SDK level are sent as strings through
        // StringUtil, matching the all-string DeviceInfo fields.
        info.installTime = StringUtil.fromLong(DeviceUtil.getInstallTime(context));
        info.manufacturer = StringUtil.trimToEmpty(Build.MANUFACTURER);
        info.sdkVersion = StringUtil.fromInteger(Build.VERSION.SDK_INT);
        info.locale = StringUtil.trimToEmpty(DeviceInfoUtil.getLocale(context));
        info.appKey = StringUtil.trimToEmpty(StatisticsConfig.getAppKey());
        return info;
    }
}
