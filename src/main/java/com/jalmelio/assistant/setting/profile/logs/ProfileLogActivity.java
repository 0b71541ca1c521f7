/*
 * Shows the log list: it asks Unity for the logs each time the screen resumes and fills the list
 * from the reply. onCreate builds one list that the activity and LogAdapter both hold. The reply
 * callback parses the JSON with Gson, then posts to the main looper to refill that list and tell
 * the adapter to redraw.
 */
package com.jalmelio.assistant.setting.profile.logs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.Gson;
import com.jalmelio.assistant.activity.BaseActivity;
import com.jalmelio.assistant.setting.SettingResources.IdRes;
import com.jalmelio.assistant.setting.SettingResources.LayoutRes;
import com.jalmelio.assistant.setting.profile.logs.adapter.LogAdapter;
import com.jalmelio.assistant.unity.listener.OneShotListener;
import com.jalmelio.assistant.unity.msg.MessageId;
import com.jalmelio.assistant.unity.msg.MessagePOJO;
import com.jalmelio.assistant.unity.msg.UnityMessageSender;
import com.jalmelio.assistant.unity.pojo.LogPOJO;
import com.jalmelio.assistant.unity.pojo.LogPOJO.LogItem;

import java.util.ArrayList;
import java.util.List;

public class ProfileLogActivity extends BaseActivity {

    private ListView logListView;
    private List<LogItem> logItems;
    private LogAdapter logAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.as_activity_profile_log);
        logListView = (ListView) findViewById(IdRes.lv_profile_log_list);
        // The adapter keeps this same list, so it must be changed in place and never replaced.
        logItems = new ArrayList<>();
        logAdapter = new LogAdapter(this, logItems);
        logListView.setAdapter(logAdapter);
        setTitle("信息日志");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back to the screen fetches the logs again.
        UnityMessageSender.sendQuery(new MessagePOJO(MessageId.QueryLogs), new OneShotListener() {

            @Override
            public void onMessage(String msgBody) {
                final LogPOJO logPOJO = new Gson().fromJson(msgBody, LogPOJO.class);
                // The list shared with the adapter is changed and notified on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        // Clearing first stops repeated resumes from adding the same logs twice; a
                        // null reply or null dataList leaves the list empty.
                        logItems.clear();
                        if (logPOJO != null && logPOJO.dataList != null) {
                            logItems.addAll(logPOJO.dataList);
                        }
                        logAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

}
