/*
 * Collects feedback text and contact details and sends them with FeedbackClient.submitFeedback on
 * a new background thread. It then returns to the UI thread to show the outcome. The submit button
 * stays disabled while a request runs. Success closes the screen; failure enables the button again
 * so the user can retry.
 */
package com.jalmelio.assistant.setting.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalmelio.assistant.activity.BaseActivity;
import com.jalmelio.assistant.setting.SettingResources;
import com.jalmelio.assistant.setting.setting.feedback.FeedbackClient;

/**
 * The feedback form: content and contact are posted by FeedbackClient on a worker thread, and the
 * result is shown as a toast. The screen closes once the feedback is sent.
 */
public class FeedbackActivity extends BaseActivity {
    private EditText contentEdit;
    private EditText contactEdit;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SettingResources.LayoutRes.as_activity_feedback);
        setTitle("反馈");
        contentEdit = (EditText) findViewById(SettingResources.IdRes.as_feedback_content_et);
        contactEdit = (EditText) findViewById(SettingResources.IdRes.as_feedback_contact_et);
        submitButton = (Button) findViewById(SettingResources.IdRes.as_feedback_submit_btn);
        // The activity itself handles the click and tells the views apart in onClick.
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(submitButton)) {
            // The texts are read here on the UI thread; the worker only receives the copied
            // strings.
            submitFeedback(contentEdit.getText().toString(), contactEdit.getText().toString());
        }
    }

    private void submitFeedback(final String content, final String contact) {
        // Disabling first stops a second tap from starting a parallel submission.
        submitButton.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = FeedbackClient.submitFeedback(getApplicationContext(), content, contact, null);
                // Toasts, finish and button state are UI work, so the result is posted back to the
                // main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            Toast.makeText(FeedbackActivity.this, "反馈成功，谢谢您的建议！", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(FeedbackActivity.this, "反馈失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            submitButton.setEnabled(true);
                        }
                    }
                });
            }
        }).start();
    }
}
