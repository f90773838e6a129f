/*
 * An OkHttp interceptor that only observes: it takes the time just before passing the request down
 * the chain, logs the outcome when `proceed` returns, and hands back the same response or rethrows
 * the same exception.
 */
package debugtools;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Debug builds: logs each API call with its answer code and time, and failures with their cause.
 */
public class DebugInterceptor implements Interceptor {
    private static final String TAG = "DebugInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        try {
            Response response = chain.proceed(request);
            // Nanoseconds divided by 1,000,000 give whole milliseconds, truncated: 2,500,000 ns
            // logs as 2 ms. The timing ends when `proceed` returns, before the caller reads the
            // body.
            Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code()
                    + " in " + (System.nanoTime() - start) / 1000000 + " ms");
            return response;
        } catch (IOException e) {
            Log.w(TAG, request.method() + " " + request.url() + " failed", e);
            throw e;
        }
    }
}
