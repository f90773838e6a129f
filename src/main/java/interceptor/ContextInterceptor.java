/*
 * An OkHttp interceptor that stamps every request with headers for the app's package, version name
 * and code, OS API level and default locale. Package and version are read once in the constructor.
 * The locale is read on every request, so a language change shows up on the next call.
 */
package interceptor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app's context to each API request: package, version, system and language.
 */
public class ContextInterceptor implements Interceptor {
    private final String packageName;
    private final String versionName;
    private final int versionCode;

    public ContextInterceptor(Context context) {
        packageName = context.getPackageName();
        String name = "";
        int code = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // If the package lookup fails, the version headers fall back to an empty name and code
            // 0 and construction still succeeds.
            name = info.versionName != null ? info.versionName : "";
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionName = name;
        versionCode = code;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any existing value of the same name rather than adding a second one.
        Request request = chain.request().newBuilder()
                .header("X-App-Package", packageName)
                .header("X-App-Version", versionName)
                .header("X-App-Version-Code", String.valueOf(versionCode))
                .header("X-Os-Version", String.valueOf(Build.VERSION.SDK_INT))
                .header("Accept-Language", Locale.getDefault().toLanguageTag())
                .build();
        return chain.proceed(request);
    }
}
