/*
 * Handles "none"-domain results by local matching. handleNoneResult stores the raw text in
 * lastText, asks SpeechMatcher first for a preset function and then for an app command against
 * speechApps, and falls back to "fail" when neither matches. Matches call back into this object
 * through SpeechCallback: onCommand forwards a local action and reports it. onAppCommand decides
 * whether the app is installed, using intentMap first and then TopAppsCache, builds an
 * NluAppResult, and routes it to install, uninstall or open handling. The callbacks read lastText
 * from the latest handleNoneResult call.
 */
package com.jalmelio.speech.handler;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.jalmelio.assistant.cache.topapps.TopAppsCache;
import com.jalmelio.assistant.config.intent.AppIntentResolver;
import com.jalmelio.assistant.data.model.AsTopAppsPOJO;
import com.jalmelio.assistant.report.ReportAgent;
import com.jalmelio.mxutilslib.AppUtils;
import com.jalmelio.mxutilslib.LogUtils;
import com.jalmelio.mxutilslib.MarketUtils;
import com.jalmelio.speech.callback.SpeechIntentListener;
import com.jalmelio.speech.nlu.SpeechCallback;
import com.jalmelio.speech.nlu.SpeechMatcher;
import com.jalmelio.speech.nlu.model.NluAppResult;
import com.jalmelio.speech.nlu.model.NluNoneResult;
import com.jalmelio.speech.nlu.model.NluResult;

import java.util.Map;

/**
 * 默认匹配的Handler
 */
public class DefaultIntentHandler extends AbstractSpeechHandler implements SpeechCallback {

    /**
     * Raw text of the latest handled result; used as report text and as failure text by the
     * callbacks.
     */
    String lastText;
    private Context context;
    private SpeechIntentListener listener;

    public DefaultIntentHandler(Context context, SpeechIntentListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Expects an NluNoneResult; any other subtype makes the cast throw ClassCastException.
     */
    @Override
    public void handleIntent(NluResult result) {
        /*************此处开始，意图为无法识别的领域，进行本地匹配************/
        handleNoneResult((NluNoneResult) result);
    }


    public void handleNoneResult(NluNoneResult mxSpeechNluNoneBean) {
        lastText = mxSpeechNluNoneBean.getRawText();

        // Functions are tried before apps, so a sentence matching both is treated as a function.
        boolean isFunction = SpeechMatcher.getInstance(context).matchFunction(lastText, this);
        LogUtils.logMessage("airlaunncher MXSpeechDefaultIntent rexResult isFunction = " + isFunction);
        /*判断是否提供的预设事件*/
        if (isFunction) {
            return;
        }

        //非功能预设匹配方式
        boolean isAppManager = SpeechMatcher.getInstance(context).matchApp(lastText, speechApps, this);
        LogUtils.logMessage("airlaunncher MXSpeechDefaultIntent rexResult isAppManager = " + isAppManager);
        if (isAppManager) {
            return;
        }

        // Reached only when neither matcher reported a match.
        fallback();
    }

    //通用解析失败的回调
    public void fallback() {
        // Sends empty text and no result, so the listener cannot show the spoken text for this
        // failure.
        listener.onAppAction("fail", "", null);
    }


    /**
     * 调取本地功能的Action
     * @param action
     */
    @Override
    public void onCommand(String action) {
        // The listener is told first; the report below follows even for actions not listed in the
        // switch.
        listener.onLocalAction(action);

        // Stays "" for an unlisted action, which is then reported with an empty success_type.
        String reportResult = "";

        switch (action) {
            case "clear":
                reportResult = "clean_memory";
                break;
            case "allapps":
                reportResult = "open_allapp";
                break;
            case "daily":
                reportResult = "open_daily";
                break;
            case "achieve": //攻略
                reportResult = "open_achievement";
                break;
            case "forum":
                reportResult = "open_bbs";
                break;
            case "clothing":
                reportResult = "open_dress";
                break;
            case "assetting":
                reportResult = "open_person_setting";
                break;
        }

        /*埋点处理*/
        ReportAgent.onEvent("voice_assistant",
                new String[]{"text", lastText, "result", "success", "success_type", reportResult});
    }

    /**
     * 预设应用操作回调的实现
     * @param tag     操作类型：install、uninstall、open
     * @param appname 关键字提取的 name
     */
    @Override
    public void onAppCommand(String tag, String appname) {

        boolean isInstall;
        // Installed state comes from the mapped Intent when the name is in intentMap; otherwise
        // from the cached top app's package; a name in neither counts as not installed. For
        // example, "install" on such a name goes past isInstall, misses appList, and ends in
        // fallback.
        if (intentMap.containsKey(appname)) {
            Intent intent = intentMap.get(appname);
            isInstall = AppUtils.isAppInstalled(context, intent);

        } else {
            Map<String, AsTopAppsPOJO> apps = TopAppsCache.getInstance().getTopApps();
            if (apps.containsKey(appname)) {
                String packageName = apps.get(appname).getPackageName();
                isInstall = AppUtils.isAppInstalled(context, packageName);
            } else {
                isInstall = false;
            }
        }


        LogUtils.logMessage("airlaunncher MXSpeechDefaultIntent appManager tag = " + tag + ", appname = " + appname + ", isInstall = " + isInstall);

        // The built result has no raw text; callers of the handlers below get lastText as the text
        // argument instead.
        NluAppResult mxSpeechNluAppBean = new NluAppResult();
        mxSpeechNluAppBean.setAppName(appname);
        mxSpeechNluAppBean.setDomain("app");

        LogUtils.logMessage("airlaunncher MXSpeechDefaultIntent appManager mxSpeechNluAppBean = " + mxSpeechNluAppBean);
        // A tag other than these three leaves the listener uncalled.
        switch (tag) {
            case "install":

                handleInstall(mxSpeechNluAppBean, isInstall);
                break;
            case "uninstall":
                handleUninstall(mxSpeechNluAppBean, isInstall);
                break;
            case "open":
                handleOpen(mxSpeechNluAppBean, isInstall);
                break;
        }
    }

    /**
     * 安装操作
     *
     * @param mxSpeechNluAppBean
     * @param isInstall
     */
    private void handleInstall(NluAppResult mxSpeechNluAppBean, boolean isInstall) {

        String appName = mxSpeechNluAppBean.getAppName();
        // Set before branching so every callback from here carries intent "install".
        mxSpeechNluAppBean.setIntent("install");

        if (isInstall) {
            //如果已安装，则提示应用已经安装
            mxSpeechNluAppBean.setAction("install");
            // Unlike the other failures here, the text is the app name rather than lastText.
            listener.onAppAction("fail", appName, mxSpeechNluAppBean);
            return;
        }

        //应用名的处理
        if (TextUtils.isEmpty(appName)) {
            fallback();
            return;
        }

        //从热门应用数据中查找应用
        Map<String, AsTopAppsPOJO> appList = TopAppsCache.getInstance().getTopApps();
        // Exact-name lookup; a name missing from the cache ends in fallback below.
        AsTopAppsPOJO app = appList.get(appName);
        if (null != app) {
            String packageName = app.getPackageName();

            //扫描应用市场
            ResolveInfo rsInfo = AppIntentResolver.findMarketResolve(context);

            // Both a missing market and a market that fails to open are reported as action
            // "nomarket".
            if (rsInfo != null) {
                //请求应用市场下载
                String marketPackageName = rsInfo.activityInfo.packageName;
                boolean marketOpened = MarketUtils.openMarket(context, marketPackageName, packageName);
                if (marketOpened) {
                    listener.onResult(mxSpeechNluAppBean);

                    ReportAgent.onEvent("voice_assistant",
                            new String[]{"text", lastText, "result", "success", "success_type", "install_app", "app_name", appName});

                } else {
                    mxSpeechNluAppBean.setAction("nomarket");
                    listener.onAppAction("fail", lastText, mxSpeechNluAppBean);
                }
            } else {
                mxSpeechNluAppBean.setAction("nomarket");
                listener.onAppAction("fail", lastText, mxSpeechNluAppBean);
            }
        } else {
            fallback();
        }
    }

    /**
     * 卸载
     *
     * @param mxSpeechNluAppBean
     * @param isInstall
     */
    private void handleUninstall(NluAppResult mxSpeechNluAppBean, boolean isInstall) {

        String appName = mxSpeechNluAppBean.getAppName();
        mxSpeechNluAppBean.setIntent("uninstall");


        // Uninstall goes through the intent map's package, same as AppIntentHandler; an app
        // known installed from the top apps cache alone goes through the cache's package.
        if (isInstall) {
            // When isInstall is true, the name was either in intentMap or in the cache's map
            // during the check in onAppCommand, so one of the two package sources below is
            // present.
            Intent intent = intentMap.get(appName);
            LogUtils.logMessage("airlaunncher MXSpeechDefaultIntent uninstallApp intents = " + intent + ", appname = " + appName);
            AppUtils.uninstallApp(context, intent != null ? intent.getComponent().getPackageName()
                    : TopAppsCache.getInstance().getTopApps().get(appName).getPackageName());
            listener.onResult(mxSpeechNluAppBean);
            ReportAgent.onEvent("voice_assistant",
                    new String[]{"text", lastText, "result", "success", "success_type", "uninstall_app", "app_name", appName});

        } else {
            // An empty name gives the generic failure; a named app that is not installed gets
            // action "uninstalled".
            if (TextUtils.isEmpty(appName)) {
                fallback();
            } else {
                //未安装
                mxSpeechNluAppBean.setAction("uninstalled");
                listener.onAppAction("fail", lastText, mxSpeechNluAppBean);
            }
        }
    }

    /**
     * 处理打开操作
     *
     * @param mxSpeechNluAppBean
     * @param isInstall
     */
    private void handleOpen(NluAppResult mxSpeechNluAppBean, boolean isInstall) {
        String appName = mxSpeechNluAppBean.getAppName();
        mxSpeechNluAppBean.setIntent("open");

        // Opens the Intent mapped to the name, or the launch Intent of an app known installed from
        // the top apps cache alone, and reports success with the spoken text.
        if (isInstall) {
            Intent intent = intentMap.containsKey(appName) ? intentMap.get(appName) : context.getPackageManager()
                    .getLaunchIntentForPackage(TopAppsCache.getInstance().getTopApps().get(appName).getPackageName());
            LogUtils.logMessage("airlaunncher MXSpeechDefaultIntent openApp intent = " + intent + ", appname = " + appName);
            // The Intent goes to the listener before onResult, so the app is opened first.
            listener.onOpenIntent(intent); //跳转
            listener.onResult(mxSpeechNluAppBean);

            ReportAgent.onEvent("voice_assistant", new String[]{"text", lastText, "result", "success", "success_type", "open_app_local", "app_name", appName});
        } else {
            // Same split as uninstall: an empty name gives the generic failure, and a named app
            // that is missing gets action "uninstalled".
            if (TextUtils.isEmpty(appName)) {
                fallback();
            } else {
                //未安装
                mxSpeechNluAppBean.setAction("uninstalled");
                listener.onAppAction("fail", lastText, mxSpeechNluAppBean);
            }
        }
    }
}
