/*
 * Serves as the common parent of the profile editor screens and as a factory that maps a URI path
 * to the matching subclass. Subclasses register a loading/error view and a content view through
 * the bind methods. showState then swaps which of the two is visible, and entering the loading
 * state notifies the registered content host so it can start its work. Retry requests come back
 * through onRetry, which re-enters showState with the requested state. Lifecycle and
 * user-visible-hint changes are both funnelled into onVisibilityChanged.
 */
package com.jalmelio.mxauth.ui.profile;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.jalmelio.mxauth.R;
import com.jalmelio.mxauth.ui.common.CommonCallbacks;
import com.jalmelio.mxauth.ui.common.NetErrAndLoadView;

public class BaseProfileFragment extends Fragment implements
        CommonCallbacks.ChildViewListener,
        CommonCallbacks.RetryListener {
    private static String TAG = BaseProfileFragment.class.getName();
    protected String title;

    private NetErrAndLoadView netErrView;
    private View contentView;
    private CommonCallbacks.ChildViewListener childViewHost;
    private CommonCallbacks.RetryListener childViewListener;

    /**
     * Strips the leading slash from the path and compares the rest exactly, trailing slash
     * included. A path of "/profile/editor/slogan/" yields a SloganEditFragment, while
     * "/profile/editor/slogan" falls through to a plain BaseProfileFragment. A null or empty path
     * also returns the plain base. The whole URI goes to the subclass factory so it can read its
     * own query parameters.
     */
    public static BaseProfileFragment getInstance(Uri uri) {
        BaseProfileFragment fragment = null;
        String path = uri.getPath();
        if (path == null || path.length() < 1) {
            return new BaseProfileFragment();
        }

        String type = path.substring(1);
        Log.d(TAG, "getInstance Uri:" + uri.toString());
        if ("profile/editor/password/".equals(type)) {
            fragment = PasswordEditFragment.newInstance(uri);
        } else if ("profile/editor/slogan/".equals(type)) {
            fragment = SloganEditFragment.newInstance(uri);
        } else if ("profile/editor/nickname/".equals(type)) {
            fragment = NicknameEditFragment.newInstance(uri);
        } else if ("profile/webview/".equals(type)) {
            fragment = WebViewFragment.newInstance(uri);
        } else {
            fragment = new BaseProfileFragment();
        }
        return fragment;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onResume() {
        // Runs before super.onResume so a fragment already marked visible reports itself shown on
        // each resume. The false flag marks the call as coming from the lifecycle rather than from
        // a hint change.
        if (getUserVisibleHint()) {
            onVisibilityChanged(true, false);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (getUserVisibleHint()) {
            onVisibilityChanged(false, false);
        }
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports only while resumed. Hint changes made earlier are picked up by onResume instead,
        // so one change is not reported twice.
        if (isResumed()) {
            onVisibilityChanged(isVisibleToUser, true);
        }
    }

    public void onVisibilityChanged(boolean isVisibleToUser, boolean checkParentVisibility) {
        Log.d(TAG, "onVisibilityChangedToUser:" + title);
        if (TextUtils.isEmpty(title)) {
        }
    }


    protected void bindNetErrView(NetErrAndLoadView netErrAndLoadView) {
        this.netErrView = netErrAndLoadView;
        // Registers this fragment as the error view's RetryListener. The content view must also be
        // bound before showState does anything.
        netErrView.setOnChildViewListener(this);

    }

    /**
     * The listener is the host that is told when the loading state is entered. WebViewFragment
     * passes itself here, so entering loading triggers its reload. The host also receives this
     * fragment through setOnChildViewListener.
     */
    protected void bindContentView(View contentView, CommonCallbacks.ChildViewListener listener) {
        this.contentView = contentView;
        this.childViewHost = listener;
        childViewHost.setOnChildViewListener(this);
    }

    @Override
    public void onStateChanged(int expectState) {
    }

    @Override
    public void onRetry(int expectedState) {
        showState(expectedState, null);
    }

    public void showState(int state, String errMessage) {
        showStateWithView(state, errMessage, null);
    }

    public void showStateWithView(int state, String errMessage, View customView) {
        // Until both bindNetErrView and bindContentView have run, every state change is ignored.
        if (contentView == null || netErrView == null) {
            return;
        }
        // States other than 0, 1 and 2 match no case and leave visibility unchanged.
        switch (state) {
            case 0: // loading
                netErrView.showLoading();
                netErrView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                // Only the loading branch notifies the host. The error and content states change
                // visibility alone.
                childViewHost.onStateChanged(0);
                break;

            case 2: // error
                contentView.setVisibility(View.GONE);
                netErrView.setVisibility(View.VISIBLE);
                netErrView.showError(errMessage);
                break;

            case 1: // content shown
                netErrView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public void setOnChildViewListener(CommonCallbacks.RetryListener l) {
        this.childViewListener = l;
    }

    protected void bindToolbar(View v) {
        // Looks up the toolbar by id in the given root. Layouts without a Toolbar under that id
        // get no navigation handler.
        View toolbarView = v.findViewById(R.id.toolbar);
        if (toolbarView != null && toolbarView instanceof Toolbar) {
            ((Toolbar) toolbarView).setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A navigation click closes the whole host activity, not just this fragment.
                    getActivity().finish();
                }
            });
        }
    }
}
