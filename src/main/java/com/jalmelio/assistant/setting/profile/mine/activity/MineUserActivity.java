/*
 * Shows the signed-in user's profile and lets them edit nickname, sex, birthday, constellation,
 * profession, interests and avatar, saving most edits to ProfilePrefs and marking infoChanged so
 * that onStop pushes the identity to the server. Every tap goes through onClick, which blocks all
 * edits when the network is down, and gates nickname and avatar behind level checks. The avatar
 * takes a longer path: the gallery pick (request 2) leads to the crop (request 3), then saveAvatar
 * writes a JPEG on a worker thread and signals the handler, which calls modifyAvatar to upload,
 * and then syncAvatar reloads the image. Logout first syncs task data, then signs out and closes
 * the screen.
 */
package com.jalmelio.assistant.setting.profile.mine.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.assistant.activity.BaseActivity;
import com.jalmelio.assistant.config.AppConfig;
import com.jalmelio.assistant.domain.UserRepository;
import com.jalmelio.assistant.setting.SettingResources;
import com.jalmelio.assistant.setting.level.LevelOpenManager;
import com.jalmelio.assistant.setting.profile.mine.prefs.ProfilePrefs;
import com.jalmelio.assistant.setting.profile.mine.sync.SyncDataUtils;
import com.jalmelio.assistant.setting.profile.mine.sync.callback.MineSyncCallback;
import com.jalmelio.assistant.unity.pojo.EventCountPOJO;
import com.jalmelio.assistant.unity.pojo.LevelOpenListPOJO;
import com.jalmelio.assistant.unity.event.EventReporter;
import com.jalmelio.assistant.view.ByteLengthFilter;
import com.jalmelio.mxauth.LoginHelper;
import com.jalmelio.mxutilslib.DensityUtils;
import com.jalmelio.mxutilslib.LogUtils;
import com.jalmelio.mxutilslib.MXNetStatusUtils;
import com.jalmelio.mxutilslib.ZodiacUtils;
import com.jalmelio.photolib.image.UniversalImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import rx.Subscriber;

public class MineUserActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout avatarLayout;// 头像Layout
    private RelativeLayout nameLayout;    // 昵称Layout
    private RelativeLayout sexLayout;      // 性别Layout
    private RelativeLayout birthdayLayout;      // 生日Layout
    private RelativeLayout professionLayout;      // 职业Layout
    private RelativeLayout tasteLayout;      // 兴趣Layout
    private UniversalImageView avatarImage; // 头像
    private TextView nameText;    // 昵称
    private TextView uidText; // UID
    private TextView birthdayText; // 生日
    private TextView constellationText; // 星座
    private TextView sexText; // 性别
    private TextView professionText; // 职业
    private TextView interestText; // 兴趣
    private TextView logoutText; // 退出登录

    /**
     * Cropped bitmap taken from the crop result's extras; it is written and read only on
     * saveAvatar's worker thread, and recycled there if saving fails.
     */
    private Bitmap selectPicture = null;
    /**
     * Birth date fields are refilled from the displayed "Y.M.D" text each time the birthday dialog
     * opens; after that, birthMonth is held 0-based, as DatePicker uses it.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    /**
     * Set by edits to nickname, sex, birthday, profession and interests, but not by the avatar,
     * which syncs on its own. It is cleared only in onCreate, so once set, every later onStop
     * syncs again.
     */
    private boolean infoChanged;

    /**
     * Created with the no-argument constructor on the thread that builds the activity, so it binds
     * to the main looper. This lets saveAvatar's worker thread hand back its outcome: 0 means the
     * file was written, 1 means out of memory, 2 means any other exception.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0:
                        LogUtils.logMessage("airlauncher MineUserActivity mHandler modifyAvatar begin.");
                        // This path must match the file that saveAvatar writes before it sends
                        // message 0.
                        modifyAvatar(AppConfig.getPicPath() + AppConfig.avatarFileName);
                        break;
                    case 1:
                        Toast.makeText(MineUserActivity.this, "你选择的图片过大,请重新选择~", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(MineUserActivity.this, "选择图片出现异常,请稍候再试~", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(SettingResources.LayoutRes.as_profile_card_mine_user_layout);

        // 顶部标题
        setTitle("个人信息");

        avatarImage = findViewById(SettingResources.IdRes.as_profile_card_mine_user_avatar_img);
        nameLayout = findViewById(SettingResources.IdRes.as_profile_card_mine_user_name_layout);
        nameText = findViewById(SettingResources.IdRes.as_profile_card_mine_user_name_text);
        uidText = findViewById(SettingResources.IdRes.as_profile_card_mine_user_uid_text);
        birthdayText = findViewById(SettingResources.IdRes.as_profile_card_mine_user_birthday_date_text);
        constellationText = findViewById(SettingResources.IdRes.as_profile_card_mine_user_constellation_text);
        sexText = findViewById(SettingResources.IdRes.as_profile_card_mine_user_sex_textview);
        professionText = findViewById(SettingResources.IdRes.as_profile_card_mine_user_profession_text);
        interestText = findViewById(SettingResources.IdRes.as_profile_card_mine_user_interest_text);
        logoutText = findViewById(SettingResources.IdRes.as_profile_card_mine_user_logout_textview);
        avatarLayout = findViewById(SettingResources.IdRes.as_profile_card_mine_user_avatar_layout);
        sexLayout = findViewById(SettingResources.IdRes.as_profile_card_mine_user_sex_layout);
        birthdayLayout = findViewById(SettingResources.IdRes.as_profile_card_mine_user_birthday_layout);
        professionLayout = findViewById(SettingResources.IdRes.as_profile_card_mine_user_profession_layout);
        tasteLayout = findViewById(SettingResources.IdRes.as_profile_card_mine_user_taste_layout);

        avatarLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        professionLayout.setOnClickListener(this);
        tasteLayout.setOnClickListener(this);

        avatarImage.setAsCircle(true);
        nameText.setFilters(new InputFilter[]{new ByteLengthFilter(12)});

        // Starts each new activity instance with nothing to sync, before the fields are filled
        // from stored values.
        infoChanged = false;
        updateUserInfo();
    }

    /**
     * Sex is stored as -1 for unset, 0 for 男 and any other value for 女. The dialog index in
     * showSexDialog writes 0 or 1 to match.
     */
    private void updateUserInfo() {
        // 设置头像
        avatarImage.setImageUrl(LoginHelper.getAuthInfo(this).getUser().avatar);
        // 设置昵称
        nameText.setText(ProfilePrefs.getUserName(this));
        // 设置UID
        uidText.setText(String.valueOf(LoginHelper.getAuthInfo(this).getUser().uid));
        // 设置生日
        birthdayText.setText(ProfilePrefs.getUserBirthday(this));
        // 设置星座
        constellationText.setText(ProfilePrefs.getUserConstellation(this));
        // 设置 职业
        professionText.setText(ProfilePrefs.getUserProfession(this));
        // 设置 兴趣
        interestText.setText(ProfilePrefs.getUserInterest(this));
        // 设置性别
        if (ProfilePrefs.getUserSex(this) == -1) {
            sexText.setText("请选择");
        } else {
            sexText.setText(ProfilePrefs.getUserSex(this) == 0 ? "男" : "女");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The network check comes before every other branch, so while offline no field can be
        // edited and the logout tap does nothing except show this toast.
        if (MXNetStatusUtils.isNoNetwork(MineUserActivity.this)) {
            Toast.makeText(MineUserActivity.this, "当前网络不可用，无法修改该信息，请配置网络再改！", Toast.LENGTH_LONG).show();
        } else if (v.equals(nameLayout)) {// 点击个性昵称
            // When the nickname function is not yet open at the user's level, this branch starts
            // nothing.
            if (LevelOpenManager.getInstance().isFunctionOpenWithLevel(this, LevelOpenListPOJO.LevelOpenType.PlayerNick)) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClass(this, MineReNameActivity.class);
                intent.putExtra("tag", "user");
                intent.putExtra("name", nameText.getText());
                // The current nickname goes out as the "name" extra. Request code 10002 is handled
                // in onActivityResult, which rereads the saved name from ProfilePrefs.
                startActivityForResult(intent, 10002);
            }
        } else if (v.equals(sexLayout)) {// 点击性别
            showSexDialog();
        } else if (v.equals(birthdayLayout)) {// 点击生日
            showBirthdayDialog();
        } else if (v.equals(avatarLayout)) {// 点击用户头像
            // The avatar flow starts only when the icon function is open at the user's level.
            if (LevelOpenManager.getInstance().isFunctionOpenWithLevel(this, LevelOpenListPOJO.LevelOpenType.PlayerIcon)) {
                startPickImage();
            }
        } else if (v.equals(professionLayout)) {// 点击职业
            showProfessionDialog();
        } else if (v.equals(tasteLayout)) {// 点击兴趣
            showInterestDialog();
        } else if (v.equals(logoutText)) {// 点击退出
            // Runs before LoginHelper.logout, while the current account is still signed in.
            SyncDataUtils.syncTaskDataToServer(this, true);
            LoginHelper.logout(this);
            // The activity closes right after logout, so the profile screen never stays open
            // without a signed-in account.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request 100 with result 102 are swallowed on purpose before the other
        // request codes are tested.
        if (requestCode == 100 && resultCode == 102) {
            // 此结果不做处理
        } else if (requestCode == 2) {
            // Data is null when the user backs out of the gallery, and in that case no crop is
            // started.
            if (data != null) {
                cropImage(data.getData());
            }

        } else if (requestCode == 3) {
            if (data != null) {
                // The daily event is reported as soon as crop data arrives, before the background
                // save and upload finish, so it counts even if those later fail.
                saveAvatar(data);
                //用户设置图标
                EventReporter.reportDailyEvent(EventCountPOJO.DailyType.Change_Icon);
            }
        } else if (requestCode == 10002) {
            // This branch does not check resultCode: it rereads the name from ProfilePrefs, marks
            // the info changed and reports the event even when the rename screen was cancelled.
            nameText.setText(ProfilePrefs.getUserName(this));
            infoChanged = true;
            //修改昵称
            EventReporter.reportDailyEvent(EventCountPOJO.DailyType.Change_NickName);
        }
    }

    private void showBirthdayDialog() {
        Calendar c = Calendar.getInstance();

        if (!TextUtils.isEmpty(birthdayText.getText())) {
            // Parses the text written by onDateSet, for example "1995.7.3" gives 1995, 7 and 3. A
            // non-numeric part makes Integer.valueOf throw NumberFormatException.
            String[] birthday = birthdayText.getText().toString().split("\\.");
            if (birthday != null && birthday.length > 2) {
                birthYear = Integer.valueOf(birthday[0]);
                birthMonth = Integer.valueOf(birthday[1]);
                birthDay = Integer.valueOf(birthday[2]);
            }
        }
        // DatePicker 中月份为 0-11
        if (birthMonth > 0)
            birthMonth = birthMonth - 1;

        int year = 0;
        int month = 0;
        int day = 0;

        // A zero year or day means no birthday has been parsed yet, so the picker opens on today's
        // date instead.
        if (birthYear != 0 && birthDay != 0) {
            year = birthYear;
            month = birthMonth;
            day = birthDay;
        } else {
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DATE);
        }

        DatePickerDialog dialog = new DatePickerDialog(MineUserActivity.this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                birthYear = year;
                birthMonth = monthOfYear;
                birthDay = dayOfMonth;

                // Converts the 0-based picker month back to 1-based for display and storage. For
                // example, monthOfYear 6 with day 3 in 1995 gives "1995.7.3", the same form that
                // the parser above expects.
                String birthday = birthYear + "." + (birthMonth + 1)
                        + "." + birthDay;
                birthdayText.setText(birthday);
                ProfilePrefs.setUserBirthday(MineUserActivity.this, birthday);

                String[] zodiacs = getResources().getStringArray(SettingResources.ArrayRes.user_constellation);
                // ZodiacUtils receives a 1-based month and picks a name from the
                // user_constellation string array, so the constellation is always recomputed
                // whenever a birthday is set.
                String constellation = ZodiacUtils.getZodiacName(zodiacs, (monthOfYear + 1), dayOfMonth);
                constellationText.setText(constellation);
                ProfilePrefs.setUserConstellation(MineUserActivity.this, constellation);

                infoChanged = true;

            }

        }, year, month, day);
        dialog.show();
    }

    public void showSexDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] sex = {"男", "女"};
        builder.setItems(sex,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int item) {
                        sexText.setText(sex[item]);
                        // The list index is stored as the sex value, 0 for 男 and 1 for 女, which
                        // matches the mapping in updateUserInfo.
                        ProfilePrefs.setUserSex(MineUserActivity.this, item);

                        infoChanged = true;

                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void showProfessionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] professions = {"学生", "上班族", "自由职业"};
        builder.setItems(professions,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int item) {
                        String profession = professions[item];
                        professionText.setText(profession);
                        // The label text itself is stored, not the index, so the stored value is
                        // shown back unchanged.
                        ProfilePrefs.setUserProfession(MineUserActivity.this, profession);

                        infoChanged = true;

                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * interestNames and interestChecked must keep the same length and order, because the dialog
     * uses one index into both.
     */
    private String[] interestNames = new String[]{"音乐", "cos", "手办", "二次元", "番剧", "古风", "游戏", "鬼畜"};
    private boolean[] interestChecked = new boolean[]{false, false, false, false, false, false, false, false};
    /**
     * Working selection for the open dialog, kept in the order of selection. It is committed to
     * ProfilePrefs only by the 确定 button; cancelling discards it, and the next open rebuilds it
     * from the stored value.
     */
    private ArrayList<String> selectedInterests = new ArrayList<>();

    public void showInterestDialog() {
        String interest = ProfilePrefs.getUserInterest(this);
        LogUtils.logMessage("airlauncher MineUserActivity showSelectInterestDialog interest = " + interest);

        // 设置默认选中
        int length = interestNames.length;
        // Check states come from substring matches against the stored comma-joined text. For
        // example, "音乐,游戏" checks index 0 and index 6.
        if (!TextUtils.isEmpty(interest)) {
            for (int i = 0; i < length; i++) {
                if (interest.contains(interestNames[i])) {
                    interestChecked[i] = true;
                } else {
                    interestChecked[i] = false;
                }
            }
        } else {
            Arrays.fill(interestChecked, false);
        }

        // The "请选择" placeholder counts as no interests. It has already matched no name in the loop
        // above, so only the list rebuild needs this step.
        if (TextUtils.isEmpty(interest) || interest.equals("请选择")) {
            interest = "";
        }
        // Splitting "" yields a single empty element, which the isEmpty test below skips, so
        // selectedInterests starts empty.
        String[] interestArray = interest.split(",");
        selectedInterests.clear();
        LogUtils.logMessage("airlauncher MineUserActivity showSelectInterestDialog interestArray = " + interestArray);

        if (interestArray != null && interestArray.length > 0) {
            int count = interestArray.length;
            LogUtils.logMessage("airlauncher MineUserActivity showSelectInterestDialog ccount = " + count);

            for (int i = 0; i < count; i++) {
                if (!TextUtils.isEmpty(interestArray[i])) {
                    LogUtils.logMessage("airlauncher MineUserActivity showSelectInterestDialog interestArray[" + i + "] = " + interestArray[i]);
                    selectedInterests.add(interestArray[i]);
                }
            }
        }
        AlertDialog d = new AlertDialog.Builder(this).
                setTitle("兴趣").
                setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Joins the selection with commas and then drops the trailing comma. For
                        // example, 音乐 and 游戏 give "音乐,游戏,", which becomes "音乐,游戏". An empty
                        // selection stores "".
                        StringBuffer sb = new StringBuffer();
                        for (String s : selectedInterests) {
                            LogUtils.logMessage("airlauncher mInterestSelectList interest = " + s);
                            sb.append(s + ",");
                        }
                        StringBuffer finalSb = new StringBuffer();
                        if (sb.length() > 0) {
                            finalSb.append(sb, 0, sb.length() - 1);
                        }

                        interestText.setText(finalSb.toString());
                        ProfilePrefs.setUserInterest(MineUserActivity.this, finalSb.toString());

                        infoChanged = true;
                    }
                }).
                setMultiChoiceItems(interestNames, interestChecked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        LogUtils.logMessage("airlauncher mInterestSelect which = " + which + ", isChecked = " + isChecked);

                        // The contains guards keep selectedInterests free of duplicates, so
                        // repeated toggling never adds the same name twice.
                        if (isChecked) {
                            if (!selectedInterests.contains(interestNames[which])) {
                                selectedInterests.add(interestNames[which]);
                            }
                        } else {
                            if (selectedInterests.contains(interestNames[which])) {
                                selectedInterests.remove(interestNames[which]);
                            }
                        }

                        for (String s : selectedInterests) {
                            LogUtils.logMessage("airlauncher mInterestSelectList interest = " + s);
                        }
                    }
                }).
                create();
        d.show();
    }

    private void startPickImage() {
        Intent getAlbum = new Intent(
                Intent.ACTION_PICK, null);
        getAlbum.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        // Request code 2 is picked up in onActivityResult, which passes the URI to cropImage.
        startActivityForResult(getAlbum, 2);
    }

    /**
     * 裁剪图片
     */
    public void cropImage(Uri uri) {
        // Sends the picked image to the system crop action and asks for a square, 1:1 result.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Output size is 55dp converted to pixels on each side, which keeps the returned bitmap
        // small.
        intent.putExtra("outputX", DensityUtils.dpToPx(55.0F));
        intent.putExtra("outputY", DensityUtils.dpToPx(55.0F));
        // With return-data set, the cropped bitmap comes back in the result extras under "data",
        // which is where saveAvatar reads it.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    private void saveAvatar(Intent picdata) {
        final Bundle extras = picdata.getExtras();
        // If the crop result has no extras, nothing is saved and the handler gets no message.
        if (extras != null) {
            // Compression and file writing run off the main thread, and the outcome reaches the UI
            // only through handler messages.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        selectPicture = extras.getParcelable("data");
                        LogUtils.logMessage("airlauncher MineUserActivity updateAvatarImageView get mSelectPicture = " + selectPicture);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        selectPicture.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                        FileOutputStream fos = null;
                        try {
                            // Writes to the fixed avatar path, replacing any earlier avatar file.
                            // Handler case 0 later uploads from this same path.
                            fos = new FileOutputStream(AppConfig.getPicPath() + AppConfig.avatarFileName);
                            selectPicture.compress(Bitmap.CompressFormat.JPEG, 100, fos);// 把数据写入文件
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.flush();
                                    fos.close();
                                } catch (IOException e) {
                                    // 关闭失败时忽略
                                }
                            }
                        }
                        // Message 0 is sent only after the file has been fully written and closed.
                        handler.sendEmptyMessage(0);
                    } catch (OutOfMemoryError e) {
                        handler.sendEmptyMessage(1);
                        if (selectPicture != null) {
                            selectPicture.recycle();
                        }
                    } catch (Exception e) {
                        // Any other exception lands here, including a null bitmap when the extras
                        // have no "data" entry.
                        handler.sendEmptyMessage(2);
                        if (selectPicture != null) {
                            selectPicture.recycle();
                        }
                    }
                }
            }).start();
        }
    }

    public void modifyAvatar(String path) {
        // The token is read once and reused for the follow-up sync, so the upload and the sync use
        // the same credentials.
        final String token = LoginHelper.getToken();
        UserRepository.uploadAvatar(path, token).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                // The user info is synced only after the upload completes. An error goes to
                // onError instead and skips the sync.
                syncAvatar(token);
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.logMessage("airlauncher MineUserActivity mHandler modifyAvatar e = " + e.getMessage());
                // The error message from the upload is shown to the user as it is.
                Toast.makeText(MineUserActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(Boolean aBoolean) {
                LogUtils.logMessage("airlauncher MineUserActivity mHandler modifyAvatar aBoolean = " + aBoolean);
                Toast.makeText(MineUserActivity.this, "头像设置成功", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void syncAvatar(String token) {
        SyncDataUtils.updateUserInfoData(MineUserActivity.this, token, new MineSyncCallback() {
            @Override
            public void onUserInfoUpdated() {
                // Reloads the avatar URL from the refreshed auth info, so the image changes only
                // after the server data comes back.
                avatarImage.setImageUrl(LoginHelper.getAuthInfo(MineUserActivity.this).getUser().avatar);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sends the identity once per stop, and only if some profile field was edited since this
        // activity was created.
        if (infoChanged) {
            SyncDataUtils.syncIdentityToServer(MineUserActivity.this);
        }
    }
}
