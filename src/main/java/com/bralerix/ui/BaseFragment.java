/*
 * Base fragment that notices when it becomes visible to the user, reports show and hide events to
 * EventTracker, and owns resources tied to its lifetime. Those resources are Retrofit calls and Rx
 * disposables collected through addRequest and addDisposable, one dialog at a time, and a
 * main-looper Handler for delayed posts. Visibility arrives through setUserVisibleHint and is
 * replayed on onStart and onStop. Events are tracked only when getPageName returns non-empty text.
 * onDestroy disposes and cancels everything collected, then drops both lists.
 */
package com.bralerix.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bralerix.event.app.EventTracker;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import io.reactivex.disposables.Disposable;

public abstract class BaseFragment extends VisibleHintFragment {
    /**
     * Calls registered through addRequest. Set to null by cancelRequests; addRequest recreates the
     * list on demand.
     */
    private List<Call> mRequestList;

    private List<Disposable> mDisposables;
    private Dialog mDialog;
    private Handler mHandler;
    /**
     * Set true by the first visible hint and never set back to false here, so isVisibleToUser
     * reports whether the fragment has ever been shown.
     */
    private boolean mIsVisible = false;
    /**
     * True while the fragment is shown with a non-empty page name. onStart and onStop use it to
     * decide whether to replay show and hide events.
     */
    private boolean hasVisibleToUser = false;

    /**
     * Subclasses return a page name to turn on visibility tracking. The default null turns it off.
     */
    public String getPageName() {
        return null;
    }

    public void setEditing(boolean editing) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mIsVisible = true;
            // The hint can arrive before the fragment is attached. In that case getContext is
            // null, and onActivityCreated calls onFragmentVisible later through mIsVisible.
            if (getContext() != null) {
                onFragmentVisible();
            }
        }
        if (!TextUtils.isEmpty(getPageName())) {
            // A hide event fires only on a change from tracked-visible to hidden, so a false hint
            // on a fragment that was never shown logs nothing.
            if (getContext() != null && !isVisibleToUser && hasVisibleToUser) {
                hasVisibleToUser = false;
                hide();
                onFragmentVisibilityChanged(false);
            } else if (isVisibleToUser) {
                hasVisibleToUser = true;
                EventTracker.onFragmentShow(getPageName());
                onFragmentVisibilityChanged(true);
            }
        }
    }

    public boolean isVisibleToUser() {
        return mIsVisible;
    }

    protected void onFragmentVisible() {

    }

    protected void addRequest(Call call) {
        if (mRequestList == null) {
            mRequestList = new ArrayList<>();
        }
        mRequestList.add(call);
    }

    protected void addDisposable(Disposable d) {
        if (d == null) {
            return;
        }
        if (mDisposables == null) {
            mDisposables = new ArrayList<>();
        }
        mDisposables.add(d);
    }


    /**
     * Hook for subclasses to add fields to the hide event's extras. hide ignores the returned
     * value, so changes must be made in place on e.
     */
    protected EventTracker.ExtraBundle buildExtraTracker(EventTracker.ExtraBundle e) {
        return e;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // getActivity must be non-null here. The Handler uses the main looper, so Runnables passed
        // to postDelay run on the UI thread.
        mHandler = new Handler(getActivity().getMainLooper());
        mRequestList = new ArrayList<>();
        mDisposables = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mIsVisible) {
            onFragmentVisible();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // When returning to the foreground, repeats the show event if the fragment was visible at
        // the time it stopped.
        if (hasVisibleToUser) {
            EventTracker.onFragmentShow(getPageName());
            onFragmentVisibilityChanged(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (hasVisibleToUser) {
            hide();
            onFragmentVisibilityChanged(false);
        }
    }

    @Override
    public void onDestroy() {
        // After these calls both lists are null. A later addRequest or addDisposable would start
        // new ones.
        cancelDisposables();
        cancelRequests();
        super.onDestroy();
    }

    /**
     * The hide event carries the host's page name plus this fragment's page name. The host's name
     * comes from BaseActivity.getPageName, or is the activity's simple class name when the host is
     * some other activity.
     */
    private void hide() {
        String currentPageName;
        if (getActivity() instanceof BaseActivity) {
            currentPageName = ((BaseActivity) getActivity()).getPageName();
        } else {
            currentPageName = getActivity().getClass().getSimpleName();
        }
        EventTracker.ExtraBundle e = EventTracker.createExtras();
        buildExtraTracker(e);
        EventTracker.onFragmentHide(getContext(), currentPageName, getPageName(), e);
    }

    private void cancelDisposables() {
        if (mDisposables != null && mDisposables.size() > 0) {
            for (Disposable d : mDisposables) {
                d.dispose();
            }
            mDisposables.clear();
            mDisposables = null;
        }
    }

    protected void onFragmentVisibilityChanged(boolean visible) {

    }

    protected void cancelRequests() {
        if (mRequestList != null && mRequestList.size() > 0) {
            for (Call r : mRequestList) {
                // Only calls that have already executed and are not yet cancelled are cancelled.
                // Other calls are simply dropped from the list.
                if (r != null && r.isExecuted()) {
                    if (!r.isCanceled()) {
                        r.cancel();
                    }
                }
            }
            mRequestList.clear();
            mRequestList = null;
        }
    }

    /**
     * Dismisses any dialog previously shown through this method before showing the new one. dialog
     * must be non-null.
     */
    public void showDialog(Dialog dialog) {
        dismissDialog();
        mDialog = dialog;
        mDialog.show();
    }

    public void dismissDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
        mDialog = null;
    }

    /**
     * Returns false before onCreate, when no Handler exists yet. onDestroy does not remove posted
     * Runnables; callers remove them with removeCallback.
     */
    public boolean postDelay(Runnable r, long delay) {
        if (mHandler == null) {
            return false;
        }
        mHandler.postDelayed(r, delay);
        return true;
    }

    public void removeCallback(Runnable r) {
        if (mHandler == null) {
            return;
        }
        if (r == null) {
            return;
        }
        mHandler.removeCallbacks(r);
    }
}
