/*
 * Presents a grid of four share channels for the SharePOJO passed in the launching intent, and
 * sends its title, summary, target link and image to QQ, QZone or WeChat. onCreate builds the grid
 * through ShareChannelAdapter, then sets up the SDK clients and the result handler. A grid click
 * maps the item's channel type to one of the share methods. QQ and QZone outcomes come back
 * through shareListener, which posts code 1, 2 or 3 to the handler for a report event, a toast and
 * finish(). The WeChat paths finish at once without any result callback.
 */
package com.jalmelio.share.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalmelio.assistant.report.ReportAgent;
import com.jalmelio.share.R;
import com.jalmelio.share.pojo.SharePOJO;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * <p/>
 * Description: the share channel Activity, the share channels are displayed here,
 * and the sharing to QQ, QZone and WeChat is implemented inside.
 * <p/>
 */
public class BaseShareActivity extends Activity {

    protected GridView channelGrid;

    /**
     * Read from the "SHAREPOJO" intent extra in onCreate; the adapter constructor and every share
     * method call its getters, so the extra must be present.
     */
    public SharePOJO sharePojo;

    public ShareChannelAdapter adapter;

    private Context context;

    /**
     * Created in initShareSdk, so shareListener can only post to it after that call; it runs on
     * the thread that created it, the UI thread during onCreate, which lets its cases show toasts
     * and call finish().
     */
    private Handler handler;

    // wechat share
    private IWXAPI wxApi;

    // tencent sdk share
    private Tencent tencent;

    private QQShare qqShare;

    private QzoneShare qzoneShare;

    /**
     * share related
     */
    IUiListener shareListener = new IUiListener() {
        @Override
        public void onError(UiError error) {
            // The UiError travels as obj so that case 2 of the handler can show its errorMessage.
            Message message = new Message();
            message.obj = error;
            message.what = 2;

            handler.sendMessage(message);
        }

        @Override
        public void onComplete(Object response) {
            // Success maps to code 3 and cancel to code 1; the handler closes the screen for all
            // three codes.
            handler.sendEmptyMessage(3);
        }

        @Override
        public void onCancel() {
            handler.sendEmptyMessage(1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_activity);
        this.context = this;

        Intent intent = getIntent();
        // The extra is required: initViews hands sharePojo straight to ShareChannelAdapter, whose
        // constructor reads it at once.
        sharePojo = intent.getParcelableExtra("SHAREPOJO");


        // Views first, then the SDKs: grid clicks can only arrive after onCreate returns, by which
        // time wxApi and tencent exist.
        initViews();
        initShareSdk();

        // The "from" extra of the launching intent is reported as the source; getStringExtra gives
        // null if the caller left it out.
        ReportAgent.onEvent("shard_start", new String[] { "from",
                getIntent().getStringExtra("from") });
    }

    protected void initShareSdk() {
        // The WeChat client is created and registered under the same app id; isWXAppInstalled and
        // sendReq later use this instance.
        wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", true);
        wxApi.registerApp("WECHAT_APP_ID");

        // tencent sdk
        if (tencent == null) {
            // The null check keeps an existing Tencent instance if this method runs again; QQShare
            // and QzoneShare below both wrap its token.
            tencent = Tencent.createInstance("QQ_APP_ID", getApplicationContext());
        }
        qqShare = new QQShare(this, tencent.getQQToken());
        qzoneShare = new QzoneShare(this, tencent.getQQToken());

        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Codes come from shareListener: 1 cancel, 2 error with a UiError in obj, 3
                // success; each reports a shard_result event, toasts and closes the screen, and
                // other codes are ignored.
                switch (msg.what) {
                    case 1:
                        ReportAgent.onEvent("shard_result", new String[] {
                                "result", "user_cancele_share_in" });

                        Toast.makeText(
                                BaseShareActivity.this,
                                getResources().getString(
                                        R.string.share_cancle_send),
                                Toast.LENGTH_SHORT).show();

                        finish();
                        break;
                    case 2:
                        ReportAgent.onEvent("shard_result", new String[] {
                                "result", "faild" });

                        UiError uiError = (UiError) msg.obj;
                        Toast.makeText(
                                BaseShareActivity.this,
                                uiError.errorMessage, Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    case 3:
                        ReportAgent.onEvent("shard_result", new String[] {
                                "result", "success" });

                        Toast.makeText(
                                BaseShareActivity.this,
                                getResources().getString(R.string.share_success),
                                Toast.LENGTH_SHORT).show();
                        finish();
                        break;

                    default:
                        break;
                }
            }
        };
    }

    protected void initViews() {
        channelGrid = ((GridView) findViewById(R.id.t_sharegridview));
        ((RelativeLayout) findViewById(R.id.sharetop))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping the sharetop layout closes the screen and reports leaving
                        // without a channel, the same event onKeyDown sends for Back.
                        finish();
                        ReportAgent.onEvent("shard_result", new String[] {
                                "result", "user_cancele_unselected_channel" });

                    }
                });

        // The adapter fixes the channel order, and ChannelClickListener asks it for the channel
        // type of the tapped position.
        adapter = new ShareChannelAdapter(this, sharePojo);
        channelGrid.setAdapter(adapter);
        channelGrid.setOnItemClickListener(new ChannelClickListener());
    }

    /**
     * wechat
     * 
     * @param type
     *            1 for the WeChat moments, otherwise a chat
     */
    public void shareToWeChat(final int type) {

        // The download runs off the UI thread; the click listener finishes the activity right
        // after starting it, so this work outlives the screen and reports nothing back to it.
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                Bitmap bitmap = null;
                try {
                    // Any failure in this block leaves is null, so the finally block skips
                    // decoding and sends the message with a null bitmap.
                    URL url = new URL(sharePojo.getImageUrl());
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    // 10 * 1000 milliseconds gives a ten-second limit on connecting.
                    conn.setConnectTimeout(10 * 1000);
                    conn.setRequestMethod("GET");

                    conn.connect();
                    is = conn.getInputStream();
                } catch (Exception e) {
                    // the page is still shared, only without a thumbnail
                } finally {
                    try {
                        if (is != null) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = false;
                            // A sample size of 2 halves each dimension, so a 400 by 400 image
                            // decodes to 200 by 200, a quarter of the pixels, keeping the
                            // thumbnail small.
                            options.inSampleSize = 2;

                            bitmap = BitmapFactory
                                    .decodeStream(is, null, options);
                        }

                        // The message is built inside finally, so it is sent whether or not the
                        // download succeeded.
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = sharePojo.getTargetUrl();

                        WXMediaMessage mediaMessage = new WXMediaMessage(
                                webpage);
                        mediaMessage.setThumbImage(bitmap);
                        mediaMessage.description = sharePojo.getSummary();
                        mediaMessage.title = sharePojo.getTitle();
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The current time in milliseconds serves as the transaction string that
                        // tags this request.
                        req.transaction = String
                                .valueOf(System.currentTimeMillis());
                        req.message = mediaMessage;
                        // type 1 selects scene 1, the moments per the method doc, and any other
                        // value selects scene 0, a chat; the click listener passes 1 for channel 3
                        // and 0 for channel 1.
                        if (type == 1) {
                            req.scene = 1;
                        } else {
                            req.scene = 0;
                        }
                        wxApi.sendReq(req);
                    } catch (Exception e) {
                        // sharing failed, nothing more to do
                    } finally {
                        try {
                            if (is != null) {
                                // The stream is closed before disconnecting, and any exception
                                // during cleanup is swallowed.
                                is.close();
                            }
                            conn.disconnect();
                        } catch (Exception e) {
                            // ignored while releasing the connection
                        }
                    }
                }
            }
        }).start();
    }

    public void shareToQq() {
        // Both Tencent paths build a Bundle with the same req_type and text fields, then hand it
        // to a do method that calls the SDK on the UI thread.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", sharePojo.getTitle());
        params.putString("summary", sharePojo.getSummary());
        params.putString("targetUrl", sharePojo.getTargetUrl());
        // QQ takes the image as a single URL string under "imageUrl".
        params.putString("imageUrl", sharePojo.getImageUrl());

        doQqShare(params);
    }

    public void shareToQzone() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", sharePojo.getTitle());
        params.putString("summary", sharePojo.getSummary());
        params.putString("targetUrl", sharePojo.getTargetUrl());
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(sharePojo.getImageUrl());
        // QZone gets the same URL wrapped in a one-element list under the same key.
        params.putStringArrayList("imageUrl", imageUrls);

        doQzoneShare(params);
    }

    protected void doQzoneShare(final Bundle bundle) {
        // runOnUiThread runs the call at once when already on the UI thread, as from a grid click,
        // and posts it otherwise; nothing is shared if tencent is null.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != tencent) {
                    tencent.shareToQzone(BaseShareActivity.this, bundle, shareListener);
                }
            }
        });
    }

    protected void doQqShare(final Bundle bundle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != tencent) {
                    tencent.shareToQQ(BaseShareActivity.this, bundle, shareListener);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for these two request codes go to the Tencent SDK with shareListener, which then
        // drives the handler; other codes are ignored.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }

        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }

    }

    public class ChannelClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {

            // Types 0 to 3 follow the order ShareChannelAdapter builds: 0 QQ, 1 WeChat chat, 2
            // QZone, 3 WeChat moments.
            final int channelType = adapter.getChannelType(position);
            switch (channelType) {
                case 0:
                    // QQ and QZone leave the screen open; the handler closes it once the SDK
                    // reports back through shareListener.
                    shareToQq();

                    ReportAgent.onEvent("shard_channel", new String[] {
                            "channel_name", "qq" });
                    break;
                case 1:
                    // Without WeChat installed only a toast is shown; the screen finishes in both
                    // branches, since no callback would close it later.
                    if (!wxApi.isWXAppInstalled()) {
                        Toast.makeText(
                                BaseShareActivity.this,
                                getResources().getString(R.string.share_no_app),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        shareToWeChat(0);

                        ReportAgent.onEvent("shard_channel", new String[] {
                                "channel_name", "weixin" });
                    }
                    finish();
                    break;
                case 2:
                    shareToQzone();

                    ReportAgent.onEvent("shard_channel", new String[] {
                            "channel_name", "qq_space" });
                    break;
                case 3:
                    if (!wxApi.isWXAppInstalled()) {
                        Toast.makeText(
                                BaseShareActivity.this,
                                getResources().getString(R.string.share_no_app),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        shareToWeChat(1);

                        ReportAgent.onEvent("shard_channel", new String[] {
                                "channel_name", "weixin_friends" });
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        // Back on key down closes the screen and reports a cancel without a channel, returning
        // true so the superclass does not handle it too; all other keys go to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    ReportAgent.onEvent("shard_result", new String[] {
                            "result", "user_cancele_unselected_channel" });
                    return result;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both share helpers and the Tencent client release their SDK resources when the screen is
        // destroyed.
        if (null != qzoneShare) {
            qzoneShare.releaseResource();
            qzoneShare = null;
        }
        if (null != qqShare) {
            qqShare.releaseResource();

            qqShare = null;
        }
        if (null != tencent) {
            tencent.releaseResource();
        }
    }
}
