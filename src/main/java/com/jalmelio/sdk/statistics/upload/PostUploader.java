/*
 * Sends a batch of MxContent records to the configured upload URL in one HTTP POST and reports
 * whether the server answered 200. postData first calls buildUploadData, which takes the framed
 * protobuf bytes from UploadPacker, passes them through DesUtil and then XorUtil with one key from
 * KeyGenerator, and finally compresses them with DeflateUtil. When any of that fails, the payload
 * is null and no connection is opened.
 */
package com.jalmelio.sdk.statistics.upload;

import com.jalmelio.sdk.statistics.StatisticsConfig;
import com.jalmelio.sdk.statistics.entity.MxContent;
import com.jalmelio.sdk.statistics.utils.DeflateUtil;
import com.jalmelio.sdk.statistics.utils.DesUtil;
import com.jalmelio.sdk.statistics.utils.EnumUtil;
import com.jalmelio.sdk.statistics.utils.StatLogger;
import com.jalmelio.sdk.statistics.utils.XorUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 通过http post的方式进行数据上报
 */
public class PostUploader {

    /**
     * 通过post上报数据
     */
    public static boolean postData(List<MxContent> list, EnumUtil.DataSource dataSource) {
        // Stays false unless a 200 response arrives: a null payload, any exception or any other
        // status code all yield false.
        boolean sendSuccess = false;
        StatLogger.debug("postData");
        String requestUrl = StatisticsConfig.getUploadUrl();
        byte[] uploadData = buildUploadData(list, dataSource);
        // A null payload means building failed and the failure was already logged, so the network
        // step is skipped.
        if (uploadData != null) {
            HttpURLConnection connection = null;
            try {
                StatLogger.debug("postData start size = " + uploadData.length);
                URL url = new URL(requestUrl);
                connection = (HttpURLConnection) url.openConnection();
                // Both the connect and read timeouts are 5000 milliseconds, so a call blocks for
                // about ten seconds at most in these two phases.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                // The length is the exact size of the compressed bytes written below.
                connection.setRequestProperty("Content-Length", uploadData.length + "");
                connection.setDoOutput(true);
                OutputStream stream = connection.getOutputStream();
                stream.write(uploadData);
                stream.close();
                // Reading the status sends the buffered body and waits for the reply; only HTTP_OK
                // counts as success.
                int responseCode = connection.getResponseCode();
                String resMessage = connection.getResponseMessage();
                StatLogger.debug("postData responseCode = " + responseCode + " url = " + url + " resMessage = " + resMessage);
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    sendSuccess = true;
                }
            } catch (Throwable e) {
                // Every Throwable, Errors included, is swallowed here and the method returns
                // false.
                StatLogger.warn("postData Exception");
            } finally {
                // The connection is released whether the post succeeded or failed.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return sendSuccess;
    }

    // =================  数据处理 =================

    /**
     * 构建上报数据
     */
    private static byte[] buildUploadData(List<MxContent> list, EnumUtil.DataSource dataSource) {
        StatLogger.debug("getUploadData");
        byte[] uploadData = null;
        try {
            byte[] content = UploadPacker.buildUploadContent(list, dataSource);
            // The same key feeds both the DES and the XOR step; the steps run in a fixed order,
            // and changing it changes the bytes sent.
            byte[] deKey = KeyGenerator.generateKey();
            byte[] desUpload = DesUtil.encryptData(content, deKey);
            byte[] xOrUpload = XorUtil.xorEncrypt(desUpload, deKey);
            // Compression runs last, on the already transformed bytes.
            uploadData = DeflateUtil.compress(xOrUpload);
        } catch (Exception e) {
            StatLogger.error("getUploadData Exception = ", e);
        }
        return uploadData;
    }
}
