/*
 * In-app page viewer for one URL, opened through the newIntent factories with a title and a source
 * label. onCreate reads the intent, sets up the toolbar and progress bar, configures a
 * JavaScript-enabled web view with a script bridge named Android, and logs a show event.
 * onPostCreate then records the user agent and loads the URL. Links on the same host stay in the
 * view, other hosts open in the browser, and load failures switch to a bundled error page. Back
 * and the up button return to NavigationActivity once the web history runs out, and onStop tears
 * down the web view and finishes the activity, so leaving the screen ends it.
 */
package com.bralerix.ui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.bralerix.event.app.EventTracker;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import common.BrowserUtil;

import hk.DeviceUtil;
import hk.DrawableUtils;

import java.util.Map;

import ug.CoreEvents;

public class WebPageActivity extends BaseActivity {
    private static final String TAG = "WebPageActivity";
    public static final String PAGE_URL = "page_url";
    public static final String PAGE_TITLE = "page_title";
    public static final String SOURCE_PUSH = "push";
    public static final String SOURCE_BANNER = "banner";
    public static final String SOURCE_KB_MENU = "kb_menu";
    public static final String SOURCE_KB_TOOLBAR = "kb_toolbar";

    private WebView mWebView;
    private ViewGroup mWebViewContainer;
    private ProgressBar mProgressBar;
    private String mUrl;
    /**
     * The user agent captured in onPostCreate and handed to page scripts by getUA.
     */
    private String mUA;
    /**
     * Created in onCreate on the main thread; bridge methods post to it to reach the web view and
     * dialogs from their own thread.
     */
    private Handler mHandler;
    private String mSource;
    private String mTitle;
    /**
     * Read from the intent only for push sources, where pub_id defaults to -1; it is logged only
     * for push sources.
     */
    private int mPushId;

    /**
     * Push variant: stores the push id under pub_id and always sets the source to push. NEW_TASK
     * together with CLEAR_TASK starts the page as the only activity in its task.
     */
    public static Intent newIntent(@NonNull Context context, int pubId, String url, String title) {
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("pub_id", pubId);
        intent.putExtra(PAGE_URL, url);
        intent.putExtra(PAGE_TITLE, title);
        intent.putExtra("key_source", SOURCE_PUSH);
        return intent;
    }

    /**
     * General variant with a source label chosen by the caller; no push id is stored.
     */
    public static Intent newIntent(@NonNull Context context, String url, String title, String source) {
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(PAGE_URL, url);
        intent.putExtra(PAGE_TITLE, title);
        intent.putExtra("key_source", source);
        return intent;
    }

    /**
     * Appends params to baseUrl through DrawableUtils.appendParams and stores the combined URL;
     * other extras and flags match the other factories.
     */
    public static Intent newIntent(@NonNull Context context, @NonNull String baseUrl, @NonNull Map<String, String> params, String title, String source) {
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        String url = DrawableUtils.appendParams(baseUrl, params);
        intent.putExtra(PAGE_URL, url);
        intent.putExtra(PAGE_TITLE, title);
        intent.putExtra("key_source", source);
        return intent;
    }

    @Override
    public String getPageName() {
        return "WebPage";
    }

    /**
     * Steps back through the web history first, and falls back to the default back handling only
     * when no history is left or the view has been torn down.
     */
    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();

        final Intent intent = getIntent();
        // Extras that are missing leave source, title and URL null.
        if (intent != null) {
            mSource = intent.getStringExtra("key_source");
            if (SOURCE_PUSH.equalsIgnoreCase(mSource)) {
                mPushId = intent.getIntExtra("pub_id", -1);
            }
            mTitle = intent.getStringExtra(PAGE_TITLE);
            mUrl = intent.getStringExtra(PAGE_URL);
        }

        setContentView(R.layout.activity_webpage_layout);
        mWebViewContainer = findViewById(R.id.root);
        mWebView = findViewById(R.id.web_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(mTitle);
        mProgressBar = findViewById(R.id.progress_bar);
        // Starts the bar at 10 so it shows before the first progress report; onProgressChanged
        // only moves it for values above 10.
        mProgressBar.setProgress(10);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultFixedFontSize(13);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Offline, cached copies are used even when stale, and the network is tried only on a
        // cache miss.
        if (DeviceUtil.isNetworkAvailable(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setDomStorageEnabled(true);
        // Local file access is off in all three forms; bundled pages under android_asset, such as
        // the error page, still load because the platform exempts them from this setting.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Compatibility mode lets the platform decide which insecure sub-resources may load on a
        // secure page.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        mWebView.setWebViewClient(new PageWebViewClient());
        // Every page loaded in this view can call the @JavascriptInterface methods of
        // WebAppInterface as window.Android.
        mWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage == null) {
                    return false;
                }
                String message = consoleMessage.message();
                int line = consoleMessage.lineNumber();
                String sourceID = consoleMessage.sourceId();
                // Logs the console output together with its source and line; returning super's
                // result keeps the default console handling.
                Log.i(TAG, String.format("[%s] sourceID: %s, lineNumber: %d, message: %s", consoleMessage.message(), sourceID, line, message));
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(WebPageActivity.this).setMessage(message).setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismissDialog();
                        result.confirm();
                    }
                });
                dialogBuilder.setCancelable(false);
                dialogBuilder.create();
                dialogBuilder.show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mProgressBar != null && newProgress > 10) {
                    mProgressBar.setProgress(newProgress);
                }
            }
        });
        // push_id is added only for push sources, while source, URL and title are always added.
        // For push, the same extras also go into a realtime push-source event and a
        // notification-click count.
        EventTracker.ExtraBundle extras = EventTracker.createExtras();
        if (SOURCE_PUSH.equalsIgnoreCase(mSource)) {
            extras.put("push_id", String.valueOf(mPushId));
        }
        extras.put("key_source", mSource);
        extras.put("page_url", mUrl);
        extras.put("page_title", mTitle);
        EventTracker.logEventWithExtras(this, "web_page", "show", "page", extras);
        if (SOURCE_PUSH.equalsIgnoreCase(mSource)) {
            EventTracker.logRealtimeEventWithExtras(this, "push", "source", "tech", extras);
            CoreEvents.reportCount(this, "core_count_notification_click");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is usually already torn down by onStop; the null checks in destroyWebView
        // make this second call do nothing.
        destroyWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with no web history, or with the web view already gone, returns to
        // NavigationActivity. With history, the key goes to super, which ends in onBackPressed and
        // goBack.
        if (keyCode == KeyEvent.KEYCODE_BACK && (mWebView == null || !mWebView.canGoBack())) {
            toNavigation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like back with no history left.
        if (item.getItemId() == android.R.id.home) {
            toNavigation();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the client, chrome client and bridge are attached before the
        // first load; the user agent is captured here for getUA.
        WebSettings webSettings = mWebView.getSettings();
        mUA = webSettings.getUserAgentString();
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void onStop() {
        // Runs on every stop, so going to the background or opening another activity, such as the
        // browser or a share target, ends this page instead of pausing it.
        super.onStop();
        destroyWebView();
        finish();
    }

    private void toNavigation() {
        // Finishes first and then starts NavigationActivity. CLEAR_TOP brings an existing
        // navigation instance in the task forward and removes the activities above it. A
        // back_from_h5 event is then logged with the page details.
        finish();
        Intent intent = NavigationActivity.newIntent(this, "web_page");
        intent.setClass(this, NavigationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        EventTracker.ExtraBundle extras = EventTracker.createExtras();
        if (SOURCE_PUSH.equalsIgnoreCase(mSource)) {
            extras.put("push_id", String.valueOf(mPushId));
        }
        extras.put("page_url", mUrl);
        extras.put("page_title", mTitle);
        EventTracker.logEventWithExtras(this, "web_page", "back_from_h5", "item", extras);
    }

    private void destroyWebView() {
        // Removes the web view from its container before destroying it. Setting mWebView to null
        // makes later back handling and posted bridge runnables see null and skip their work.
        if (mWebViewContainer != null) {
            mWebViewContainer.removeAllViews();
        }
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }

    public class WebAppInterface {
        /**
         * Page scripts call these methods from a WebView thread; the methods that touch the web
         * view or show dialogs do that work through mHandler.
         */
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void refresh() {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView != null) {
                            mWebView.loadUrl(mUrl);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void alert(String title, String content) {
            // Null or empty content shows nothing, while a null title is accepted.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext).setTitle(title).setMessage(content).setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dismissDialog();
                }
            });
            // The bridge calls in on its own thread; the dialog is made and shown on the main one.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dialogBuilder.create();
                    dialogBuilder.show();
                }
            });
        }

        @JavascriptInterface
        public void log(String message) {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            Log.i(TAG, message);
        }

        @JavascriptInterface
        public String getUA() {
            if (!TextUtils.isEmpty(mUA)) {
                return mUA;
            }
            return null;
        }

        @JavascriptInterface
        public boolean copyToClipboard(String text) {
            try {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Web page", text);
                clipboard.setPrimaryClip(clip);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @JavascriptInterface
        public void share(String text) {
            try {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL");
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(sendIntent);
                EventTracker.ExtraBundle extras = EventTracker.createExtras();
                if (SOURCE_PUSH.equalsIgnoreCase(mSource)) {
                    extras.put("push_id", String.valueOf(mPushId));
                }
                extras.put("page_url", mUrl);
                extras.put("to_share", text);
                extras.put("page_title", mTitle);
                EventTracker.logEventWithExtras(mContext, "web_page", "to_share", "item", extras);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void toBrowser(String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            try {
                BrowserUtil.openInBrowser(mContext, url);
                EventTracker.ExtraBundle extras = EventTracker.createExtras();
                if (SOURCE_PUSH.equalsIgnoreCase(mSource)) {
                    extras.put("push_id", String.valueOf(mPushId));
                }
                extras.put("page_url", mUrl);
                extras.put("to_url", url);
                extras.put("page_title", mTitle);
                EventTracker.logEventWithExtras(mContext, "web_page", "to_browser", "item", extras);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void toGooglePlayWithRef(String packageName, String ref) {
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            BrowserUtil.openStore(mContext, packageName, ref);
            EventTracker.ExtraBundle extras = EventTracker.createExtras();
            if (SOURCE_PUSH.equalsIgnoreCase(mSource)) {
                extras.put("push_id", String.valueOf(mPushId));
            }
            extras.put("page_url", mUrl);
            extras.put("to_gp", packageName);
            extras.put("ref", ref);
            extras.put("page_title", mTitle);
            EventTracker.logEventWithExtras(mContext, "web_page", "to_gp", "item", extras);
        }
    }

    public class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if ("file:///android_asset/network_error.html".equals(failingUrl)) {
                return;
            }
            view.loadUrl("file:///android_asset/network_error.html");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the page's own host loads here, beside the script bridge; other sites open in
            // the browser.
            String host = Uri.parse(url).getHost();
            // A URL whose host differs from mUrl's host, compared without case, goes to
            // BrowserUtil.tryOpenUrl. A URL without a host, such as javascript:, loads in the
            // view. If mUrl itself has no host, every URL that has a host opens outside.
            if (host != null && !host.equalsIgnoreCase(Uri.parse(mUrl).getHost())) {
                BrowserUtil.tryOpenUrl(view.getContext(), url);
                return true;
            }
            // Loading the URL here and returning true keeps navigation inside this view.
            view.loadUrl(url);
            return true;
        }
    }
}
