/*
 * Shows the role name and lets the user change it through MineReNameActivity. The name is first
 * read from ProfilePrefs and kept in roleName. A tap on the name row passes three checks in order:
 * level unlock, network, login. It then starts the rename screen. When that screen returns, the
 * stored name is read again and compared with roleName. Only a change updates the label, syncs the
 * identity to the server, sends the name to Unity and reports an event.
 */
package com.jalmelio.assistant.setting.profile.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.assistant.activity.BaseActivity;
import com.jalmelio.assistant.setting.SettingResources.IdRes;
import com.jalmelio.assistant.setting.SettingResources.LayoutRes;
import com.jalmelio.assistant.setting.level.LevelOpenManager;
import com.jalmelio.assistant.setting.profile.mine.prefs.ProfilePrefs;
import com.jalmelio.assistant.setting.profile.mine.sync.SyncDataUtils;
import com.jalmelio.assistant.unity.event.EventReporter;
import com.jalmelio.assistant.unity.msg.MessageId;
import com.jalmelio.assistant.unity.msg.MessagePOJO;
import com.jalmelio.assistant.unity.msg.UnityMessageSender;
import com.jalmelio.assistant.unity.pojo.ChangeRoleNamePOJO;
import com.jalmelio.assistant.unity.pojo.EventCountPOJO;
import com.jalmelio.assistant.unity.pojo.LevelOpenListPOJO.LevelOpenType;
import com.jalmelio.assistant.view.ByteLengthFilter;
import com.jalmelio.mxauth.LoginHelper;
import com.jalmelio.mxutilslib.MXNetStatusUtils;

public class MineRoleActivity extends BaseActivity implements OnClickListener {
    private RelativeLayout nameLayout;
    private TextView nameText;
    private String roleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.as_profile_card_mine_role_layout);
        setTitle("人物信息");
        nameLayout = (RelativeLayout) findViewById(IdRes.as_profile_card_mine_role_name_layout);
        nameText = (TextView) findViewById(IdRes.as_profile_card_mine_role_name_text);
        nameLayout.setOnClickListener(this);
        // The byte-length filter is set on a TextView that only shows the name; text set through
        // setText still passes the filter.
        nameText.setFilters(new InputFilter[] {
                new ByteLengthFilter(12)
        });
        // Kept as the baseline that onActivityResult compares against to find out whether the name
        // changed.
        roleName = ProfilePrefs.getRoleName(this);
        nameText.setText(roleName);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(nameLayout)) {
            // If the nickname function is not open at the user's level, this method does nothing
            // further.
            if (LevelOpenManager.getInstance().isFunctionOpenWithLevel(this,
                    LevelOpenType.AvatarNick)) {
                if (MXNetStatusUtils.isNoNetwork(this)) {
                    Toast.makeText(this, "当前网络不可用，无法修改形象昵称，请配置网络再改！",
                            Toast.LENGTH_LONG).show();
                } else {
                    if (LoginHelper.isLogin(this)) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setClass(this, MineReNameActivity.class);
                        intent.putExtra("tag", "role");
                        // The shown text is passed as the prefill; the rename screen cuts it to 12
                        // characters.
                        intent.putExtra("name", nameText.getText());
                        // The request code is not checked when the result comes back.
                        startActivityForResult(intent, 10002);
                    } else {
                        Toast.makeText(this, "需要登录才能修改形象昵称！",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String newRoleName = ProfilePrefs.getRoleName(this);
        if (!roleName.equals(newRoleName)) {
            // roleName must be updated before sendRoleNameToUnity, because that sends this field
            // to Unity.
            roleName = newRoleName;
            nameText.setText(newRoleName);
            // The server sync and the Unity message run only on a real change, so repeated or
            // unchanged returns send nothing.
            SyncDataUtils.syncIdentityToServer(this);
            sendRoleNameToUnity();
            EventReporter.reportDailyEvent(EventCountPOJO.DailyType.Change_PlayerNickName);
        }
    }

    // Sends the current role name to Unity.
    private void sendRoleNameToUnity() {
        UnityMessageSender.sendQuery(new MessagePOJO(MessageId.ChangeRoleNameData, new ChangeRoleNamePOJO(roleName)), null);
    }
}
