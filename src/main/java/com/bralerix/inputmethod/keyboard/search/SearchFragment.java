/*
 * Shows search results in a WebView that slides up from the bottom of its activity, and lets the
 * user send the page title and URL back as pending input text through a package-local broadcast.
 * The keyword and template come from arguments, and SearchEngineHelper picks the template when
 * none is given. With a non-default template, a timeout runnable is posted on each load. If it
 * fires, or if an error hits a fresh search, the fragment switches to the default template and
 * reloads. Other load errors render an HTML asset template, and onDestroy tears down the WebView,
 * pending callbacks and spinner animation.
 */
package com.bralerix.inputmethod.keyboard.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import com.bralerix.application.AppHolder;
import com.bralerix.event.app.EventTracker;

import gk.ExecutorPool;

import h0.ViewUtils;

import utils.Logger2;

import nh.RotationAnimation;


import va.RemoteConfig;

public class SearchFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "SearchFragment";
    static final String EXTRA_SEARCH_KEYWORD = "search_keyword";
    static final String EXTRA_SEARCH_ENGINE = "search_engine";
    private View mRootLayout;
    private View mBlankView;
    private View mCloseView;
    private ProgressBar mProgressBar;
    private WebView mWebView;
    private View mSendIV;
    private View mFlSearch;
    private View mIvSearch;
    private String mSearchKeyword;
    private String mSearchEngine;
    /**
     * True from each load request until its first onPageFinished; only while true can a load error
     * trigger the switch to the default template.
     */
    private boolean isNewSearch = true;
    /**
     * Set by onReceivedError and cleared by onPageStarted; while set, onPageFinished keeps the
     * fallback runnable that the error posted.
     */
    private boolean isOccurError = false;
    /**
     * Both start as the built search URL and the keyword, then follow the loaded page, so sending
     * works even before any page callback.
     */
    private String mSendUrl;
    private String mSendTitle;
    private Animation mSearchAnimation;

    /**
     * Every delayed fallback goes through this handler, so one removeCallbacksAndMessages(null)
     * cancels them all.
     */
    private Handler handler = new Handler();
    /**
     * Limits the page view event to the first time progress reaches 100 in this fragment instance.
     */
    private boolean isReportView = true;

    /**
     * Keyword and template travel as fragment arguments, which initData reads back in onCreate.
     */
    public static SearchFragment create(String searchKeyword, String engine) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_SEARCH_KEYWORD, searchKeyword);
        args.putString(EXTRA_SEARCH_ENGINE, engine);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close and blank taps only slide the panel away, while send broadcasts first because the
        // activity finishes when the exit animation ends.
        if (id == R.id.view_blank || id == R.id.iv_close) {
            exitAnimation();
        } else if (id == R.id.iv_send) {
            sendResult();
            exitAnimation();
            reportSendClick();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onViewCreated, which needs mSearchEngine and mSearchKeyword set to build the
        // first URL.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onDestroy() {
        // Clients are detached and the view is removed from its parent before destroy, so no
        // callback touches fragment views afterwards.
        if (mWebView != null) {
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        if (handler != null) {
            // A pending timeout would otherwise call loadUrl on the destroyed WebView.
            handler.removeCallbacksAndMessages(null);
        }
        if (mSearchAnimation != null) {
            mSearchAnimation.cancel();
            mSearchAnimation = null;
        }
        super.onDestroy();
    }

    /**
     * Does nothing before the view exists. When the timeout runnable calls this after switching to
     * the default template, tryUseTimeOutJudge posts no further timeout.
     */
    public void onNewSearch(@NonNull String query) {
        if (mWebView != null) {
            isNewSearch = true;
            mSearchKeyword = query;
            mWebView.loadUrl(SearchEngineHelper.buildSearchUrl(mSearchEngine, mSearchKeyword));
            tryUseTimeOutJudge();
            Logger2.d(TAG, "onNewSearch " + SearchEngineHelper.buildSearchUrl(mSearchEngine, mSearchKeyword));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        initAnimation(mIvSearch);
        initListeners();
        showSearchView();
        initWebView();
        isNewSearch = true;
        mWebView.loadUrl(SearchEngineHelper.buildSearchUrl(mSearchEngine, mSearchKeyword));
        tryUseTimeOutJudge();
        // Only a first creation slides in; a restored fragment appears without the enter
        // animation.
        if (savedInstanceState == null) {
            // enterAnimation reads getHeight, which is 0 before layout, so it waits until the view
            // is laid out.
            ViewUtils.runWhenLaidOut(view, new Runnable() {
                @Override
                public void run() {
                    enterAnimation();
                }
            });
        }
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSearchKeyword = bundle.getString(EXTRA_SEARCH_KEYWORD);
            mSearchEngine = bundle.getString(EXTRA_SEARCH_ENGINE);
        }
        // A missing keyword becomes empty, which also stops the timeout runnable from ever
        // reloading.
        if (mSearchKeyword == null) {
            mSearchKeyword = "";
        }
        if (mSearchEngine == null) {
            // The helper call also logs an entry event naming the chosen engine.
            mSearchEngine = SearchEngineHelper.getSearchUrlTemplate(getContext().getApplicationContext());
        }
        mSendTitle = mSearchKeyword;
        Logger2.d(TAG, "engine " + mSearchEngine + " " + mSearchKeyword);
        mSendUrl = SearchEngineHelper.buildSearchUrl(mSearchEngine, mSearchKeyword);
    }

    private void findViews(View root) {
        mRootLayout = root;
        mBlankView = root.findViewById(R.id.view_blank);
        mCloseView = root.findViewById(R.id.iv_close);
        mProgressBar = root.findViewById(R.id.progress_bar);
        mWebView = root.findViewById(R.id.search_result_webview);
        mSendIV = root.findViewById(R.id.iv_send);
        mFlSearch = root.findViewById(R.id.fl_search);
        mIvSearch = root.findViewById(R.id.iv_search);
    }

    private void initListeners() {
        mBlankView.setOnClickListener(this);
        mCloseView.setOnClickListener(this);
        mSendIV.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        // JavaScript is on, while mixed content and content and file access are refused, and
        // LOAD_NO_CACHE makes each search fetch anew.
        settings.setJavaScriptEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                // The spinner overlay goes away once the page passes 30%; hideSearchView returns
                // early if it is already hidden.
                if (newProgress > 30) {
                    hideSearchView();
                }

                if (newProgress == 100 && isReportView) {
                    isReportView = false;
                    reportSearchEngine();
                }

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                Logger2.d(TAG, "onReceivedTitle ");
                // An empty title keeps the previous one, which starts as the keyword.
                if (!TextUtils.isEmpty(title)) {
                    mSendTitle = title;
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, final String url) {
                Logger2.d(TAG, "onPageFinished ");
                mSendUrl = url;
                // Send is enabled only for a non-empty URL that is not a data: URL.
                boolean enable = !TextUtils.isEmpty(url) && !url.startsWith("data:");
                mSendIV.setEnabled(enable);
                mProgressBar.setVisibility(View.GONE);
                Logger2.d(TAG, "rm msg");
                // After an error, the fallback runnable posted 200 ms earlier must survive the
                // error page finishing, so callbacks are removed only on a clean finish.
                if (!isOccurError) {
                    handler.removeCallbacksAndMessages(null);
                }
                // Later navigations inside the results are no longer new searches, so their errors
                // show an error page instead of switching engine.
                isNewSearch = false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger2.d(TAG, "onPageStarted ");
                isOccurError = false;
                mSendUrl = url;
                boolean enable = !TextUtils.isEmpty(url) && !url.startsWith("data:");
                mSendIV.setEnabled(enable);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(
                    final WebView view,
                    int errorCode,
                    String description,
                    final String failingUrl
            ) {
                Logger2.d(TAG, "onReceivedError ");
                super.onReceivedError(view, errorCode, description, failingUrl);
                isOccurError = true;
                // On a fresh search with a non-default template, the error only schedules the
                // fallback, and no error page is built.
                if (isNewSearch && tryUseDefaultEngineSearch()) {
                    return;
                }

                // "net::ERR_NAME_NOT_RESOLVED" becomes "ERR_NAME_NOT_RESOLVED".
                if (description.startsWith("net::")) {
                    description = description.substring(5);
                }
                // Description and URL are HTML-encoded because they are substituted into HTML
                // markup.
                description = TextUtils.htmlEncode(description);
                String encodedFailingUrl = failingUrl == null ? null : TextUtils.htmlEncode(failingUrl);
                String assetName;
                String[] args;
                // connection and host lookup failures show the offline page, everything else the generic one
                if (errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                    assetName = "search/search_no_internet.html";
                    // Order must match the asset's format specifiers: six values for the offline
                    // page and five for the generic page.
                    args = new String[]{
                            getString(R.string.search_no_internet_title),
                            getString(R.string.search_generic_error_suggestions),
                            getString(R.string.search_no_internet_suggestion1),
                            getString(R.string.search_no_internet_suggestion2),
                            getString(R.string.search_no_internet_suggestion3),
                            description
                    };
                } else {
                    args = new String[]{
                            getString(R.string.search_generic_error_title),
                            getString(R.string.search_generic_error_suggestions),
                            getString(R.string.search_generic_error_suggestion1, encodedFailingUrl),
                            getString(R.string.search_generic_error_suggestion2, encodedFailingUrl),
                            description
                    };
                    assetName = "search/search_generic_error.html";
                }

                final String[] finalArgs = args;
                final String finalAssetName = assetName;
                // The template is read through ExecutorPool.EXECUTOR and handed back with
                // runOnUiThread, because WebView calls belong on the UI thread.
                ExecutorPool.EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        // Without an activity there is no AssetManager, so the error page is
                        // skipped.
                        if (activity == null) return;
                        String html = AssetTemplateLoader.loadTemplate(
                                activity.getAssets(),
                                finalAssetName,
                                finalArgs
                        );
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may have been removed while the asset was read.
                                if (isAdded()) {
                                    view.loadData(html, "text/html", "UTF-8");
                                }
                            }
                        });
                    }
                });
                // Send and the progress bar are cleared at once, without waiting for the error
                // page to load.
                mSendIV.setEnabled(false);
                mProgressBar.setVisibility(View.GONE);
                hideSearchView();
            }
        });
    }

    private void initAnimation(View view) {
        mSearchAnimation = new RotationAnimation(view, 45);
        mSearchAnimation.setInterpolator(new LinearInterpolator());
        // Each rotation cycle lasts 2000 ms, and setRepeatCount(100) adds 100 repeats after the
        // first run.
        mSearchAnimation.setDuration(2000);
        mSearchAnimation.setRepeatMode(Animation.INFINITE);
        mSearchAnimation.setRepeatCount(100);
    }

    private void enterAnimation() {
        // Starts the panel one full height lower, just out of view at the bottom, then animates it
        // back to 0.
        mRootLayout.setTranslationY(mRootLayout.getHeight());
        mRootLayout.animate()
                .translationY(0)
                .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                .setInterpolator(new FastOutSlowInInterpolator())
                .start();
    }

    private void exitAnimation() {
        // Slides the panel down by its height, then finishes the host activity; a detached
        // fragment just stops.
        mRootLayout.animate()
                .translationY(mRootLayout.getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.supportFinishAfterTransition();
                    }
                })
                .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                .setInterpolator(new FastOutSlowInInterpolator())
                .start();
    }

    private void sendResult() {
        Intent intent = new Intent("ACTION_UPDATE_PENDING_INPUT_TEXT");
        intent.setPackage(getContext().getPackageName());
        intent.putExtra(
                "PENDING_INPUT_TEXT",
                mSendTitle + " " + mSendUrl
        );
        getContext().getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Returns true only while a non-default template is in use. After the switch, this returns
     * false, so a second error shows the error page instead of looping.
     */
    private boolean tryUseDefaultEngineSearch() {
        if (TextUtils.isEmpty(mSearchEngine)) {
            return false;
        }
        boolean sameSearchEngine = SearchEngineHelper.getDefaultUrlTemplate().equals(mSearchEngine);
        if (!sameSearchEngine) {
            handler.postDelayed(searchTimeoutRunnable, 200);
            Logger2.d(TAG, "tryUseDefaultEngineSearch");
            return true;
        }
        return false;
    }

    private void tryUseTimeOutJudge() {
        if (TextUtils.isEmpty(mSearchEngine)) {
            return;
        }
        boolean sameSearchEngine = SearchEngineHelper.getDefaultUrlTemplate().equals(mSearchEngine);
        if (!sameSearchEngine) {
            // The config value is reread on every load; a non-integer such as "abc" is logged and
            // keeps 5000 ms.
            int timeOutSetting = 5000;
            String timeOutStr = RemoteConfig.getInstance().getString("search_engine_timeout","5000");
            try {
                timeOutSetting = Integer.parseInt(timeOutStr);
            } catch (Exception e) {
                Logger2.error(e);
            }
            handler.postDelayed(searchTimeoutRunnable, timeOutSetting);
        }
    }

    private Runnable searchTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // With no keyword or template there is nothing to reload.
            if (TextUtils.isEmpty(mSearchKeyword) || TextUtils.isEmpty(mSearchEngine)) {
                return;
            }
            // The template must change before onNewSearch, so the reload uses the default and
            // schedules no further timeout.
            useDefaultSearchEngine();
            onNewSearch(mSearchKeyword);
        }
    };

    private void useDefaultSearchEngine() {
        mSearchEngine = SearchEngineHelper.getDefaultUrlTemplate();
        Logger2.d(TAG, "useDefaultSearchEngine " + mSearchEngine);
    }

    private void reportSendClick() {
        String action = "search_result_share";
        EventTracker.logEventSimple(getContext(), "keyboard_toolbar", action, "click");
        EventTracker.getInstance().track(action, null, 2);
    }

    private void reportSearchEngine() {
        String engine = "google";
        // The current template is matched as a substring of the alternative URL; the default
        // Google template is not contained in it and is reported as "google".
        if ("https://web.start.fyi/search?rtag=kka&q=%s".contains(mSearchEngine)) {
            engine = "searchturbo";
        }
        EventTracker.ExtraBundle bundle = EventTracker.createExtras();
        bundle.put("searchEngine", engine);
        EventTracker.logEventWithExtras(AppHolder.getInstance().getContext(),"search_page","view","page",bundle);
        String action = "search_page_view";
        EventTracker.getInstance().track(action, bundle.getBundle(), 2);
    }

    private void showSearchView() {
        // Visibility guards ensure the spin starts once per show and clears once per hide.
        if (mFlSearch != null && mFlSearch.getVisibility() != View.VISIBLE) {
            mFlSearch.setVisibility(View.VISIBLE);
            mIvSearch.startAnimation(mSearchAnimation);
        }
    }

    private void hideSearchView() {
        if (mFlSearch == null || mFlSearch.getVisibility() != View.VISIBLE) return;
        mFlSearch.setVisibility(View.GONE);
        mIvSearch.clearAnimation();
    }

    /**
     * Null until onViewCreated has run findViews.
     */
    public WebView getWebView() {
        return mWebView;
    }
}
