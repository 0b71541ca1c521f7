/*
 * Builds three bottom-anchored pickers for gender, birthday and region, each inflating its own
 * layout into a full-window PopupWindow. Each picker reports its choice through its own callback
 * interface and then dismisses the popup. A touch released above the picker container, or a
 * dismiss from the picker view, also closes the popup. The gender picker uses a WheelView already
 * in its layout, while the birthday and region pickers build their wheel in code and add its
 * content view into the layout's container. showPopup applies the shared window settings and needs
 * an Activity context whose layout has a view with id mainView.
 */
package com.jalmelio.mxauth.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalmelio.mxauth.R;
import com.jalmelio.mxauth.entity.RegionInfo;
import com.jalmelio.mxauth.ui.view.pickerview.CascadePickerView;
import com.jalmelio.mxauth.ui.view.pickerview.PickerCallbacks;
import com.jalmelio.mxauth.ui.view.pickerview.TimePickerView;
import com.jalmelio.mxauth.ui.view.pickerview.adapter.ArrayWheelAdapter;
import com.jalmelio.mxauth.ui.view.pickerview.lib.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PickerDialogs {

    /**
     * Receives the index of the selected entry in the list given to showGenderPicker, not its
     * text.
     */
    public interface GenderCallback {
        void onGenderSelected(int position);
    }

    /**
     * position is the wheel index to start on and must fall within genderList.
     */
    public static void showGenderPicker(final Context context, ArrayList<String> genderList, int position, final GenderCallback callback) {

        View contentView = LayoutInflater.from(context).inflate(R.layout.mxauth_profile_popup_gender, null);
        final PopupWindow mPopupWindow = new PopupWindow();

        LinearLayout ll_container = (LinearLayout) contentView.findViewById(R.id.ll_container);

        final TextView btnSubmit = (TextView) contentView.findViewById(R.id.btnSubmit);
        final TextView title = (TextView) contentView.findViewById(R.id.tvTitle);
        title.setText("选择性别");
        // A touch released above the options container closes the popup; see TouchDismissListener.
        contentView.setOnTouchListener(new TouchDismissListener(ll_container, mPopupWindow));

        final WheelView wheelView = (WheelView) contentView.findViewById(R.id.wv_option);
        wheelView.setAdapter(new ArrayWheelAdapter<String>(genderList));
        // Non-cyclic, so the wheel stops at the first and last entries instead of wrapping.
        wheelView.setCyclic(false);
        wheelView.setTextSize(18);
        wheelView.setCurrentItem(position);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the index the wheel shows at the moment submit is tapped, and calls back
                // before dismissing.
                callback.onGenderSelected(wheelView.getCurrentItem());
                mPopupWindow.dismiss();
            }
        });

        // Cancel only dismisses; the callback is not called.
        View btnCancel = contentView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        showPopup(context, mPopupWindow, contentView);
    }

    public interface BirthdayCallback {
        /**
         * The date arrives formatted as yyyy-MM-dd, for example 1990-05-03.
         */
        void onBirthdaySelected(String birthday);
    }

    public static void showBirthdayPicker(final Context context, String birthday, final BirthdayCallback callback) {

        View contentView = LayoutInflater.from(context).inflate(R.layout.mxauth_profile_popup_birthday, null);
        final PopupWindow mPopupWindow = new PopupWindow();

        // One formatter both parses the incoming birthday and formats the picked date, so input
        // and output share the yyyy-MM-dd pattern.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        LinearLayout ll_container = (LinearLayout) contentView.findViewById(R.id.ll_container);
        contentView.setOnTouchListener(new TouchDismissListener(ll_container, mPopupWindow));

        TimePickerView timePickerView = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        // Years range from 1970 through the current year at the moment the picker opens.
        int startYear = 1970;
        int endYear = currentYear;

        timePickerView.setRange(startYear, endYear);

        // If birthday is null, empty or not a yyyy-MM-dd date, the exception is printed and the
        // picker starts on the current date.
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(birthday);
        } catch (Exception e) {
            e.printStackTrace();
        }
        timePickerView.setTime(date);
        timePickerView.setCyclic(false);
        timePickerView.setTitle("选择日期");
        timePickerView.setCancelable(true);
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                String result = simpleDateFormat.format(date);
                callback.onBirthdaySelected(result);

                mPopupWindow.dismiss();
            }
        });
        // A dismiss from the picker view closes the surrounding popup as well.
        timePickerView.setOnDismissListener(new PopupDismissListener(mPopupWindow));
        timePickerView.setTextSize(18);

        // The picker's content view is placed inside the inflated layout rather than shown as a
        // window of its own.
        ll_container.addView(timePickerView.getContentView());

        showPopup(context, mPopupWindow, contentView);
    }

    public interface RegionCallback {
        /**
         * An unresolved province or city arrives as an empty name with id 0.
         */
        void onRegionSelected(String province, String city, int pid, int cid);
    }

    /**
     * region is the text currently shown, expected as a province and a city separated by one
     * space; it only chooses where the wheels start.
     */
    public static void showRegionPicker(final Context context, final ArrayList<RegionInfo> regionList, String region, final RegionCallback callback) {

        View contentView = LayoutInflater.from(context).inflate(R.layout.mxauth_profile_popup_city, null);
        PopupWindow mPopupWindow = new PopupWindow();

        LinearLayout ll_container = (LinearLayout) contentView.findViewById(R.id.ll_container);

        CascadePickerView cascadePickerView = buildRegionWheel(context, mPopupWindow, regionList, region, callback);

        contentView.setOnTouchListener(new TouchDismissListener(ll_container, mPopupWindow));

        ll_container.addView(cascadePickerView.getContentView());
        showPopup(context, mPopupWindow, contentView);
    }

    /**
     * Builds the two-level wheel: provinceList holds every province name, and cityListLists holds
     * that province's city names at the same index. The starting selection is found by matching
     * names taken from region.
     */
    private static CascadePickerView buildRegionWheel(final Context context, final PopupWindow mPopupWindow, final ArrayList<RegionInfo> regionList, String region, final RegionCallback callback) {
        CascadePickerView cascadePickerView = new CascadePickerView(context);

        int provincePosition = 0;
        int cityPosition = 0;

        ArrayList<String> provinceList = new ArrayList<>();
        ArrayList<ArrayList<String>> cityListLists = new ArrayList<>();

        String provinceName = "";
        String cityName = "";
        // Only a value that splits into exactly two parts is used: "P C" sets both names, while
        // "P", "P C D" or empty leave both names empty and both positions at 0.
        if (!TextUtils.isEmpty(region)) {
            String[] names = region.split(" ");
            if (names.length == 2) {
                provinceName = names[0];
                cityName = names[1];
            }
        }

        //collect provinces and their cities
        for (int i = 0; i < regionList.size(); i++) {
            provinceList.add(regionList.get(i).name);
            // With duplicate province names the last match wins.
            if (regionList.get(i).name.equals(provinceName)) {
                provincePosition = i;
            }

            ArrayList<RegionInfo.CityInfo> cityInfos = regionList.get(i).citys;
            // a province without cities gets an empty list, so each list stays at its province's index
            ArrayList<String> citys = new ArrayList<>();
            cityListLists.add(citys);
            if (cityInfos != null && cityInfos.size() > 0) {
                for (int j = 0; j < cityInfos.size(); j++) {
                    citys.add(cityInfos.get(j).name);

                    // Cities are compared only while i equals the selected province index, so
                    // cityPosition indexes into that province's own list.
                    if (provincePosition == i && cityInfos.get(j).name.equals(cityName)) {
                        cityPosition = j;
                    }
                }
            }
        }
        cascadePickerView.setPicker(provinceList, cityListLists, true);
        cascadePickerView.setCyclic(false, false);
        // Starts on the matched province and city, or on 0 and 0 when nothing matched.
        cascadePickerView.setSelectOptions(provincePosition, cityPosition);
        cascadePickerView.setTextSize(18);
        cascadePickerView.setTitle("选择城市");
        // A dismiss from the picker view closes the popup too.
        cascadePickerView.setOnDismissListener(new PopupDismissListener(mPopupWindow));
        cascadePickerView.setOnItemSelectedListener(new CascadePickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int pPosition, int cPosition) {
                int pid = 0;
                String province = "";

                int cid = 0;
                String city = "";

                // The positions index back into regionList. If an entry is null or the province has
                // no cities, its id is 0 and its name is empty.
                RegionInfo regionInfo = regionList.get(pPosition);
                if (regionInfo != null) {
                    pid = regionInfo.pid;
                    province = regionInfo.name;

                    // The size check turns a position past the end of getCityList into no city
                    // rather than an exception; for example, position 2 against a two-city list
                    // gives an empty name and id 0.
                    RegionInfo.CityInfo cityInfo = cPosition < regionInfo.getCityList().size()
                            ? regionInfo.getCityList().get(cPosition) : null;
                    if (cityInfo != null) {
                        cid = cityInfo.cid;
                        city = cityInfo.name;
                    }
                }

                // The callback runs before the log line and the dismiss.
                callback.onRegionSelected(province, city, pid, cid);
                Log.d("tmp", province + "||" + pid + "||" + city + "||" + cid);
                mPopupWindow.dismiss();
            }
        });
        return cascadePickerView;
    }

    /**
     * 显示popup
     */
    private static void showPopup(Context context, PopupWindow mPopupWindow, View contentView) {
        // set contentView
        mPopupWindow.setContentView(contentView);
        // Outside touches are allowed, and the popup is focusable and sized to the full window, so
        // the content view receives the taps that TouchDismissListener checks.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // The popup is anchored at the bottom center of the window holding mainView.
        View parent = ((Activity) context).findViewById(R.id.mainView);
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * popupWindow 点击浮层自动 dismiss 监听类
     */
    private static class TouchDismissListener implements View.OnTouchListener {

        /**
         * The picker container whose top edge marks the boundary for dismissing.
         */
        View view;
        PopupWindow popupWindow;

        public TouchDismissListener(View view, PopupWindow popupWindow) {
            this.view = view;
            this.popupWindow = popupWindow;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The boundary is read on each touch, so it follows relayouts. A release at y 120 with
            // the container top at 400 dismisses; a release at y 500 does not.
            int upHeight = view.getTop();

            if (event.getAction() == MotionEvent.ACTION_UP) {
                if ((int) event.getY() < upHeight) {
                    popupWindow.dismiss();
                }
            }

            // Returns true for every event, including ACTION_DOWN, so the view keeps receiving the
            // gesture through ACTION_UP.
            return true;
        }
    }

    /**
     * picker dialog 点击dismiss
     */
    private static class PopupDismissListener implements PickerCallbacks.OnDismissListener {

        PopupWindow popupWindow;

        public PopupDismissListener(PopupWindow popupWindow) {
            this.popupWindow = popupWindow;
        }

        @Override
        public void onDismiss(Object o) {
            // The object passed in is ignored; any dismiss from the picker closes the popup.
            popupWindow.dismiss();
        }
    }
}
