/*
 * Page viewer that shows the title and URL passed to newIntent, with a back icon in its own
 * header. onCreate shows the title, enables JavaScript and zoom, turns off form saving, and
 * attaches a client plus a bridge named Android. The bridge's refresh reloads the start URL on the
 * main thread. onPostCreate reads the URL from the intent and loads it. After a load failure the
 * client shows the bundled error page and, when that page finishes, calls its showMessage script
 * with the localized error title, message and retry label.
 */
package com.bralerix.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

public class WebViewActivity extends BaseActivity {
    private String mTitle;
    private String mUrl;
    private Handler mHandler;
    private WebView mWebView;

    /**
     * Adds no task flags, unlike the WebPageActivity factories, so the viewer opens in the
     * caller's task.
     */
    public static Intent newIntent(@NonNull Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    public String getPageName() {
        // Follows the intent title, so it is null until onCreate has read the title.
        return mTitle;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // Every page loads with the default cache mode, whatever the network state.
        setContentView(R.layout.activity_faq);

        Intent startIntent = getIntent();
        mTitle = startIntent.getStringExtra("title");

        mWebView = findViewById(R.id.web_view);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        TextView nameText = findViewById(R.id.name);
        nameText.setText(mTitle);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultFixedFontSize(13);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setSupportZoom(true);
        webSettings.setSaveFormData(false);

        mWebView.setWebViewClient(new FaqWebViewClient());
        // Page scripts get a single bridge method, Android.refresh().
        mWebView.addJavascriptInterface(new WebViewInterface(this), "Android");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The URL is read here, after the client and bridge are attached, and kept in mUrl for
        // refresh.
        mUrl = getIntent().getStringExtra("url");
        mWebView.loadUrl(mUrl);
    }

    public class WebViewInterface {
        Context context;

        WebViewInterface(Context c) {
            context = c;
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
    }

    public class FaqWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if ("file:///android_asset/network_error.html".equals(url)) {
                // The three resource strings go inside single quotes without escaping, so they
                // must contain no single quote or the script call breaks.
                view.loadUrl("javascript:showMessage('" + view.getResources().getString(R.string.faq_error_title)
                        + "','" + view.getResources().getString(R.string.faq_error_message) + "','"
                        + view.getResources().getString(R.string.online_retry_btn) + "')");
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Matching the error page's address keeps a failure of that page from reloading it
            // over and over.
            if ("file:///android_asset/network_error.html".equals(failingUrl)) {
                return;
            }
            view.loadUrl("file:///android_asset/network_error.html");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation stays in this view whatever its host, because the URL is loaded
            // here and true is returned.
            view.loadUrl(url);
            return true;
        }
    }

}
