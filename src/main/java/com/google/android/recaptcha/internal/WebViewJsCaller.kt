/*
 * Evaluates functionName called with each argument wrapped in double quotes, comma-separated, in
 * the held WebView, ignoring the result.
 */
package com.google.android.recaptcha.internal

internal class WebViewJsCaller(val args: Array<String>, val webView: WebViewHolder, val functionName: String) {
    fun call() {
        val jsonArgs = args.map { "\"$it\"" }
        webView.webView.evaluateJavascript("$functionName(${jsonArgs.joinToString(",")})", null)
    }
}
