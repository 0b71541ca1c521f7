/*
 * Callback contracts that let a child view report retries to its host and receive state changes.
 */
package com.jalmelio.mxauth.ui.common;

public class CommonCallbacks {

    public interface RetryListener {
        void onRetry(int retryType);
    }

    public interface ChildViewListener {
        void onStateChanged(int state);
        void setOnChildViewListener(RetryListener listener);
    }
}
