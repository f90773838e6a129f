// Stand-in for reCAPTCHA client internals (com.google.android.recaptcha, whose internal classes are obfuscated in the served library): holds the WebView the client runs its script in.
package com.google.android.recaptcha.internal;

import android.webkit.WebView;

public class WebViewHolder {

    private final WebView webView;

    public WebViewHolder(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }
}
