package com.jalmelio.assistant.setting.profile.logs;

import android.os.Bundle;
import android.widget.ListView;

import com.jalmelio.assistant.activity.BaseActivity;
import com.jalmelio.assistant.setting.SettingResources.IdRes;
import com.jalmelio.assistant.setting.SettingResources.LayoutRes;
import com.jalmelio.assistant.setting.profile.logs.adapter.LogAdapter;
import com.jalmelio.assistant.unity.pojo.LogPOJO.LogItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows log entries in a list. The adapter holds the same list object as logItems, so items added
 * to logItems show up once the adapter is notified.
 */
public class ProfileLogActivity extends BaseActivity {

    private ListView logListView;
    private List<LogItem> logItems;
    private LogAdapter logAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.as_activity_profile_log);
        logListView = (ListView) findViewById(IdRes.lv_profile_log_list);
        logItems = new ArrayList<>();
        logAdapter = new LogAdapter(this, logItems);
        logListView.setAdapter(logAdapter);
        setTitle("信息日志");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //test data
        LogItem tmpItem = new LogItem();
        final int testSize = 100;
        for (int i = 0; i < testSize; i++) {
            logItems.add(tmpItem);
        }
        // The adapter reads the shared list directly, so every change to logItems must be followed
        // by this call before the list redraws.
        logAdapter.notifyDataSetChanged();
    }

}
