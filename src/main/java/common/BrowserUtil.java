package common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens store and web pages in other apps.
 */
public final class BrowserUtil {
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    private BrowserUtil() {
    }

    /**
     * Opens packageName's store page with the install referrer (already URL-encoded); the Play
     * Store app when installed, else the store's web page. False when nothing can open it.
     */
    public static boolean openStore(Context context, String packageName, String referrer) {
        String query = "id=" + packageName + (TextUtils.isEmpty(referrer) ? "" : "&referrer=" + referrer);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + query));
        market.setPackage(PLAY_STORE_PACKAGE);
        market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(market);
            return true;
        } catch (Exception ignored) {
        }
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?" + query));
        web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(web);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens url in the browser (any app that views it), as a new task. */
    public static void openInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens a download link in the browser, telling the link's server the download's source. */
    public static void openDownloadUrl(Context context, String url, String source) {
        Uri uri = Uri.parse(url);
        if (!TextUtils.isEmpty(source)) {
            uri = uri.buildUpon().appendQueryParameter("source", source).build();
        }
        openInBrowser(context, uri.toString());
    }

    /** Opens url in another app; false when none can open it. */
    public static boolean tryOpenUrl(Context context, String url) {
        try {
            openInBrowser(context, url);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Starts the download of url (the browser fetches it), telling its server the source. */
    public static void startDownload(Context context, String url, String source) {
        openDownloadUrl(context, url, source);
    }
}
