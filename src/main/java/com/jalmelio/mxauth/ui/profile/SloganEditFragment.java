/*
 * Edits the user's personal signature. The current text arrives as a URI query parameter and is
 * shown in a field with a live counter of the form length/22. On submit, a non-empty value is sent
 * through AuthRepository as a profile update. On completion the host activity receives it as a
 * RESULT_OK extra and finishes; on error the message is shown as a toast.
 */
package com.jalmelio.mxauth.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

public class SloganEditFragment extends BaseProfileFragment implements View.OnClickListener {
    /**
     * Assigned in onActivityCreated, which also wires the submit button, so clicks never reach
     * submitSlogan before it is set.
     */
    private ProfileEditorActivity editorActivity;
    private EditText sloganField;
    private String currentSlogan;
    private TextView submitButton;
    private TextView counterView;

    public static SloganEditFragment newInstance(Uri uri) {
        SloganEditFragment fragment = new SloganEditFragment();
        Bundle args = new Bundle();
        args.putString("slogan", uri.getQueryParameter("slogan"));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // A missing query parameter is stored as null by newInstance and becomes an empty string
        // here. This lets bindViews call length() on it safely.
        currentSlogan = bundle.getString("slogan") == null ? "" : bundle.getString("slogan");
        View root = inflater.inflate(R.layout.mxauth_fragment_modify_slogan, container, false);
        bindToolbar(root);
        bindViews(root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        editorActivity = (ProfileEditorActivity) getActivity();
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == submitButton.getId()) {
            submitSlogan();
        }
    }

    private void submitSlogan() {
        // Declared final so the completion callback can return exactly the submitted text as the
        // result extra.
        final String slogan = sloganField.getText().toString();
        // Only emptiness is checked in this method; no length limit is applied here.
        if (TextUtils.isEmpty(slogan)) {
            editorActivity.showToast("签名内容不能为空哦");
        } else {
            UserProfile.EditUserProfile editUserProfile = new UserProfile().getEditUserProfile();
            editUserProfile.slogan = slogan;
            AuthRepository.getInstance(editorActivity)
                    .updateProfile(editUserProfile)
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                            editorActivity.showToast("个性签名修改成功");
                            Intent intent = new Intent();
                            intent.putExtra("slogan", slogan);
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
        sloganField = (EditText) root.findViewById(R.id.slogan);
        counterView = (TextView) root.findViewById(R.id.textNumCount);
        sloganField.setText(currentSlogan);
        // Starts the counter from the pre-filled text, so it is correct before any typing. For
        // example, "hello" shows 5/22.
        counterView.setText(currentSlogan.length() + "/22");
        if (!TextUtils.isEmpty(currentSlogan) && currentSlogan.length() > 0) {
            // Moves the cursor to the end of the pre-filled text.
            sloganField.setSelection(currentSlogan.length());
        }
        sloganField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes from the whole current text on each change, so pasted or deleted
                // ranges are counted correctly.
                counterView.setText(s.length() + "/22");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
