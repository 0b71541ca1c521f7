/*
 * Shows a dress-up screen where the user picks one of up to four outfits, then exchanges,
 * downloads or wears it through messages to the Unity side. Outfit data comes from the launching
 * intent or, when that is absent, from a QueryClothingData query. Both paths end in
 * selectClothingById, whose updateViews derives the button STATE from ownership, local files and
 * the shared downloadTasks map. onClick dispatches on that STATE to changeClothing,
 * exchangeClothing or downloadClothing, and each of these handles its reply through runOnUiThread
 * before touching views. Downloads are tracked in a static map keyed by the lowercase
 * ClothingName, so a later instance of the activity can reattach to a running task.
 */
package com.jalmelio.assistant.setting.profile.fashion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalmelio.assistant.report.ReportAgent;
import com.jalmelio.assistant.domain.download.task.DownloadListener2;
import com.jalmelio.assistant.domain.download.task.DownloadTask;
import com.jalmelio.assistant.setting.SettingResources.DrawableRes;
import com.jalmelio.assistant.setting.SettingResources.IdRes;
import com.jalmelio.assistant.setting.SettingResources.LayoutRes;
import com.jalmelio.assistant.setting.profile.fashion.adapter.ClothingAdapter;
import com.jalmelio.assistant.setting.profile.fashion.storage.CharacterFileUtils;
import com.jalmelio.assistant.setting.profile.fashion.storage.FashionPreferences;
import com.jalmelio.assistant.setting.profile.fashion.view.HorizontalListView;
import com.jalmelio.assistant.unity.event.EventReporter;
import com.jalmelio.assistant.unity.listener.OneShotListener;
import com.jalmelio.assistant.unity.msg.MessageId;
import com.jalmelio.assistant.unity.msg.MessagePOJO;
import com.jalmelio.assistant.unity.msg.UnityMessageSender;
import com.jalmelio.assistant.unity.pojo.ClothingExchangePOJO;
import com.jalmelio.assistant.unity.pojo.ClothingIdPOJO;
import com.jalmelio.assistant.unity.pojo.ClothingPOJO;
import com.jalmelio.assistant.unity.pojo.ClothingsPOJO;
import com.jalmelio.assistant.unity.pojo.EventCountPOJO;
import com.jalmelio.assistant.unity.pojo.type.UnityPOJOListType;
import com.jalmelio.mxutilslib.LogUtils;
import com.jalmelio.mxutilslib.MXNetStatusUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileFashionActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Static, so it outlives this activity. It is keyed by lowercase ClothingName, and an entry
     * exists from the moment a download starts until onComplete or onFailure removes it.
     * updateViews reads it to show the downloading state.
     */
    private static HashMap<String, DownloadTask> downloadTasks = new HashMap<String, DownloadTask>();
    private TextView clothingNameText;
    private TextView clothingInfoText;
    private TextView conditionInfoText;

    private ImageView backImage;

    private LinearLayout loadingLayout;

    private TextView stateText;

    private ImageView previewImage;

    private HorizontalListView galleryView;
    private ClothingAdapter adapter;
    /**
     * Replaced wholesale by loadClothingData or the query reply, while markOwned changes its
     * entries in place.
     */
    private List<ClothingPOJO> clothingList = new ArrayList<ClothingPOJO>();

    /**
     * The outfit shown in the detail area and acted on by the state button. It can stay null until
     * data arrives, which onClick checks.
     */
    private ClothingPOJO selectedClothing;
    /**
     * Id of the outfit currently worn, taken from the intent (default 1) or from the query reply.
     * Selecting this same id and tapping the button sends no change message.
     */
    private int currentClothingId;
    /**
     * Action the state button performs next. onCreate seeds it with EXCHANGE, and afterwards
     * updateViews and the exchange and download callbacks set it.
     */
    private STATE state;

    /**
     * Per-name flag flipped on the first progress callback of a new download, so the bundle size
     * is saved just once per task.
     */
    private HashMap<String, Boolean> downloadingFlags = new HashMap<String, Boolean>();

    /**
     * Indexed by ClothingId - 1, so ids 1 to 4 map to the four images in order, matching the
     * four-entry cap applied to query results.
     */
    private int[] previewImages = new int[]{DrawableRes.as_profile_fashion_preview_first,
            DrawableRes.as_profile_fashion_preview_second,
            DrawableRes.as_profile_fashion_preview_third,
            DrawableRes.as_profile_fashion_preview_forth};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = STATE.EXCHANGE;

        setContentView(LayoutRes.as_activity_profile_fashion);
        ReportAgent.onEvent("dress_up_show");
        initViews();
    }

    private void initViews() {
        clothingNameText = (TextView) findViewById(IdRes.as_profile_fashion_clothing_name_tv);
        clothingInfoText = (TextView) findViewById(IdRes.as_profile_fashion_clothing_info_tv);
        conditionInfoText = (TextView) findViewById(IdRes.as_profile_fashion_condition_info_tv);
        backImage = (ImageView) findViewById(IdRes.as_profile_fashion_back_img);

        previewImage = (ImageView) findViewById(IdRes.as_profile_fashion_preview_img);
        stateText = (TextView) findViewById(IdRes.as_setting_fashion_state_tv);
        loadingLayout = (LinearLayout) findViewById(IdRes.as_loading_layout);
        galleryView = (HorizontalListView) findViewById(IdRes.as_profile_fashion_gallery);

        galleryView.setOnItemClickListener(this);

        backImage.setOnClickListener(this);
        stateText.setOnClickListener(this);

        // Runs after every view is bound because loadClothingData can set the adapter and update
        // the views immediately.
        loadClothingData();

        EventReporter.reportDailyEvent(EventCountPOJO.DailyType.Open_ClothesPanel);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores a position beyond the current list, such as after the list was replaced by a
        // shorter query result.
        if (clothingList.size() > position) {
            selectedClothing = clothingList.get(position);
            // Passing true makes the adapter's selected id follow the tap.
            selectClothingById(selectedClothing.ClothingId, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reply handler for changeClothing. An id of -1 means the change failed and the screen stays
     * open, while any other id counts as success.
     */
    private void onChangeResult(final int clothingId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
                if (clothingId == -1) {
                    Toast.makeText(ProfileFashionActivity.this, "更换不成功，要不再重试下~", Toast.LENGTH_SHORT).show();
                } else {
                    ReportAgent.onEvent("dress_up_change", new String[]{
                            "clothes_id", String.valueOf(clothingId),
                            "position", "dress_up_page"
                    });
                    Toast.makeText(ProfileFashionActivity.this, "更换成功~\u0b67(\u0e51\u2022\u0300\u1d17\u2022\u0301\u0e51)\u0b68", Toast.LENGTH_SHORT).show();
                    // Sets the refresh flag and returns RESULT_OK before finishing, so the caller
                    // can tell that the worn outfit changed.
                    FashionPreferences.setNeedRefreshFashionData(ProfileFashionActivity.this,
                            true);

                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * The last entry with a matching id wins. With no match the previous selection stays, and with
     * no previous selection the first entry is used. updateViews reads selectedClothing, so an
     * empty list with nothing selected leaves the views as they are.
     */
    public void selectClothingById(int clothingId, boolean updateAdapter) {
        for (ClothingPOJO clothingPOJO : clothingList) {
            if (clothingPOJO.ClothingId == clothingId)
                selectedClothing = clothingPOJO;
        }
        if (selectedClothing == null && clothingList.size() > 0) {
            selectedClothing = clothingList.get(0);
        }
        if (selectedClothing != null) {
            updateViews(updateAdapter);
        }
    }

    private void loadClothingData() {
        // The intent list may be null or empty, and both cases fall through to the query branch
        // below.
        clothingList = getIntent().getParcelableArrayListExtra("clothingspojo");
        currentClothingId = getIntent().getIntExtra("currentclothingid", 1);

        LogUtils.logWithTag("jalmelio", "airlauncher ProfileFashionActivity queryClothingData currentId = " + currentClothingId);
        // A non-empty intent list is used directly, and no query is sent.
        if (clothingList != null && clothingList.size() > 0) {
            LogUtils.logWithTag("jalmelio", "airlauncher ProfileFashionActivity queryClothingData mClothingList size = " + clothingList.size());
            adapter = new ClothingAdapter(ProfileFashionActivity.this, clothingList, currentClothingId);
            galleryView.setAdapter(adapter);
            // updateAdapter is false here because the list is non-empty, and the adapter was just
            // built with currentClothingId.
            selectClothingById(currentClothingId, clothingList.size() == 0);
        } else {
            LogUtils.logWithTag("jalmelio", "airlauncher ProfileFashionActivity queryClothingData QueryClothingData . ");
            // Asks the Unity side for the outfit list. The reply handler builds the list and hands
            // off to bindAdapter, which switches to the UI thread before touching views.
            UnityMessageSender.sendQuery(new MessagePOJO(MessageId.QueryClothingData),
                    new OneShotListener() {
                        @Override
                        public void onMessage(String data) {
                            if (clothingList != null) {
                                clothingList.clear();
                            }
                            Gson gson = new Gson();
                            ClothingsPOJO clothingsPOJO = gson.fromJson(data,
                                    UnityPOJOListType.clothingListType);
                            if (clothingsPOJO != null && clothingsPOJO.currentList != null) {
                                // Keeps at most the first four entries to match previewImages, so
                                // six entries become four and two stay two.
                                int count = 4;
                                count = Math.min(count, clothingsPOJO.currentList.size());
                                // subList returns a view backed by the parsed list, not a copy.
                                clothingList = clothingsPOJO.currentList.subList(0, count);
                            } else if (clothingList == null) {
                                clothingList = new ArrayList<ClothingPOJO>();
                            }
                            if (clothingsPOJO != null) {
                                // currentId is taken whenever the reply parsed, even if its list
                                // was missing.
                                currentClothingId = clothingsPOJO.currentId;
                            }
                            bindAdapter();
                        }
                    });
        }
    }

    /**
     * Rebuilds the adapter on the UI thread after the query reply, then selects the worn outfit.
     * With an empty list, only a previous selection can still trigger updateViews.
     */
    private void bindAdapter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter = new ClothingAdapter(ProfileFashionActivity.this, clothingList, currentClothingId);
                galleryView.setAdapter(adapter);
                selectClothingById(currentClothingId, clothingList.size() == 0);
            }
        });
    }

    /**
     * Redraws the detail area from selectedClothing, which callers ensure is non-null. An owned
     * outfit that is id 1 or has a local file gives RELOAD. An owned outfit without a file gives
     * DOWNLOADING when a task is registered, otherwise DOWNLOAD. An unowned outfit gives EXCHANGE.
     */
    private void updateViews(boolean updateAdapter) {
        if (previewImage != null) {
            previewImage.setImageDrawable(getResources().getDrawable(
                    previewImages[selectedClothing.ClothingId - 1]));
        }
        if (stateText != null) {
            if (selectedClothing.IsHas) {
                //已拥有
                if (selectedClothing.ClothingId == 1
                        || CharacterFileUtils.hasFile(this,
                        selectedClothing.ClothingName.toLowerCase())) {
                    //已下载
                    stateText.setText("换装");
                    // Id 1 skips the file check, so once owned it always reaches this state.
                    state = STATE.RELOAD;
                } else {
                    //未下载
                    if (downloadTasks.containsKey(selectedClothing.ClothingName.toLowerCase())) {
                        //已经在下载中了 显示 下载中 %
                        stateText.setText("下载中");
                        state = STATE.DOWNLOADING;
                    } else {
                        stateText.setText("下载");
                        state = STATE.DOWNLOAD;
                    }
                }
            } else {
                //未拥有
                stateText.setText("兑换");
                state = STATE.EXCHANGE;
            }
        }

        if (clothingNameText != null) {
            clothingNameText.setText(selectedClothing.Name);
        }
        if (clothingInfoText != null) {
            clothingInfoText.setText(selectedClothing.description);
        }
        if (conditionInfoText != null) {
            conditionInfoText.setText(selectedClothing.ObtainCondition);
        }

        // The adapter's selected id moves only when updateAdapter is true; the loading paths leave
        // the id the adapter was built with.
        if (adapter != null && updateAdapter) {
            adapter.setSelectedClothingId(selectedClothing.ClothingId);
        }
    }

    @Override
    public void onClick(View v) {
        // Button taps are ignored while nothing is selected, which can happen before the query
        // data arrives.
        if (v.equals(backImage)) {
            finish();
        } else if (v.equals(stateText) && selectedClothing != null) {
            if (state == STATE.RELOAD) {
                // Wearing the outfit already worn only shows a toast and sends no message.
                if (currentClothingId != selectedClothing.ClothingId) {
                    changeClothing();
                } else {
                    Toast.makeText(ProfileFashionActivity.this, "【" + selectedClothing.Name+"】已穿戴(๑°⌓°๑)",Toast.LENGTH_LONG).show();
                }
            } else if (state == STATE.EXCHANGE) {
                exchangeClothing();
            } else if (state == STATE.DOWNLOAD
                    || state == STATE.DOWNLOADING) {
                downloadClothing();
            }
        }
    }

    /**
     * Shows the loading overlay and asks Unity to wear the selected outfit. The reply's currentId
     * goes to onChangeResult, which hides the overlay on both outcomes.
     */
    public void changeClothing() {
        loadingLayout.setVisibility(View.VISIBLE);
        UnityMessageSender.sendQuery(new MessagePOJO(MessageId.SetCurrentClothing,
                new ClothingIdPOJO(selectedClothing.ClothingId)), new OneShotListener() {
            @Override
            public void onMessage(String data) {
                Gson gson = new Gson();
                int clothingId = gson.fromJson(data, ClothingIdPOJO.class).currentId;
                onChangeResult(clothingId);
            }
        });

    }

    private void exchangeClothing() {
        // Captured before sending, so the reply can be matched even if the user selects another
        // outfit meanwhile.
        final int clothingId = selectedClothing.ClothingId;
        UnityMessageSender.sendQuery(new MessagePOJO(MessageId.ExchangeClothing,
                new ClothingIdPOJO(clothingId)), new OneShotListener() {
            @Override
            public void onMessage(String data) {
                Gson gson = new Gson();
                final ClothingExchangePOJO clothingExchangePOJO = gson.fromJson(data,
                        ClothingExchangePOJO.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the toast and the owned mark apply either way; only the
                        // button state depends on the current selection.
                        if (clothingExchangePOJO.Success) {
                            Toast.makeText(ProfileFashionActivity.this, "兑换成功，可进行资源下载！",
                                    Toast.LENGTH_LONG).show();
                            // The button follows the exchanged item only while it is still selected.
                            if (selectedClothing.ClothingId == clothingId) {
                                stateText.setText("下载");
                                state = STATE.DOWNLOAD;
                            }

                            // Marking the list entry owned makes a later updateViews for this
                            // outfit show download instead of exchange.
                            markOwned(clothingId);
                            LogUtils.logWithTag("jalmelio", "airlauncher ProfileFashionActivity exchangeClothing begin.");
                            FashionPreferences.setNeedRefreshFashionData(ProfileFashionActivity.this, true);
                        } else {
                            Toast.makeText(ProfileFashionActivity.this, "陪伴元气收集不足，请继续努力！",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets IsHas on every entry with the id, and an id not in the list changes nothing.
     */
    private void markOwned(int clothingId) {
        for (ClothingPOJO clothingPOJO : clothingList) {
            if (clothingPOJO.ClothingId == clothingId) {
                clothingPOJO.IsHas = true;
            }
        }
    }

    private void downloadClothing() {
        // Returns before disabling the button, so the button stays usable while offline.
        if (MXNetStatusUtils.isNoNetwork(this)) {
            Toast.makeText(this, "当前无网络，请配置后再下载！", Toast.LENGTH_LONG).show();
            return;
        }

        // Stays disabled until onComplete or onFailure re-enables it, which blocks repeated taps
        // while a download runs.
        stateText.setEnabled(false);

        ReportAgent.onEvent("dress_up_download_start",
                new String[] {"clothes_id", String.valueOf(selectedClothing.ClothingId)});
        // The lowercase name is the key for downloadTasks, the saved file, downloadingFlags and
        // the request header, so all four must agree.
        final String name = selectedClothing.ClothingName.toLowerCase();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("name", name);
        if (downloadTasks.containsKey(name)) {
            final DownloadTask downloadTask = downloadTasks.get(name);
            // A task still running from an earlier visit only gets its listener replaced, so its
            // progress and result now update this screen.
            downloadTask.setListener(new DownloadListener2() {
                @Override
                public void onProgress(long current, long total, boolean isChunk) {
                    // Multiplying before dividing keeps precision in long math: current 512 of
                    // total 2048 gives 51200 / 2048 = 25.
                    final int percent = (int) (100 * current / total);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stateText.setText("下载中 " + String.valueOf(percent) + "%");
                        }
                    });
                }

                @Override
                public void onComplete() {
                    ReportAgent.onEvent("dress_up_download_finish",new String[] {"clothes_id", String.valueOf(selectedClothing.ClothingId)});
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            stateText.setEnabled(true);
                            // Another item selected meanwhile keeps its own state.
                            if (selectedClothing.ClothingName.toLowerCase().equals(name)) {
                                stateText.setText("换装");
                                state = STATE.RELOAD;
                            }
                        }
                    });
                    // The refresh flag is set and the task leaves the shared map, so later
                    // updateViews calls check for the file instead.
                    FashionPreferences.setNeedRefreshFashionData(ProfileFashionActivity.this, true);
                    downloadTasks.remove(name);
                }

                @Override
                public void onFailure(String message) {
                    // Removing the task and deleting the partial file lets the next tap start a
                    // fresh download.
                    downloadTasks.remove(name);
                    CharacterFileUtils.deleteFile(ProfileFashionActivity.this, name);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (selectedClothing.ClothingName.toLowerCase().equals(name)) {
                                stateText.setText("下载");
                            }
                            stateText.setEnabled(true);
                            Toast.makeText(ProfileFashionActivity.this, "服装资源获取失败！",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } else {
            // Stays false until the first progress callback records the total size.
            downloadingFlags.put(name, false);
            DownloadTask downloadTask = new DownloadTask();
            downloadTask.setFileName(name);
            downloadTask.setSavePath(CharacterFileUtils.getCharacterDir(this));
            downloadTask.setHeaders(headers);
            downloadTask.start(new DownloadListener2() {
                @Override
                public void onProgress(long current, long total, boolean isChunk) {
                    final int percent = (int) (100 * current / total);
                    // Only the first progress callback saves total as the bundle size for this
                    // name.
                    if (!downloadingFlags.get(name)) {
                        downloadingFlags.put(name, true);
                        FashionPreferences.saveBundleSize(ProfileFashionActivity.this, name, total);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stateText.setText("下载中 " + String.valueOf(percent) + "%");
                        }
                    });
                }

                @Override
                public void onComplete() {
                    ReportAgent.onEvent("dress_up_download_finish",new String[] {"clothes_id", String.valueOf(selectedClothing.ClothingId)});
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            stateText.setEnabled(true);
                            // Another item selected meanwhile keeps its own state.
                            if (selectedClothing.ClothingName.toLowerCase().equals(name)) {
                                stateText.setText("换装");
                                state = STATE.RELOAD;
                            }
                        }
                    });
                    FashionPreferences.setNeedRefreshFashionData(ProfileFashionActivity.this, true);
                    downloadTasks.remove(name);
                }

                @Override
                public void onFailure(String message) {
                    downloadTasks.remove(name);
                    // Same cleanup as the reattached path: the task is dropped and the partial
                    // file deleted before the UI resets.
                    CharacterFileUtils.deleteFile(ProfileFashionActivity.this, name);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (selectedClothing.ClothingName.toLowerCase().equals(name)) {
                                stateText.setText("下载");
                            }
                            stateText.setEnabled(true);
                            Toast.makeText(ProfileFashionActivity.this, "服装资源获取失败！",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            // Registered after start, so later updateViews calls and later activity instances see
            // this outfit as downloading.
            downloadTasks.put(name, downloadTask);
        }
    }

    /**
     * RELOAD wears a downloaded outfit, EXCHANGE acquires an unowned one, DOWNLOAD fetches an
     * owned but missing one, and DOWNLOADING marks an outfit with a registered task.
     */
    private enum STATE {
        RELOAD, EXCHANGE, DOWNLOAD, DOWNLOADING;
    }

}
