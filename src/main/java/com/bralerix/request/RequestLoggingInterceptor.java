/*
 * Sits in the OkHttp chain. At NONE it passes the request straight on; at BODY it logs the request
 * line, headers and body, then either the failure or the response status, timing, headers and
 * body. The level is read once per call and can be changed at any time through setLevel.
 */
package com.bralerix.request;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Writes each request and its response, with headers and bodies (BODY), to a logger.
 */
public class RequestLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BODY
    }

    public interface Logger {
        void log(String message);
    }

    /**
     * Request bodies larger than 64 KiB are logged only as a byte count, and response bodies are
     * logged up to this many bytes.
     */
    private static final long MAX_BODY = 64 * 1024;

    private final Logger logger;
    /**
     * volatile so that a level set on one thread is seen by calls running on others.
     */
    private volatile Level level = Level.NONE;

    public RequestLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public RequestLoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        logger.log("--> " + request.method() + " " + request.url());
        logHeaders(request.headers());
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            logger.log(buffer.size() <= MAX_BODY ? buffer.readString(StandardCharsets.UTF_8)
                    : "(" + buffer.size() + "-byte body)");
        }
        logger.log("--> END " + request.method());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.log("<-- HTTP FAILED: " + e);
            throw e;
        }
        // Converts nanoseconds to whole milliseconds with truncation, so 2,700,000 ns logs as 2ms.
        long tookMs = (System.nanoTime() - start) / 1000000;
        logger.log("<-- " + response.code() + " " + response.message() + " " + response.request().url()
                + " (" + tookMs + "ms)");
        logHeaders(response.headers());
        // peekBody copies at most MAX_BODY bytes without consuming the body, so the caller can
        // still read all of it.
        logger.log(response.peekBody(MAX_BODY).string());
        logger.log("<-- END HTTP");
        return response;
    }

    private void logHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            logger.log(headers.name(i) + ": " + headers.value(i));
        }
    }
}
