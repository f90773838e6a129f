package network;

import android.net.TrafficStats;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Interceptors shared by the app's HTTP clients.
 */
public final class HttpInterceptors {

    private HttpInterceptors() {
    }

    /**
     * Network interceptor: the traffic of each exchange is counted under the tag (TrafficStats),
     * so image downloads show apart from API calls.
     */
    public static class TaggedInterceptor implements Interceptor {
        private final int statsTag;

        public TaggedInterceptor(String tag) {
            statsTag = tag.hashCode();
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            int oldTag = TrafficStats.getThreadStatsTag();
            TrafficStats.setThreadStatsTag(statsTag);
            try {
                return chain.proceed(chain.request());
            } finally {
                TrafficStats.setThreadStatsTag(oldTag);
            }
        }
    }
}
