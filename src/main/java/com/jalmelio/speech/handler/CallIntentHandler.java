/*
 * Handles "telephone"-domain results. For intent "call" it uses the spoken number, or looks up a
 * number by contact name when only a name was heard. It then starts an ACTION_CALL activity and
 * reports onResult. Any other intent, or a number that stays empty, reports "fail" with the raw
 * text. ACTION_CALL dials without user confirmation and needs the CALL_PHONE permission.
 */
package com.jalmelio.speech.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalmelio.assistant.report.ReportAgent;
import com.jalmelio.mxutilslib.ContactUtils;
import com.jalmelio.speech.callback.SpeechResultListener;
import com.jalmelio.speech.nlu.model.NluResult;
import com.jalmelio.speech.nlu.model.NluTelephoneResult;

/**
 * 处理电话意图
 */
public class CallIntentHandler extends AbstractSpeechHandler {

  private Context context;
  private SpeechResultListener listener;

  public CallIntentHandler(Context context, SpeechResultListener listener) {
    this.context = context;
    this.listener = listener;
  }


  @Override
  public void handleIntent(NluResult nluResult) {

    //电话域的意图分析
    NluTelephoneResult nluTelephoneBean = (NluTelephoneResult) nluResult;
    String number = nluTelephoneBean.getNumber();
    String name = nluTelephoneBean.getName();
    String intent = nluTelephoneBean.getIntent();

    if ("call".equals(intent)) {
      // A spoken number wins over the name, and the contact lookup runs only when the number is
      // empty. TextUtils.isEmpty treats the parser's "" for a missing field like null.
      if (TextUtils.isEmpty(number) && !TextUtils.isEmpty(name)) {
        //根据姓名获取电话号码
        number = ContactUtils.getPhoneByName(context, name);
      }

      if (!TextUtils.isEmpty(number)) {
        //拨打电话
        Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        context.startActivity(it);

        //埋点
        if (!TextUtils.isEmpty(name)) {
          // Only name-based calls are reported, so a call to a dictated number sends no report
          // event.
          ReportAgent.onEvent("voice_assistant", new String[]{"text", nluTelephoneBean.getRawText(), "result", "success", "success_type", "call", "call_name", name});
        }

        if (null != listener) {
          listener.onResult(nluTelephoneBean);
        }
        // Return skips the failure callback below.
        return;
      }
    }

    //无法拨打时回调失败
    if (listener != null) {
      // Reached for intents other than "call", or when neither the result nor the contact lookup
      // gave a number.
      listener.onAppAction("fail", nluTelephoneBean.getRawText(), nluTelephoneBean);
    }
  }
}
