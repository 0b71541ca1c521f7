/*
 * A container that switches between a progress bar and an error message held in its inflated
 * children. After an error, a tap reports a retry to the listener given through
 * setOnChildViewListener. showError arms the tap, and the first tap clears it, so each error
 * allows one retry.
 */
package com.jalmelio.mxauth.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmelio.mxauth.R;

public class NetErrAndLoadView extends LinearLayout implements CommonCallbacks.ChildViewListener {

    private CommonCallbacks.RetryListener childViewListener;

    private ProgressBar progressBar;
    private TextView errorText;

    public NetErrAndLoadView(Context context) {
        this(context, null);
    }

    public NetErrAndLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children are looked up only once inflation finishes; calling showLoading or showError
        // earlier finds both fields null.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        errorText = (TextView) findViewById(R.id.textView);
    }

    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
    }

    public void showError(String errorMsg) {
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);

        errorText.setText(errorMsg);

        // A new click listener replaces any earlier one each time an error is shown.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports retry type 0 and then clears the listener, so further taps do nothing
                // until showError runs again.
                childViewListener.onRetry(0);
                setOnClickListener(null);
            }
        });
    }

    @Override
    public void setOnChildViewListener(CommonCallbacks.RetryListener listener) {
        childViewListener = listener;
    }

    @Override
    public void onStateChanged(int state) {

    }
}
