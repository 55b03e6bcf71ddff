package servers;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers, which can't be had here: starts the replacements on this
 * machine, each on the port that the app's URLs name. The URLs keep their hosts; runs reach these
 * servers because the JVM's hosts file (-Djdk.net.hosts.file=src/test/hosts) maps those hosts to
 * 127.0.0.1. The start (WallpapersHDMain) and the tests start and stop them.
 */
public final class ReplacementServers {
    /** The port of app_url, app_cache_url, categories_webcall and stuckpixelconfig_url. */
    static final int PICTURE_PORT = 18080;

    private static HttpServer pictureServer;
    private static ExecutorService threads;

    private ReplacementServers() {
    }

    /**
     * Starts the servers on a folder: images/&lt;category&gt;/&lt;id&gt;.jpg are the pictures (the
     * file's date is when it was added), config/ holds the config pages. Stops any started before.
     */
    public static synchronized void start(File folder) throws IOException {
        stop();
        threads = Executors.newCachedThreadPool();
        pictureServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PICTURE_PORT), 0);
        pictureServer.createContext("/", new PictureApi(folder));
        pictureServer.setExecutor(threads);
        pictureServer.start();
    }

    public static synchronized void stop() {
        if (pictureServer != null) {
            pictureServer.stop(0);
            threads.shutdownNow();
            pictureServer = null;
        }
    }
}
