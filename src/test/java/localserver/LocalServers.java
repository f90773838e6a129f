package localserver;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import api.ApiServiceHolder;
import com.bralerix.application.AppHolder;
import com.bralerix.request.RequestManager;

/** Starts the stand-in server on a copy of its data folder and points the app's API at it. */
public final class LocalServers {

    public static LocalApiServer start(File dir) throws IOException {
        Path from = new File("stubs/localserver/data").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = dir.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        LocalApiServer server = new LocalApiServer(dir).start();
        System.setProperty(ApiServiceHolder.BASE_URL_PROPERTY, server.baseUrl());
        return server;
    }

    /** start(dir), then the app's context and shared API client as the app's start sets them up. */
    public static LocalApiServer startForApp(File dir) throws IOException {
        LocalApiServer server = start(dir);
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().init(app);
        RequestManager.getInstance().init(app);
        return server;
    }

    public static void stopForApp(LocalApiServer server) {
        RequestManager.getInstance().closeClients();
        server.stop();
    }

    /** Runs the main looper until the latch opens (answers may be posted to it). */
    public static void await(CountDownLatch latch) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!latch.await(10, TimeUnit.MILLISECONDS)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowLooper.idleMainLooper();
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in 10 s");
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
