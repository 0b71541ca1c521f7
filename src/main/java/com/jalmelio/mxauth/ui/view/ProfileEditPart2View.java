/*
 * Shows the gender, birthday and region section of the profile editor, and lets each row open a
 * picker from PickerDialogs. A confirmed choice is written into the profile's edit object, shown
 * in the row at once, and handed to ProfileActivity.mergeEdits. Gender and birthday skip a choice
 * that matches the current one. The region picker first loads the region list through an Rx
 * subscription from AuthRepository, which is cancelled when the view leaves the window. Rows
 * respond only after setData has supplied a profile.
 */
package com.jalmelio.mxauth.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmelio.mxauth.R;
import com.jalmelio.mxauth.entity.RegionInfo;
import com.jalmelio.mxauth.entity.UserProfile;
import com.jalmelio.mxauth.srv.AuthRepository;
import com.jalmelio.mxauth.ui.activities.ProfileActivity;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;

/**
 * 资料编辑页面section2
 * 性别/生日/地区
 */
public class ProfileEditPart2View extends LinearLayout implements View.OnClickListener {

    private static final String TAG = ProfileEditPart2View.class.getName();

    private ProfileActivity activity;

    private UserProfile userProfile;

    //资料编辑items
    private View genderLine;
    private View birthdayLine;
    private View regionLine;
    private TextView genderView;
    private TextView birthdayView;
    private TextView regionView;
    /**
     * Holds the latest region load so onDetachedFromWindow can cancel it.
     */
    private Subscription regionRequest;

    public ProfileEditPart2View(Context context) {
        this(context, null);
    }

    public ProfileEditPart2View(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The host must be a ProfileActivity, or this cast fails.
        activity = (ProfileActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindViews();
        bindListeners();
    }

    public void setData(UserProfile userProfile) {
        this.userProfile = userProfile;

        // The birthday and region texts set here are read back later to seed their pickers.
        genderView.setText(userProfile.getGenderText());
        birthdayView.setText(userProfile.getBirthdayText());
        regionView.setText(userProfile.getRegionText());
    }

    @Override
    public void onClick(View v) {
        if (userProfile != null) {
            int viewId = v.getId();

            if (viewId == genderLine.getId()) {
                pickGender();
            } else if (viewId == birthdayLine.getId()) {
                pickBirthday();
            } else if (viewId == regionLine.getId()) {
                pickRegion();
            }
        }
    }

    private void pickGender() {
        // The wheel offers the profile's gender list and starts at its gender position.
        PickerDialogs.showGenderPicker(activity, userProfile.getGenderList(), userProfile.getGenderPosition(), new PickerDialogs.GenderCallback() {
            @Override
            public void onGenderSelected(int position) {
                // Picking the position that getGenderPosition returns records no edit.
                if (position != userProfile.getGenderPosition()) {
                    UserProfile.EditUserProfile edits = userProfile.getEditUserProfile();
                    // The edit stores the list text at the chosen index, not the index itself.
                    edits.gender = userProfile.getGenderList().get(position);

                    genderView.setText(edits.gender);

                    activity.mergeEdits(edits);
                }
            }
        });
    }

    private void pickBirthday() {
        // The shown text seeds the picker; if it is not a yyyy-MM-dd date, the picker opens on
        // today's date.
        String birthday = birthdayView.getText().toString();

        PickerDialogs.showBirthdayPicker(activity, birthday, new PickerDialogs.BirthdayCallback() {
            @Override
            public void onBirthdaySelected(String birthday) {
                // The pick is skipped only when it equals the birthday shown, so a pick can go
                // back to the saved one. With none shown, every pick becomes an edit.
                if (birthday.equals(birthdayView.getText().toString())) return;

                UserProfile.EditUserProfile edits = userProfile.getEditUserProfile();
                edits.birthday = birthday;

                birthdayView.setText(edits.birthday);

                activity.mergeEdits(edits);
            }
        });
    }

    private void pickRegion() {
        // Each tap starts a new load, and the field keeps only the newest subscription.
        regionRequest = AuthRepository.getInstance(activity)
                .getRegions()
                .subscribe(new Subscriber<ArrayList<RegionInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure the error's message is shown as a toast and no picker opens.
                        activity.showToast(throwable.getMessage());
                    }

                    @Override
                    public void onNext(final ArrayList<RegionInfo> regionInfos) {
                        // A null or empty list counts as a failure, because the picker needs at
                        // least one province to show.
                        if (regionInfos == null || regionInfos.size() == 0) {
                            activity.showToast("地区列表获取失败");
                            return;
                        }

                        // The current row text lets the wheels start on the province and city
                        // already shown.
                        String region = regionView.getText().toString();
                        PickerDialogs.showRegionPicker(activity, regionInfos, region, new PickerDialogs.RegionCallback() {
                            @Override
                            public void onRegionSelected(String province, String city, int pid, int cid) {
                                // Unlike gender and birthday, every region pick is recorded, even
                                // one equal to the current region.
                                UserProfile.EditUserProfile edits = userProfile.getEditUserProfile();

                                edits.province = province;
                                edits.city = city;
                                edits.pid = pid;
                                edits.cid = cid;

                                // The row text is rebuilt from the edit's getRegionText, so it
                                // shows the newly picked names.
                                regionView.setText(edits.getRegionText());

                                activity.mergeEdits(edits);
                            }
                        });
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // the screen is gone: a region list still coming opens no picker on it
        if (regionRequest != null) {
            regionRequest.unsubscribe();
        }
    }

    private void bindViews() {
        genderLine = findViewById(R.id.lineGender);
        birthdayLine = findViewById(R.id.lineBirthday);
        regionLine = findViewById(R.id.lineRegion);

        genderView = (TextView) findViewById(R.id.itemGender);
        birthdayView = (TextView) findViewById(R.id.itemBirthday);
        regionView = (TextView) findViewById(R.id.itemRegion);
    }

    private void bindListeners() {
        genderLine.setOnClickListener(this);
        birthdayLine.setOnClickListener(this);
        regionLine.setOnClickListener(this);
    }
}
