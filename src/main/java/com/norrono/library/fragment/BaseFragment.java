/*
 * Base for the library's fragments: it makes a loading dialog in onCreate and is itself the click
 * listener and the HTTP callback. Its request callbacks close that dialog, and a failure also
 * shows the server message as a toast. Subclasses override the hooks and the callbacks, and must
 * call super in the callbacks to keep the dialog handling.
 */
package com.norrono.library.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.Util;
import com.norrono.library.widget.SYJLoading;

/**
 * Fragment counterpart of BaseActivity. Subclasses call initView, initData and initEvent
 * themselves from onCreateView.
 */
public class BaseFragment extends Fragment implements View.OnClickListener, HttpRequestCallback {

    protected SYJLoading mLoadingBar;
    /**
     * Each fragment has its own parameter holder, made when the fragment is constructed.
     */
    protected HttpParamsEntity httpParamsEntity = new HttpParamsEntity();
    /**
     * Mirrors the last value given to setUserVisibleHint and stays false until the first call.
     */
    public boolean isVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate because it needs the host activity, so the callbacks below see it as
        // null before onCreate.
        mLoadingBar = new SYJLoading(getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
    }

    protected void initView(View view) {
    }

    protected void initData() {
    }

    protected void initEvent() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRequestSuccess(String result) {
        if (mLoadingBar != null) {
            mLoadingBar.dismiss();
        }
    }

    @Override
    public void onRequestFail(String msg, int code) {
        if (mLoadingBar != null) {
            mLoadingBar.dismiss();
        }
        // The failure code is not used here; the message goes straight to the toast.
        Util.showTextToast(getActivity(), msg);
    }

    protected void serviceJsonData(String data) {
    }
}
