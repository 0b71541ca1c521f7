/*
 * Singleton controller that runs one speech recognition session at a time and routes its semantic
 * results. The constructor creates an "asr" EventManager and registers this object as its
 * listener. beginSpeech sends asr.start with JSON parameters, and cancelSpeech sends asr.cancel.
 * onEvent handles asr.partial by parsing the NLU data, picking a handler for the result's domain
 * from SpeechHandlerFactory, and dispatching to it. It handles asr.finish by reporting errors, or
 * a "fail" when no NLU result came. setResultListener must be called before events arrive, because
 * the failure paths call resultListener directly.
 */
package com.jalmelio.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.jalmelio.mxutilslib.LogUtils;
import com.jalmelio.speech.callback.SpeechResultListener;
import com.jalmelio.speech.error.ErrorCodeMapper;
import com.jalmelio.speech.handler.AbstractSpeechHandler;
import com.jalmelio.speech.handler.SpeechHandlerFactory;
import com.jalmelio.speech.nlu.AsrResult;
import com.jalmelio.speech.nlu.appinfo.AppInfo;
import com.jalmelio.speech.nlu.model.NluJsonParser;
import com.jalmelio.speech.nlu.model.NluResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 集成语音识别的核心类，分析识别完毕后的结果
 * 角色相当于Controller，控制分析结果的流程操作
 */
public class SpeechHelper implements EventListener {

    /**
     * Created on the first getInstance call; later calls return it and ignore their own context
     * argument.
     */
    private static SpeechHelper instance;
    private Context context;
    private EventManager eventManager; //语音识别对象
    private SpeechResultListener resultListener; //结果回调监听

    /**
     * Only grows; each addInstalledApps call appends, so repeated calls keep duplicates. Handed by
     * reference to the handler for the "none" domain.
     */
    ArrayList<AppInfo> installedApps = new ArrayList<>();

    private SpeechHelper(Context context) {
        this.context = context;
        /*语音识别服务创建*/
        eventManager = EventManagerFactory.create(context, "asr");
        eventManager.registerListener(this);
    }

    public static SpeechHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SpeechHelper(context);
        }
        return instance;
    }

    public void setResultListener(SpeechResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * 添加当前已安装的应用
     *
     * @param apps
     */
    public void addInstalledApps(ArrayList<AppInfo> apps) {
        installedApps.addAll(apps);
    }

    /**
     * 开始语音识别
     */
    public void beginSpeech() {
        // LinkedHashMap keeps insertion order, so the JSON keys are written in the order they are
        // put.
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("accept-audio-volume", false); //音量回调
        params.put("vad", "dnn");
        params.put("decoder", 0);
        params.put("nlu", "enable"); // 自然语言语义理解
        params.put("vad.endpoint-timeout", 800);
        // 同一个键多次写入，只有最后一个prop值生效
        params.put("prop", 10003);
        params.put("prop", 10008);
        params.put("prop", 10016);
        params.put("pid", 15361);

        String json = new JSONObject(params).toString();

        // Results come back asynchronously through onEvent on this listener.
        eventManager.send("asr.start", json, null, 0, 0);
        // Cleared per session so that a partial from an earlier session cannot suppress this
        // session's "fail" on asr.finish.
        hasPartialResult = false;
        LogUtils.logMessage("airlauncher MXSpeechHelper beginSpeech.");
    }

    /**
     * 读取识别结果Intent中的文本
     *
     * @param intent
     */
    public void handleResultIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                /*输入语音的文本识别*/
                bundle.getStringArrayList("results_recognition");
            }
        }
    }

    /**
     * 取消当前识别会话
     */
    public void cancelSpeech() {
        if (eventManager != null) {
            eventManager.send("asr.cancel", "{}", null, 0, 0);
        }
    }


    /**
     * Set once an NLU partial has been handled, including the parse-failure branch, and read on
     * asr.finish to avoid reporting "fail" twice.
     */
    boolean hasPartialResult;

    /**
     * 语音识别事件的回调
     *
     * @param name   事件名称
     * @param params 参数
     * @param data   数据
     * @param offset 数据偏移
     * @param length 数据长度
     */
    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        LogUtils.logMessage("airlauncher MXSpeechHelper onEvent name = " + name);
        // Events other than asr.partial and asr.finish are only logged.
        if (name.equals("asr.partial")) {
            AsrResult asrResult = AsrResult.parse(params);
            LogUtils.logMessage("airlauncher MXSpeechHelper onEvent getResultType = " + asrResult.getResultType());
            if (asrResult.isNluResult()) {
                /**NLU语义结果处理,data携带NLU结果数据**/
                NluResult nluResult = NluJsonParser.parse(new String(data, offset, length));
                if (nluResult != null) {
                    AbstractSpeechHandler handler = SpeechHandlerFactory.create(context, nluResult.getDomain(), resultListener);
                    // Only the "none"-domain handler gets the installed apps, which it needs for
                    // local matching by name.
                    if ("none".equals(nluResult.getDomain())) handler.setSpeechApps(installedApps);
                    handler.handleIntent(nluResult); //结果分发
                } else {
                    // NluJsonParser returns null on any parse exception, which is reported as a
                    // plain "fail".
                    resultListener.onAppAction("fail", "", null);
                }

                hasPartialResult = true;
            }
        } else if (name.equals("asr.finish")) {
            LogUtils.logMessage("airlauncher MXSpeechHelper onEvent CALLBACK_EVENT_ASR_FINISH . ");
            // 识别结束
            AsrResult asrResult = AsrResult.parse(params);
            // ErrorCodeMapper turns the code into "fail" or "noinput", and the error description
            // is passed as the text.
            if (asrResult.hasError()) {
                // 识别错误
                int errorCode = asrResult.getErrorCode();
                LogUtils.logMessage("airlauncher MXSpeechHelper onEvent errorCode = " + errorCode);
                String action = ErrorCodeMapper.mapErrorCode(errorCode);
                resultListener.onAppAction(action, asrResult.getDesc(), null);
            } else {
                // 识别成功但没有语义结果
                if (!hasPartialResult) {
                    // Reached only when no NLU partial was handled in this session, so the
                    // listener still gets exactly one outcome.
                    resultListener.onAppAction("fail", "", null);
                }
            }
        }
    }




}
