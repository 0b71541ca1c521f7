/*
 * Lets the user change their password. Two text fields collect the old and new password, and the
 * submit button validates them and calls AuthRepository.modifyPassword. A success toast is shown
 * for each emitted value, and the host activity finishes when the call completes. Errors are shown
 * as a toast and leave the screen open.
 */
package com.jalmelio.mxauth.ui.profile;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jalmelio.mxauth.R;
import com.jalmelio.mxauth.srv.AuthRepository;
import com.jalmelio.mxauth.ui.activities.ProfileEditorActivity;

import rx.Subscriber;

public class PasswordEditFragment extends BaseProfileFragment {
    private ProfileEditorActivity editorActivity;

    private EditText oldPasswordField;
    private EditText newPasswordField;
    private Button submitButton;

    /**
     * The URI is not read; the fragment takes no arguments from it.
     */
    public static PasswordEditFragment newInstance(Uri uri) {
        PasswordEditFragment fragment = new PasswordEditFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mxauth_fragment_modify_password, container, false);
        oldPasswordField = (EditText) root.findViewById(R.id.oldPassword);
        newPasswordField = (EditText) root.findViewById(R.id.newPassword);
        submitButton = (Button) root.findViewById(R.id.btnSubmit);
        bindToolbar(root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        editorActivity = (ProfileEditorActivity) getActivity();
        // Wired here rather than in onCreateView because submitPassword needs editorActivity,
        // which is assigned just above.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPassword();
            }
        });
    }

    private void submitPassword() {
        String oldPassword = oldPasswordField.getText().toString();
        String newPassword = newPasswordField.getText().toString();
        // Both fields must be non-empty, but only the new password has a minimum length. So
        // "abc12" (5 characters) is rejected and "abc123" passes.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            editorActivity.showToast("不能为空哦");
        } else if (newPassword.length() < 6) {
            editorActivity.showToast("新密码需要6位以上");
        } else {
            AuthRepository.getInstance(editorActivity)
                    .modifyPassword(oldPassword, newPassword)
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                            // Finishes without setting a result, unlike the nickname and slogan
                            // editors.
                            editorActivity.finish();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            editorActivity.showToast(throwable.getMessage());
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            editorActivity.showToast("修改成功");
                        }
                    });
        }
    }
}
