/*
 * A base activity that acts as the click listener for its own views; its onClick does nothing, so
 * handling a click is left to subclasses.
 */
package com.jalmelio.assistant.activity;

import android.app.Activity;
import android.view.View;

/**
 * Base of the app's own screens. Subclasses listen to their views' clicks and hand each click here
 * first through super.onClick.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
