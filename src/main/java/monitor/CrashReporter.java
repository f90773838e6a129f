/*
 * Installs, once per process, a default uncaught-exception handler. It writes the thread name and
 * stack trace to a file named by the current time, then passes the exception to the handler that
 * was installed before it.
 */
package monitor;

import android.content.Context;
import android.util.Log;

import com.bralerix.application.AppHolder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes each uncaught exception to files/crash/<time>.txt before the default handler ends the
 * process.
 */
public class CrashReporter {
    private static final String TAG = "CrashReporter";
    private static final CrashReporter sInstance = new CrashReporter();

    private boolean mStarted;

    public static CrashReporter getInstance() {
        return sInstance;
    }

    public synchronized void start() {
        if (mStarted) {
            return;
        }
        // Because of this flag a second start does nothing, so the handler is never wrapped around
        // itself.
        mStarted = true;
        final Context context = AppHolder.getInstance().getContext();
        // The earlier handler is captured at start time and is the one chained to afterwards.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                write(context, thread, e);
                // With no earlier handler, nothing further runs after the file is written.
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    private static void write(Context context, Thread thread, Throwable e) {
        File dir = new File(context.getFilesDir(), "crash");
        // If the folder can't be made, the crash is not recorded and nothing is logged.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, System.currentTimeMillis() + ".txt")))) {
            writer.println("thread: " + thread.getName());
            e.printStackTrace(writer);
        } catch (IOException io) {
            Log.w(TAG, "crash not written", io);
        }
    }
}
