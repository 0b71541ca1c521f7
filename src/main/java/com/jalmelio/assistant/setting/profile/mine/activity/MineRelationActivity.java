/*
 * Shows a static relation panel with a close button that finishes the activity. A daily event is
 * reported each time the panel opens.
 */
package com.jalmelio.assistant.setting.profile.mine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalmelio.assistant.setting.SettingResources.IdRes;
import com.jalmelio.assistant.setting.SettingResources.LayoutRes;
import com.jalmelio.assistant.unity.event.EventReporter;
import com.jalmelio.assistant.unity.pojo.EventCountPOJO;

public class MineRelationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.as_profile_mine_relation_layout);
        Button btn = (Button) findViewById(IdRes.as_profile_mine_relation_close_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                MineRelationActivity.this.finish();
            }
        });
        // Runs on each onCreate, so recreating the activity, e.g. on rotation, reports the open
        // again.
        EventReporter.reportDailyEvent(EventCountPOJO.DailyType.Open_RelationPanel);
    }
}
