/*
 * Base for the app's screens: each activity joins a shared ActivityStack and foreground slot,
 * reports page start and end to EventTracker, and sends its current screen to Firebase Analytics.
 * It also owns cleanup for each activity. Subclasses register RxJava disposables and Retrofit
 * calls with addDisposable and addRequest, and both finish and onDestroy cancel them. onDestroy
 * also dismisses the one tracked dialog. Every dialog helper goes through showDialog, which
 * dismisses the previous dialog, so at most one dialog is tracked at a time. A main-looper Handler
 * backs postDelay and removeCallbacks.
 */
package com.bralerix.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.bralerix.application.AppHolder;
import com.bralerix.event.app.EventTracker;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import common.ActivityStack;
import common.BrowserUtil;
import common.CacheCleaner;
import common.SettingsIntents;

import download.DownloadSourceConst;

import core.AnalyticsManager;

import we.ConfigManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import retrofit2.Call;

import utils.ErrorLogger;

public abstract class BaseActivity extends SkinActivity {
    /**
     * The only tracked dialog: showDialog replaces it and dismissDialog clears it.
     */
    private Dialog mDialog;
    /**
     * Created in onCreate and set back to null after cancelDisposables runs. addDisposable creates
     * it again when needed.
     */
    private List<Disposable> mDisposables;
    public Handler mHandler;
    /**
     * Set to true in onDestroy before any cleanup runs, so isActivityDestroyed already reports
     * true while cleanup runs.
     */
    private boolean mIsActivityDestroyed = false;
    private List<Call> mRequestList;

    /**
     * Disposes each registered disposable and then drops the list. A null or empty list is left as
     * it is, so the second call (finish, then onDestroy) does nothing.
     */
    private void cancelDisposables() {
        List<Disposable> list = this.mDisposables;
        if (list != null && list.size() > 0) {
            for (Disposable disposable : this.mDisposables) {
                disposable.dispose();
            }
            this.mDisposables.clear();
            this.mDisposables = null;
        }
    }

    /**
     * A null disposable is ignored. After a cancel, the list is created again, so anything added
     * later waits for the next cancel.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (this.mDisposables == null) {
            this.mDisposables = new ArrayList();
        }
        this.mDisposables.add(disposable);
    }

    /**
     * Unlike addDisposable, this stores null calls too. cancelRequests skips them when cancelling.
     */
    protected void addRequest(Call call) {
        if (this.mRequestList == null) {
            this.mRequestList = new ArrayList();
        }
        this.mRequestList.add(call);
    }

    /**
     * Hook for extra tracking fields; the default returns the bundle unchanged. onStop ignores the
     * return value, so an override must change the bundle it is given in place.
     */
    protected EventTracker.ExtraBundle buildExtraTracker(EventTracker.ExtraBundle extraBundle) {
        return extraBundle;
    }

    public boolean canRebuild() {
        return true;
    }

    /**
     * Walks the list from the end and cancels only calls that have been executed and are not
     * already cancelled. Calls that were never executed are simply dropped along with the list.
     */
    protected void cancelRequests() {
        List<Call> list = this.mRequestList;
        if (list != null && !list.isEmpty()) {
            for (int i = this.mRequestList.size() - 1; i >= 0; i--) {
                Call call = this.mRequestList.get(i);
                if (call != null && call.isExecuted() && !call.isCanceled()) {
                    call.cancel();
                }
            }
            this.mRequestList.clear();
            this.mRequestList = null;
        }
    }

    /**
     * Passing null as the screen name clears the current screen, as onStop does.
     */
    protected void currentScreen(String screenName) {
        AnalyticsManager.getInstance().getFirebaseAnalytics().setCurrentScreen(this, screenName, null);
    }

    /**
     * A null or empty name turns off the EventTracker start and end reports, but onStart still
     * passes the name to currentScreen.
     */
    public abstract String getPageName();

    public boolean isActivityDestroyed() {
        return this.mIsActivityDestroyed;
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        this.mRequestList = new ArrayList();
        this.mDisposables = new ArrayList();
        super.onCreate(bundle);
        ConfigManager.applyWindowStyle(getWindow());
        // Registers the activity so finishAll can reach it. onDestroy removes it again, before the
        // rest of the cleanup.
        ActivityStack.add(this);
        AppHolder.getInstance().setAppContext(getApplicationContext());
        this.mIsActivityDestroyed = false;
        // Replaces any Handler that postDelay created before onCreate.
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onDestroy() {
        ActivityStack.remove(this);
        this.mIsActivityDestroyed = true;
        dismissDialog();
        cancelDisposables();
        cancelRequests();
        // Runs on every destroy of every subclass, after the dialog, disposables and requests are
        // released.
        CacheCleaner.clean(getApplicationContext());
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause and set again on resume, so the slot holds the resumed activity or
        // null.
        ActivityStack.setForeground(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStack.setForeground(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        String pageName = getPageName();
        if (!TextUtils.isEmpty(pageName)) {
            EventTracker.onActivityStart(this, getPageName());
        }
        currentScreen(pageName);
    }

    @Override
    protected void onStop() {
        if (!TextUtils.isEmpty(getPageName())) {
            EventTracker.ExtraBundle extraBundle = EventTracker.createExtras();
            // The item id is added under "item" only when it is not empty. The default
            // getPageItemId returns null, so the key is left out.
            String pageItemId = getPageItemId();
            if (!TextUtils.isEmpty(pageItemId)) {
                extraBundle = extraBundle.put("item", pageItemId);
            }
            buildExtraTracker(extraBundle);
            EventTracker.onActivityEnd(this, getPageName(), extraBundle, false);
        }
        // An exception while clearing the screen is swallowed, so super.onStop still runs.
        try {
            AnalyticsManager.getInstance().getFirebaseAnalytics().setCurrentScreen(this, null, null);
        } catch (Exception unused) {
        }
        super.onStop();
    }

    /**
     * Creates the main-looper Handler itself if onCreate has not yet done so.
     */
    public void postDelay(Runnable runnable, long delayMillis) {
        if (this.mHandler == null) {
            this.mHandler = new Handler(Looper.getMainLooper());
        }
        this.mHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Does nothing when there is no handler or the runnable is null.
     */
    public void removeCallbacks(Runnable runnable) {
        Handler handler = this.mHandler;
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Scrolls so the item at position sits at the top edge, with offset 0. GridLayoutManager
     * extends LinearLayoutManager, so a grid matches both checks and gets the same call twice. Any
     * other layout manager is left alone.
     */
    public void scrollToPosition(RecyclerView recyclerView, int position) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
            }
            if (layoutManager instanceof GridLayoutManager) {
                ((GridLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
            }
        }
    }

    /**
     * Tints a wrapped copy of the icon with toolbar_action_icon_color and puts it back on the
     * item. A menu item with no icon is left as it is.
     */
    public void setSupportActionIcon(MenuItem menuItem) {
        if (menuItem != null) {
            Drawable icon = menuItem.getIcon();
            if (icon != null) {
                Drawable wrap = DrawableCompat.wrap(icon);
                DrawableCompat.setTint(wrap, ContextCompat.getColor(this, R.color.toolbar_action_icon_color));
                menuItem.setIcon(wrap);
            }
        }
    }

    /**
     * Dismisses the tracked dialog first, so only the new one stays tracked and later gets
     * dismissed in onDestroy.
     */
    public void showDialog(@NonNull Dialog dialog) {
        dismissDialog();
        this.mDialog = dialog;
        dialog.show();
    }

    /**
     * Same dialog as the overload below, with no dismiss listener.
     */
    public void showPermissionDeniedDialog(MaterialDialog.SingleButtonCallback negativeCallback, MaterialDialog.SingleButtonCallback positiveCallback) {
        showPermissionDeniedDialog(negativeCallback, positiveCallback, null);
    }

    public void showPermissionDeniedDialog(MaterialDialog.SingleButtonCallback negativeCallback, MaterialDialog.SingleButtonCallback positiveCallback, @Nullable DialogInterface.OnDismissListener onDismissListener) {
        // The first callback dismisses and forwards to negativeCallback. The second opens app
        // settings, logs a failed launch, then still dismisses and forwards to positiveCallback.
        // Either callback may be null.
        MaterialDialog dialog = new MaterialDialog.Builder(this).title(R.string.error_permission_title).content(getString(R.string.error_permission_content, getString(R.string.english_ime_name_short))).negativeText(R.string.dismiss).positiveText(R.string.setting_settings).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                materialDialog.dismiss();
                if (negativeCallback != null) {
                    negativeCallback.onClick(materialDialog, dialogAction);
                }
            }
        }).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                Intent intent = SettingsIntents.buildAppSettingsIntent(BaseActivity.this);
                try {
                    BaseActivity.this.startActivity(intent);
                } catch (Exception e2) {
                    ErrorLogger.log(e2);
                }
                materialDialog.dismiss();
                if (positiveCallback != null) {
                    positiveCallback.onClick(materialDialog, dialogAction);
                }
            }
        }).build();
        // The listener is attached after build; null leaves it unset.
        if (onDismissListener != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
        showDialog(dialog);
    }

    /**
     * negativeCallback may be null, but positiveCallback is called without a check.
     */
    public void showPermissionNeedGrantDialog(String content, MaterialDialog.SingleButtonCallback negativeCallback, @NonNull MaterialDialog.SingleButtonCallback positiveCallback) {
        // Unlike the permission-denied dialog, this one has no title; the content text is shown as
        // given.
        MaterialDialog dialog = new MaterialDialog.Builder(this).content(content).negativeText(R.string.dismiss).positiveText(R.string.action_ok).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                materialDialog.dismiss();
                if (negativeCallback != null) {
                    negativeCallback.onClick(materialDialog, dialogAction);
                }
            }
        }).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                materialDialog.dismiss();
                positiveCallback.onClick(materialDialog, dialogAction);
            }
        }).build();
        showDialog(dialog);
    }

    /**
     * Shows a short snackbar. Nothing is shown when getRootLayout returns null.
     */
    public void showSnackbar(@StringRes int textRes) {
        if (getRootLayout() != null) {
            Snackbar.make(getRootLayout(), textRes, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Any exception from parsing or starting the view intent, for example when no app handles the
     * URI, gives false instead of propagating.
     */
    public boolean startUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Returns the first child of the window's decor view, or null when it has no children. The
     * cast assumes the decor view is a ViewGroup.
     */
    @Nullable
    public View getRootLayout() {
        View decorView = getWindow().getDecorView();
        if (decorView == null) {
            return null;
        }
        ViewGroup viewGroup = (ViewGroup) decorView;
        if (viewGroup.getChildCount() == 0) {
            return null;
        }
        return viewGroup.getChildAt(0);
    }

    public String getPageItemId() {
        return null;
    }

    /**
     * Clears the reference even when the dialog was already hidden, so a later showDialog starts
     * fresh.
     */
    public void dismissDialog() {
        Dialog dialog = this.mDialog;
        if (dialog != null && dialog.isShowing()) {
            this.mDialog.dismiss();
        }
        this.mDialog = null;
    }

    public void showSnackbar(CharSequence charSequence) {
        if (getRootLayout() != null) {
            Snackbar.make(getRootLayout(), charSequence, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the default referrer, without a medium.
     */
    public boolean openPlayStore(String packageName) {
        return BrowserUtil.openStore(this, packageName, DownloadSourceConst.REFERRER);
    }

    public void finishAll() {
        ActivityStack.finishAll();
    }

    /**
     * For medium "banner", the referrer ends in "%26utm_medium%3Dbanner".
     */
    public boolean openPlayStore(String packageName, String medium) {
        // Appends the percent-encoded "&utm_medium=" to the referrer. medium is added as given,
        // without encoding.
        return BrowserUtil.openStore(this, packageName, DownloadSourceConst.REFERRER + "%26utm_medium%3D" + medium);
    }

    /**
     * Disposables and requests are cancelled here and again in onDestroy, so they are cancelled
     * whether or not the activity is closed through finish().
     */
    @Override
    public void finish() {
        cancelDisposables();
        cancelRequests();
        super.finish();
    }
}
