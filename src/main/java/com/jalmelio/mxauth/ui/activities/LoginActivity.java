/*
 * Lets the user sign in with QQ or WeChat and closes with result code 102 once the backend accepts
 * the third-party credentials. For QQ, the button starts qqHelper's login. The SDK's reply comes
 * back through onActivityResult and is handed to the Tencent SDK with qqHelper's listener; this
 * activity is the helper's LoginCallback, whose onAuthSuccess and onAuthFinished are implemented
 * here. For WeChat, the reply arrives as an intent with action air_wechat_resp, read by
 * handleIntent from onCreate or onNewIntent. Both paths exchange the credentials through
 * AuthRepository, show toasts and report a login_chick event with success flag 0 or 1.
 */
package com.jalmelio.mxauth.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalmelio.assistant.report.ReportAgent;
import com.jalmelio.mxauth.MxAuthUrls;
import com.jalmelio.mxauth.R;
import com.jalmelio.mxauth.entity.UserAuthInfo;
import com.jalmelio.mxauth.platform.qq.QqLoginManager;
import com.jalmelio.mxauth.platform.wechat.WechatLogin;
import com.jalmelio.mxauth.srv.AuthRepository;

import rx.Subscriber;

public class LoginActivity extends AuthBaseActivity implements ViewPager.OnPageChangeListener,
        QqLoginManager.LoginCallback {
    private static final String TAG = LoginActivity.class.getName();
    QqLoginManager qqHelper;
    WechatLogin wechatHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mxauth_login_activity);

        // The activity serves as both the context and the LoginCallback for the QQ flow.
        qqHelper = new QqLoginManager(this, this);

        backImage = (ImageView) findViewById(R.id.as_profile_login_back_img);
        backImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setupLoginButtons();
        // handleIntent also runs on first creation, so a WeChat reply that starts a fresh instance
        // of this screen is still processed.
        handleIntent();

        setPath("/auth/login");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent is needed because handleIntent reads getIntent(); without
        // it, the original launch intent would be examined again and the WeChat reply lost.
        setIntent(intent);
        handleIntent();
    }

    private void handleIntent() {
        setLoading(false);
        Intent intent = getIntent();
        String action = intent.getAction();
        if (action == null)
            return;

        // Only the WeChat reply action is handled, compared ignoring case; any other action leaves
        // the screen waiting for a button press.
        if (action != null && action.equalsIgnoreCase("air_wechat_resp")) {
            loginWithWechat(intent.getExtras());
        }
    }

    @Override
    public void onAuthSuccess(String openId, String token) {
        setLoading(false);
        // Both openId and token must be non-empty before the backend is contacted; otherwise only
        // an error toast appears and no event is reported.
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token)) {
            AuthRepository.getInstance(this)
                    .login(openId, token)
                    .subscribe(new Subscriber<UserAuthInfo>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(LoginActivity.this,
                                    "QQ登录失败:" + e.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                            ReportAgent.onEvent("login_chick",
                                    new String[]{"third_app_name", "qq", "is_successed", "0"});
                        }

                        @Override
                        public void onNext(UserAuthInfo userAuthInfo) {
                            Toast.makeText(LoginActivity.this, "QQ登录成功",
                                    Toast.LENGTH_SHORT).show();
                            ReportAgent.onEvent("login_chick",
                                    new String[]{"third_app_name", "qq", "is_successed", "1"});
                            // 1003 is the one value finishWithResult acts on, so success closes
                            // the screen.
                            finishWithResult(1003);
                        }
                    });
        } else {
            Toast.makeText(LoginActivity.this, "QQ登录异常", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onAuthFinished() {
        setLoading(false);
    }

    private void loginWithWechat(Bundle bundle) {
        // The WeChat reply carries either a non-empty code or, on failure, a message that is shown
        // in the toast.
        String code = bundle.getString("code");
        setLoading(false);

        if (TextUtils.isEmpty(code)) {
            Toast.makeText(LoginActivity.this,
                    "微信登录失败:" + bundle.getString("message"),
                    Toast.LENGTH_SHORT).show();
        } else {
            // The server gets the test flag as the string "true" or "false", taken from
            // MxAuthUrls.debuggable.
            String isTest = MxAuthUrls.debuggable ? "true" : "false";

            AuthRepository.getInstance(this)
                    .loginWechat(code, isTest)
                    .subscribe(new Subscriber<UserAuthInfo>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(LoginActivity.this,
                                    "微信登录失败:" + e.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                            ReportAgent.onEvent("login_chick",
                                    new String[]{"third_app_name", "weixin", "is_successed", "0"});
                        }

                        @Override
                        public void onNext(UserAuthInfo userAuthInfo) {
                            ReportAgent.onEvent("login_chick",
                                    new String[]{"third_app_name", "weixin", "is_successed", "1"});
                            // Unlike the QQ path, a WeChat success finishes without a toast.
                            finishWithResult(1003);
                        }
                    });
        }
    }

    private ImageView backImage;

    private void setupLoginButtons() {
        ImageView qqButton = (ImageView) findViewById(R.id.as_login_qq_img);
        ImageView wechatButton = (ImageView) findViewById(R.id.as_login_wechat_img);

        qqButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoading(true);
                qqHelper.login();
            }
        });

        wechatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new helper is built on every tap; if WeChat is not installed, only a toast is
                // shown and no login starts.
                wechatHelper = new WechatLogin(LoginActivity.this);
                if (wechatHelper.isAppInstalled()) {
                    setLoading(true);
                    wechatHelper.login("LoginActivity");
                } else {
                    Toast.makeText(LoginActivity.this, "你还未安装微信",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        setLoading(false);

        // Request 11101 is treated as the QQ login result; other request codes get no handling
        // here.
        switch (requestCode) {
            case 11101: // QQ登录
                // The SDK result is routed only when both the helper and its listener exist;
                // otherwise the user sees an error toast.
                if (qqHelper != null && qqHelper.listener != null) {
                    com.tencent.tauth.Tencent
                            .handleResultData(data,
                                    qqHelper.listener);
                } else {
                    Toast.makeText(LoginActivity.this, "QQ登录异常",
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void setLoading(boolean enabled) {
    }

    private void finishWithResult(int result) {
        // Only 1003 finishes, returning result code 102 with an empty intent; any other value
        // leaves the screen open.
        if (result == 1003) {
            setResult(102, new Intent());
            finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                  int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {

    }

}
