package com.jalmelio.assistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.jalmelio.assistant.unity.UnityManager;

/**
 * The home screen: hosts the Unity player and hands it the activity's lifecycle and input.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.as_launcher);
        UnityManager.getInstance().addToView(this, (ViewGroup) findViewById(R.id.as_launcher_unity_container));
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnityManager.getInstance().resumePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UnityManager.getInstance().pausePlayer();
    }

    @Override
    protected void onDestroy() {
        UnityManager.getInstance().quit();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UnityManager.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return UnityManager.getInstance().injectEvent(event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return UnityManager.getInstance().injectEvent(event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return UnityManager.getInstance().injectEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return UnityManager.getInstance().injectEvent(event) || super.onGenericMotionEvent(event);
    }
}
