package servers;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers, which can't be had here: starts the replacements on this
 * machine, each on the port that the app's URLs name. The URLs keep their hosts; runs reach these
 * servers because the JVM's hosts file (-Djdk.net.hosts.file=src/test/hosts) maps those hosts to
 * 127.0.0.1. The start (WallpapersHDMain) and the tests start and stop them.
 */
public final class ReplacementServers {
    /** The port of app_url, app_cache_url, categories_webcall and stuckpixelconfig_url. */
    static final int PICTURE_PORT = 18080;
    /** The port of the comment API's https URLs (www.photoshare.example). */
    static final int COMMENT_PORT = 443;

    private static HttpServer pictureServer;
    private static HttpsServer commentServer;
    private static ExecutorService threads;

    private ReplacementServers() {
    }

    /**
     * Starts the servers on a folder: images/&lt;category&gt;/&lt;id&gt;.jpg are the pictures (the
     * file's date is when it was added), config/ holds the config pages, photoshare/sessions.txt
     * the users logged in to the comment API. Stops any started before.
     */
    public static synchronized void start(File folder) throws IOException {
        stop();
        threads = Executors.newCachedThreadPool();
        pictureServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PICTURE_PORT), 0);
        CommentApi comments = new CommentApi(folder);
        pictureServer.createContext("/", new PictureApi(folder, comments));
        pictureServer.setExecutor(threads);
        pictureServer.start();
        commentServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), COMMENT_PORT), 0);
        commentServer.setHttpsConfigurator(new HttpsConfigurator(certified()));
        commentServer.createContext("/", comments);
        commentServer.setExecutor(threads);
        commentServer.start();
    }

    /**
     * TLS with the key and certificate of the trust store that the JVM is given
     * (-Djavax.net.ssl.trustStore=src/test/photoshare.p12, made for www.photoshare.example), so
     * the app's https calls trust the comment API.
     */
    private static SSLContext certified() throws IOException {
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore store = KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static synchronized void stop() {
        if (pictureServer != null) {
            pictureServer.stop(0);
            if (commentServer != null) {
                commentServer.stop(0);
            }
            threads.shutdownNow();
            pictureServer = null;
            commentServer = null;
        }
    }
}
