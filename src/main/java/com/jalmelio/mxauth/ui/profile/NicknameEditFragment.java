/*
 * Edits the user's nickname. The current value arrives as a URI query parameter and is shown
 * pre-filled in a text field. On submit it is validated and sent through AuthRepository as a
 * profile update. On success the new nickname goes back to the host activity as a result extra and
 * the activity finishes; on failure the error message is shown as a toast.
 */
package com.jalmelio.mxauth.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmelio.mxauth.R;
import com.jalmelio.mxauth.entity.UserProfile;
import com.jalmelio.mxauth.srv.AuthRepository;
import com.jalmelio.mxauth.ui.activities.ProfileEditorActivity;

import rx.Subscriber;

public class NicknameEditFragment extends BaseProfileFragment implements View.OnClickListener {
    /**
     * Assigned in onActivityCreated and used by submitNickname, so it must be set before any click
     * can arrive.
     */
    private ProfileEditorActivity editorActivity;
    private EditText nicknameField;
    private String currentNickname;

    private TextView submitButton;

    public static NicknameEditFragment newInstance(Uri uri) {
        NicknameEditFragment fragment = new NicknameEditFragment();
        Bundle args = new Bundle();
        // The parameter may be absent. In that case null is stored, and onCreateView maps it to an
        // empty string.
        args.putString("nickname", uri.getQueryParameter("nickname"));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        currentNickname = bundle.getString("nickname") == null ? "" : bundle.getString("nickname");
        View root = inflater.inflate(R.layout.mxauth_fragment_modify_nickname, container, false);
        bindToolbar(root);
        bindViews(root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        editorActivity = (ProfileEditorActivity) getActivity();
        // The click listener is attached only after editorActivity is assigned, so submitNickname
        // never runs with it unset.
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == submitButton.getId()) {
            submitNickname();
        }
    }

    private void submitNickname() {
        String nickname = nicknameField.getText().toString();
        // Rejects anything shorter than three characters. For example, "ab" shows a toast and
        // sends nothing, while "abc" is accepted.
        if (TextUtils.isEmpty(nickname) || nickname.length() < 3) {
            editorActivity.showToast("昵称不能小于3个字符");
        } else {
            // Only the nickname field is set on the edit object before it is sent.
            UserProfile.EditUserProfile editUserProfile = new UserProfile().getEditUserProfile();
            editUserProfile.nickname = nickname;
            AuthRepository.getInstance(editorActivity)
                    .updateProfile(editUserProfile)
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                            editorActivity.showToast("昵称修改成功");
                            Intent intent = new Intent();
                            // Reads the field again at completion time, rather than reusing the
                            // value that was validated and sent.
                            intent.putExtra("nickname", nicknameField.getText().toString());
                            editorActivity.setResult(Activity.RESULT_OK, intent);
                            editorActivity.finish();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            editorActivity.showToast(throwable.getMessage());
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {

                        }
                    });
        }
    }

    private void bindViews(View root) {
        submitButton = (TextView) root.findViewById(R.id.toolbarSubmit);
        nicknameField = (EditText) root.findViewById(R.id.nickname);
        nicknameField.setText(currentNickname);
        if (!TextUtils.isEmpty(currentNickname) && currentNickname.length() > 0) {
            // Places the cursor at the end of the text, capped at position 8. For "abc" it goes to
            // 3; for a ten-character nickname it goes to 8.
            nicknameField.setSelection(currentNickname.length() >= 8 ? 8 : currentNickname.length());
        }
    }
}
