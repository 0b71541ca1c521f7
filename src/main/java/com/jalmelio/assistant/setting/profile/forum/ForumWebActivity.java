/*
 * Hosts the forum web page and connects it to native login, image upload and sharing. The page
 * calls a ForumJsBridge registered under the name "airlauncher", and the bridge calls back into
 * this activity through ForumJsListener; those callbacks start other activities whose results
 * return in onActivityResult. An upload goes pick (request 2), then crop (request 3), then a
 * worker thread that encodes the cropped bitmap to Base64 in imageBase64, then uiHandler on the
 * main thread, which hands the string to the bridge and tells the page to fetch it. Login changes
 * arrive by request result or by an auth broadcast receiver that lives from setupWebView to
 * onDestroy, and notifyLoginSuccess pushes the token to the page.
 */
package com.jalmelio.assistant.setting.profile.forum;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import com.jalmelio.assistant.setting.profile.forum.jsbridge.ForumJsBridge;
import com.jalmelio.assistant.setting.profile.forum.jsbridge.ForumJsListener;
import com.jalmelio.assistant.setting.profile.forum.url.ForumUrls;
import com.jalmelio.assistant.setting.profile.mine.sync.SyncDataUtils;
import com.jalmelio.assistant.setting.setting.ShareActivity;
import com.jalmelio.assistant.unity.event.EventReporter;
import com.jalmelio.assistant.unity.pojo.EventCountPOJO;
import com.jalmelio.mxauth.LoginHelper;
import com.jalmelio.mxauth.entity.UserAuthInfo;
import com.jalmelio.mxauth.srv.MxAuthStateReceiver;
import com.jalmelio.mxutilslib.DisplayUtils;
import com.jalmelio.mxweblib.BaseWebActivity;
import com.jalmelio.share.pojo.SharePOJO;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 论坛webview
 */
public class ForumWebActivity extends BaseWebActivity implements ForumJsListener, MxAuthStateReceiver.StateListener {
    private ForumJsBridge jsBridge;
    private String imageBase64;
    private MxAuthStateReceiver authReceiver;
    /**
     * Created during field setup, which runs on the main thread, so it is bound to the main looper
     * and may touch webView; what 0 means the image was encoded, 1 means memory ran out, 2 means
     * any other failure.
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(Thread.currentThread().isInterrupted()){
                return;
            }
            switch(msg.what){
                case 0:
                    if (jsBridge != null) {
                        // The bridge must hold the string before the page is told, because the
                        // page pulls it through loadImageToForum after fileupload(1).
                        jsBridge.setImageBase64String(imageBase64);
                    }
                    webView.loadUrl("javascript:fileupload(1)");
                    break;
                case 1:
                    Toast.makeText(ForumWebActivity.this,
                            "你选择的图片过大,请重新选择~", Toast.LENGTH_SHORT).show();
                    // filecheck(0) ends the check that handlePickedImage opened with filecheck(1),
                    // so the page is not left waiting.
                    webView.loadUrl("javascript:filecheck(0)");
                    break;
                case 2:
                    Toast.makeText(ForumWebActivity.this,
                            "选择图片出现异常,请稍候再试~", Toast.LENGTH_SHORT).show();
                    webView.loadUrl("javascript:filecheck(0)");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventReporter.reportDailyEvent(EventCountPOJO.DailyType.Forum);
        setupWebView();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in setupWebView; the receiver is registered exactly once per
        // activity instance.
        unregisterReceiver(authReceiver);
        super.onDestroy();
    }

    /**
     * 加载论坛页面，注册广播
     */
    private void setupWebView() {
        jsBridge=new ForumJsBridge(this);
        jsBridge.setJSListener(this);
        // The page's script reaches the bridge methods through this name, so both sides must use
        // the same string.
        webView.addJavascriptInterface(jsBridge, "airlauncher");
        authReceiver = new MxAuthStateReceiver(this);
        // Only broadcasts with this action reach onAuthStateChanged.
        IntentFilter filter = new IntentFilter("com.jalmelio.mxauth.state.broadcast");
        registerReceiver(authReceiver, filter);
        loadForumPage();
    }

    /**
     * 加载论坛首页地址
     */
    private void loadForumPage() {
        // A missing token becomes an empty value, giving a URL that ends in "?token=".
        String token = LoginHelper.getAuthInfo(this).token;
        if(token == null){
            token = "";
        }
        try {
            // Encoding keeps characters such as '+' or '&' in the token from breaking the query,
            // so "a+b" is sent as "a%2Bb".
            token = URLEncoder.encode(token, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        loadUrl(ForumUrls.forumUrl() + "?token=" + token);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 with result 102 is taken as a finished login and pushed to the page.
        if (requestCode == 100 && resultCode == 102) {
            notifyLoginSuccess();
        } else if (requestCode == 2) {//选取图片后裁图，裁好的图片转换成字符串，后经jsbridge回调给论坛
            if (data != null) {
                // The chosen image's URI goes to cropImage, whose result returns under request 3.
                cropImage(data.getData());
            }
        } else if (requestCode == 3) {
            if (data != null) {
                handlePickedImage(data);
            }
        }
    }

    private void notifyLoginSuccess() {
        String token = null;
        try {
            token = URLEncoder.encode(LoginHelper.getToken(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The token is URL-encoded, so it holds no single quote that could end the JavaScript
        // string literal.
        webView.loadUrl("javascript:loginSuccess('" + token + "')");
    }

    private void handlePickedImage(final Intent data) {
        final Bundle extras = data.getExtras();
        if (extras != null) {/* 裁剪后的图片转为Base64字符串 */
            // Tells the page that encoding has started, before the work leaves the UI thread.
            webView.loadUrl("javascript:filecheck(1)");
            Thread imageThread=new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap photo=null;
                    try {
                        // Reads the bitmap the cropper returned because cropImage set return-data;
                        // a missing bitmap leads to the generic failure message 2.
                        photo = extras.getParcelable("data");
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Quality 100 gives the largest JPEG, which is why running out of memory
                        // has its own message.
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] b = baos.toByteArray();
                        imageBase64 = Base64.encodeToString(b, Base64.DEFAULT);
                        uiHandler.sendEmptyMessage(0);
                        // The bytes are already copied into the string, so the bitmap is freed
                        // right after the handler is signalled.
                        photo.recycle();
                    } catch (OutOfMemoryError e) {
                        uiHandler.sendEmptyMessage(1);
                        if (photo != null) {
                            photo.recycle();
                        }
                    } catch (Exception e) {
                        uiHandler.sendEmptyMessage(2);
                        if (photo != null) {
                            photo.recycle();
                        }
                    }
                }
            });
            imageThread.start();
        }
    }

    public void cropImage(Uri uri) {
        int screenWidth = DisplayUtils.getScreenWidth();// 截图的宽
        int screenHeight = DisplayUtils.getScreenHeight();// 截图的高
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // The crop keeps the screen's proportions and returns a quarter-size image, e.g. a
        // 1080x1920 screen gives a 270x480 result.
        intent.putExtra("aspectX", screenWidth);
        intent.putExtra("aspectY", screenHeight);
        intent.putExtra("outputX", screenWidth / 4);
        intent.putExtra("outputY", screenHeight / 4);
        // Asks the cropper to put the bitmap in the result's "data" extra, which handlePickedImage
        // reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    private void shareFromJs(String json) {
        try {
            // Expects the keys title, des, link and icon; if any is missing getString throws, the
            // exception is only printed and no share screen opens.
            JSONObject jsonObject = new JSONObject(json);
            SharePOJO pojo = new SharePOJO();
            pojo.setTitle(jsonObject.getString("title"));
            pojo.setDescription(jsonObject.getString("des"));
            pojo.setLink(jsonObject.getString("link"));
            pojo.setIcon(jsonObject.getString("icon"));
            Intent intent = new Intent(this, ShareActivity.class);
            // NO_HISTORY removes the share screen from the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.putExtra("SHAREPOJO", pojo);
            intent.putExtra("from", "web_forum");
            startActivityForResult(intent, 101);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginRequested() {
        boolean login = LoginHelper.isLogin(this);
        // When the user is already logged in nothing happens and nothing is sent back to the page.
        if(!login){
            LoginHelper.startLogin(this, "forum");
        }
    }

    @Override
    public void onShareRequested(String json) {
        shareFromJs(json);
    }

    @Override
    public void onUploadRequested() {
        pickImage();
    }

    private void pickImage(){
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 2);
    }

    @Override
    public void onAuthStateChanged(UserAuthInfo authInfo) {
        // Only a logged-in state is pushed to the page; a null info is ignored entirely.
        if(authInfo != null && authInfo.isLogin()){
            notifyLoginSuccess();
        }
        if(authInfo != null){
            // Runs on every non-null change, so a logout also refreshes the sync token, with
            // false.
            SyncDataUtils.refreshAuthToken(ForumWebActivity.this, authInfo.isLogin());
        }
    }
}
