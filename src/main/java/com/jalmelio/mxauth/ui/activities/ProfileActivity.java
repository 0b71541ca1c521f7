/*
 * Shows the user's profile and lets it be edited. loadProfile fetches it from AuthRepository,
 * refreshes the cached login info and fills the three editor views, while the base class switches
 * between content and error display. Avatar and cover go through the photo picker and are uploaded
 * at once, and slogan and nickname come back from other screens. Gender, birthday and region are
 * merged into editProfile by mergeEdits and sent when the save button is pressed. The editing flag
 * ties these together: it enables saving and makes leaving ask whether to save.
 */
package com.jalmelio.mxauth.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.jalmelio.mxauth.LoginHelper;
import com.jalmelio.mxauth.R;
import com.jalmelio.mxauth.entity.UserAuthInfo;
import com.jalmelio.mxauth.entity.UserProfile;
import com.jalmelio.mxauth.srv.AuthManager;
import com.jalmelio.mxauth.srv.AuthRepository;
import com.jalmelio.mxauth.srv.MxAuthStateReceiver;
import com.jalmelio.mxauth.ui.common.NetErrAndLoadView;
import com.jalmelio.mxauth.ui.view.ProfileEditPart1View;
import com.jalmelio.mxauth.ui.view.ProfileEditPart2View;
import com.jalmelio.mxauth.ui.view.ProfileEditPart3View;
import com.jalmelio.photolib.PhotoPickerLauncher;
import com.jalmelio.photolib.model.PickerPhotoPOJO;

import java.util.ArrayList;

import rx.Subscriber;

public class ProfileActivity extends AuthBaseActivity implements OnClickListener {
    private static final String TAG = ProfileActivity.class.getName();
    /**
     * Holds this same activity, used as the context for repository, dialog and color calls and
     * inside the anonymous callbacks.
     */
    private ProfileActivity context;
    private View mainView;

    private ProfileEditPart1View editPart1;
    private ProfileEditPart2View editPart2;
    private ProfileEditPart3View editPart3;

    private UserProfile profile;
    /**
     * Collects pending edits to gender, birthday and region, which saveProfile sends; avatar,
     * cover, slogan and nickname take separate paths.
     */
    private UserProfile.EditUserProfile editProfile;

    /**
     * True while unsaved edits exist; it gates the save click and makes back or toolbar navigation
     * ask before leaving.
     */
    private boolean editing;
    private Toolbar toolbar;
    private TextView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before setContentView so that the inflated layout uses it.
        applyTheme();
        context = this;
        setPath("/auth/profile/");
        setContentView(R.layout.mxauth_profile_activity);
        super.onCreate(savedInstanceState);

        // A blank profile keeps profile and editProfile non-null until loading finishes.
        // editProfile is taken from this first object and is not replaced when loadProfile swaps
        // in the server's profile.
        profile = new UserProfile();
        editProfile = profile.getEditUserProfile();

        initViews();
        loadProfile();
    }

    private void initViews() {
        mainView = findViewById(R.id.mainView);
        bindNetErrView((NetErrAndLoadView) findViewById(R.id.netErrAndLoad));
        // The activity is its own state listener, so bindLoadingView registers it through
        // setOnChildViewListener, and loading notifications reach the base onStateChanged.
        bindLoadingView(mainView, this);

        editPart1 = (ProfileEditPart1View) findViewById(R.id.editorPart1);
        editPart2 = (ProfileEditPart2View) findViewById(R.id.editorPart2);
        editPart3 = (ProfileEditPart3View) findViewById(R.id.editorPart3);
        saveButton = (TextView) findViewById(R.id.tv_save);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editing) {
                    confirmDiscard();
                } else {
                    finish();
                }
            }
        });
    }

    private void loadProfile() {
        // The content view becomes visible only on completion, while a failure shows the error
        // view with the exception message. Under the Rx contract, onCompleted does not follow
        // onError, so the two states do not overwrite each other.
        AuthRepository.getInstance(this).getProfile().subscribe(new Subscriber<UserProfile>() {
            @Override
            public void onCompleted() {
                onRetry(1);
            }

            @Override
            public void onError(Throwable e) {
                showState(2, e.getMessage());
            }

            @Override
            public void onNext(UserProfile profile) {
                ProfileActivity.this.profile = profile;
                // The cached login info is updated first, so a changed avatar or nickname is
                // stored and broadcast before the editors are refilled.
                syncUserInfo(ProfileActivity.this.profile);

                editPart1.setData(profile);
                editPart2.setData(profile);
                editPart3.setData(profile);
            }
        });
    }

    public void mergeEdits(UserProfile.EditUserProfile edit) {
        boolean needSave = false;

        // Empty fields in the incoming edit leave earlier pending values untouched.
        if (!TextUtils.isEmpty(edit.gender)) {
            editProfile.gender = edit.gender;
            needSave = true;
        }

        if (!TextUtils.isEmpty(edit.birthday)) {
            editProfile.birthday = edit.birthday;
            needSave = true;
        }

        // Province gates the whole region: city, pid and cid are copied with it even when they are
        // empty, and ignored when province is empty.
        if (!TextUtils.isEmpty(edit.province)) {
            editProfile.province = edit.province;
            editProfile.city = edit.city;
            editProfile.pid = edit.pid;
            editProfile.cid = edit.cid;
            needSave = true;
        }

        // The flag reflects only this call. An edit whose three groups are all empty turns saving
        // off, even if editProfile still holds earlier changes.
        setSaveEnabled(needSave);
    }

    public void openPhotoPicker(int reqCode) {
        PickerPhotoPOJO pojo = new PickerPhotoPOJO();
        pojo.crop = true;
        pojo.requestCode = reqCode;
        pojo.compress = true;
        pojo.multiSelect = false;
        pojo.showCamera = true;
        // Each pick is a single cropped, compressed image at quality 50, with the camera offered.
        pojo.quality = 50;
        // 封面按16:10裁剪
        if (reqCode == 1004) {
            pojo.aspectX = 16;
            pojo.aspectY = 10;
        }
        PhotoPickerLauncher.start(this, pojo);
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // 1003: 头像，1004: 封面，1005: 签名，1006: 昵称
        if ((reqCode == 1003
                || reqCode == 1004)
                && data != null) {
            // Avatar and cover results are handled whatever the resultCode is. Exactly one output
            // path is required; otherwise a retry toast appears. The early return keeps these
            // codes out of the branches below.
            ArrayList<String> result = data
                    .getStringArrayListExtra("outputList");
            if (result != null && result.size() == 1) {
                String path = result.get(0);
                if (reqCode == 1003) {
                    uploadAvatar(path);
                } else {
                    uploadCover(path);
                }
            } else {
                showToast("获取图片异常，请重试");
            }
            return;
        } else if (reqCode == 1005 && data != null
                && resultCode == Activity.RESULT_OK) {
            // Slogan and nickname come back from other screens only with RESULT_OK; they update
            // the displayed profile, not editProfile.
            profile.slogan = data.getStringExtra("slogan");
            editPart1.setData(profile);
        } else if (reqCode == 1006 && data != null
                && resultCode == Activity.RESULT_OK) {
            profile.nickname = data.getStringExtra("nickname");
            editPart1.setData(profile);
            // The nickname is also pushed to the cached login info, where syncUserInfo compares
            // it.
            syncUserInfo(profile);
        }
    }

    public void uploadAvatar(String path) {
        AuthRepository.getInstance(context).uploadAvatar(path).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                // Reloading after a successful upload refreshes the editors and lets syncUserInfo
                // store the new avatar; on error, only a toast is shown.
                loadProfile();
            }

            @Override
            public void onError(Throwable e) {
                showToast(e.getMessage());
            }

            @Override
            public void onNext(Boolean result) {
                showToast("头像设置成功");
            }
        });
    }

    public void uploadCover(String path) {
        AuthRepository.getInstance(context).uploadThumb(path).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                loadProfile();
            }

            @Override
            public void onError(Throwable e) {
                showToast(e.getMessage());
            }

            @Override
            public void onNext(Boolean result) {
                showToast("封面设置成功");
            }
        });
    }

    /**
     * Copies a non-empty avatar or nickname from the server profile into the stored UserAuthInfo
     * when it differs, so empty values never clear the stored ones. Only when something changed is
     * the info saved through AuthManager and a state broadcast sent with it.
     */
    private void syncUserInfo(UserProfile profile) {
        boolean changed = false;
        UserAuthInfo info = LoginHelper.getAuthInfo(context);

        if (!TextUtils.isEmpty(profile.avatar)) {
            if (!info.getUser().getAvatar().equals(profile.avatar)) {
                info.getUser().avatar = profile.avatar;
                changed = true;
            }
        }

        if (!TextUtils.isEmpty(profile.nickname)) {
            if (!info.getUser().nickname.equals(profile.nickname)) {
                info.getUser().nickname = profile.nickname;
                changed = true;
            }
        }
        if (changed) {
            AuthManager.getInstance(context).saveAuthInfo(
                    LoginHelper.getAuthInfo(context));
            MxAuthStateReceiver.sendStateBroadcast(context, true, info);
        }
    }

    private void setSaveEnabled(boolean enabled) {
        editing = enabled;
        if (enabled) {
            saveButton.setTextColor(ContextCompat.getColorStateList(context, R.drawable.mxauth_profile_text_selector));
            saveButton.setOnClickListener(this);
        } else {
            saveButton.setTextColor(ContextCompat.getColorStateList(context, R.color.mxauth_text_gray_white_non_transparency_60));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is intercepted, and repeats from a held key go to the default
        // handling. Returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (editing) {
                confirmDiscard();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_save) { // 保存资料
            if (editing) {
                saveProfile();
            }
        }
    }

    private void saveProfile() {
        if (editProfile != null) {
            // The save listener is detached while the request is in flight, so repeated taps send
            // no duplicate updates; it is restored only on error.
            saveButton.setOnClickListener(null);
            AuthRepository.getInstance(context)
                    .updateProfile(editProfile)
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                            showToast("资料保存成功");
                            // Success clears editing, so back navigation no longer asks.
                            setSaveEnabled(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            showToast(e.getMessage());
                            saveButton.setOnClickListener(ProfileActivity.this);
                        }

                        @Override
                        public void onNext(Boolean result) {
                        }
                    });
        }
    }

    private void confirmDiscard() {
        new AlertDialog.Builder(context)
                .setMessage("是否保存修改信息")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button leaves without saving; the positive one saves and
                        // keeps the screen open.
                        context.finish();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveProfile();
                    }
                }).show();
    }

}
