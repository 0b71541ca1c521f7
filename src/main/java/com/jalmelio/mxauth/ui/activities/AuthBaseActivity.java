/*
 * Base activity for the auth screens, offering toasts, a theme switch on newer platforms and a
 * shared loading, content and error switch. A subclass binds a NetErrAndLoadView with
 * bindNetErrView and its content view plus state listener with bindLoadingView during onCreate;
 * after that, showState or onRetry toggles which of the two is visible. The activity registers
 * itself with both bound objects so that their callbacks can come back here.
 */
package com.jalmelio.mxauth.ui.activities;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.jalmelio.mxauth.R;
import com.jalmelio.mxauth.ui.common.CommonCallbacks.ChildViewListener;
import com.jalmelio.mxauth.ui.common.CommonCallbacks.RetryListener;
import com.jalmelio.mxauth.ui.common.NetErrAndLoadView;

public class AuthBaseActivity extends AppCompatActivity implements ChildViewListener, RetryListener {
    protected String path;

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returns a builder already set to scheme jalmelio and authority auth, so callers only add the
     * path and query parameters.
     */
    public static Uri.Builder createAuthUriBuilder() {
        return new Uri.Builder().scheme("jalmelio").authority("auth");
    }

    /**
     * 基本功能，显示一个toast
     *
     * @param msg 应该显示的信息
     */
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 如果这个activity需要使用NetErrAndLoadView，
     * 在自己的onCreate调用这个方法，绑定一个NetErrAndLoadView
     * <p/>
     * 没有使用父类的错误页面的，则不需要调用这个方法
     *
     * @param netErrView 界面内的错误页面控件
     */
    protected void bindNetErrView(NetErrAndLoadView netErrView) {
        this.netErrView = netErrView;

        // The view is given this activity so that it can call back into it.
        this.netErrView.setOnChildViewListener(this);
    }

    /**
     * 在自己的onCreate调用这个方法，
     * 绑定内容View及其状态监听器
     *
     * @param contentView   子View，加载成功后显示
     * @param stateListener 对子View状态的监听器，用于绑定子View监听
     */
    protected void bindLoadingView(View contentView, ChildViewListener stateListener) {
        this.contentView = contentView;
        this.stateListener = stateListener;
        // The state listener gets this activity as its RetryListener; when a subclass passes
        // itself, this lands in setOnChildViewListener below and stores the activity in
        // childViewListener.
        this.stateListener.setOnChildViewListener(this);
    }

    private NetErrAndLoadView netErrView;
    private View contentView;
    private RetryListener childViewListener;

    private ChildViewListener stateListener;

    @Override
    public void setOnChildViewListener(RetryListener listener) {
        this.childViewListener = listener;
    }

    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onRetry(int state) {
        // A retry just re-applies the requested state with no message; for example, onRetry(1)
        // shows the content and hides the error view.
        showState(state, null);
    }

    /**
     * 按状态显示控件/信息
     * <p/>
     * 要求：必须已经使用bindNetErrView和bindLoadingView绑定了控件
     *
     * @param state   0为加载中，1为显示子View，2为显示网络错误
     * @param message 错误的消息，显示给用户
     */
    public void showState(int state, String message) {
        applyState(state, message, null);
    }

    /**
     * 同showState，specialView目前未使用
     *
     * @param state       0为加载中，1为显示子View，2为显示网络错误
     * @param message     错误的消息，显示给用户
     * @param specialView 特指View，未使用
     */
    public void applyState(int state, String message,
                           View specialView) {
        // Until both views are bound, every state change is ignored, so an early call does nothing
        // rather than failing. Values other than 0, 1 and 2 also fall through with no change.
        if (contentView == null || netErrView == null)
            return;

        switch (state) {
            case 0: // 加载中
                netErrView.showLoading();
                contentView.setVisibility(View.GONE);
                // Only the loading state notifies the state listener; states 1 and 2 change
                // visibility alone.
                stateListener.onStateChanged(0);
                break;
            case 1: // 加载成功
                netErrView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                break;
            case 2: // 加载失败
                netErrView.setVisibility(View.VISIBLE);
                netErrView.showError(message);
                contentView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void applyTheme() {
        // setTheme has to run before views are inflated, which is why subclasses call this ahead
        // of setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setTheme(R.style.tmLibTheme_M);
        }
    }
}
