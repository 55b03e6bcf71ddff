package servers;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the picture server of www.picture-apps.example (app_url, app_cache_url,
 * categories_webcall and stuckpixelconfig_url), written from the app's calls. It serves the
 * pictures of a folder, images/&lt;category&gt;/&lt;id&gt;.jpg, newest file first, and the pages of
 * its config/ folder; the ratings it is sent are kept while it runs.
 */
final class PictureApi implements HttpHandler {
    /** The key that the app signs its calls with (md5_key). */
    private static final String SIGNING_KEY = "wphd-signing-key";
    private static final int THUMBNAIL_WIDTH = 96;

    private final File images;
    private final File config;
    /** Image id to the sum and the count of its ratings. */
    private final Map<Integer, int[]> ratings = new ConcurrentHashMap<>();
    private final CommentApi comments;

    PictureApi(File folder, CommentApi comments) {
        this.comments = comments;
        images = new File(folder, "images");
        config = new File(folder, "config");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
            if (path.equals("/wallpapershd/categories.aspx")) {
                StringBuilder names = new StringBuilder("All");
                for (File category : listed(images)) {
                    names.append(',').append(category.getName());
                }
                reply(exchange, 200, "text/plain", names.toString().getBytes(UTF_8));
            } else if (path.endsWith("/getthumbs.aspx")) {
                thumbs(exchange, query);
            } else if (path.startsWith("/wallpapershd/thumbs/")) {
                Picture picture = find(path.substring(path.lastIndexOf('/') + 1).replace(".jpg", ""));
                if (picture == null) {
                    reply(exchange, 404, "text/plain", "no such image".getBytes(UTF_8));
                } else {
                    reply(exchange, 200, "image/jpeg", scaled(picture.file, THUMBNAIL_WIDTH));
                }
            } else if (path.equals("/wallpapershd/imageview.aspx")) {
                imageView(exchange, query);
            } else if (path.equals("/wallpapershd/function.aspx")) {
                rate(exchange, query);
            } else if (path.startsWith("/config/") && new File(config, path.substring(8)).isFile()) {
                File page = new File(config, path.substring(8));
                reply(exchange, 200, page.getName().endsWith(".html") ? "text/html" : "text/plain",
                        Files.readAllBytes(page.toPath()));
            } else {
                reply(exchange, 404, "text/plain", "not found".getBytes(UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * getthumbs.aspx?start=&end=&s=&sort=&category=: entries start to end (1-based, inclusive) of
     * the sorted list as [{"ImageID", "ThumbnailURL"}]; sort favorites lists the ids of the
     * favorites file that the app posts (a JSON array of image ids) in its order.
     */
    private void thumbs(HttpExchange exchange, Map<String, String> query) throws IOException {
        if (!signed(query.get("s"), query.get("start") + query.get("end"))) {
            reply(exchange, 403, "text/plain", "bad signature".getBytes(UTF_8));
            return;
        }
        List<Picture> list = pictures();
        String sort = query.get("sort");
        if ("popularity".equals(sort)) {
            list.sort(Comparator.comparingDouble(this::rating).reversed());
        } else if ("random".equals(sort)) {
            Collections.shuffle(list);
        } else if ("favorites".equals(sort)) {
            list = favorites(list, new String(exchange.getRequestBody().readAllBytes(), UTF_8));
        } else if (!"recent".equals(sort)) {
            reply(exchange, 400, "text/plain", "unknown sort".getBytes(UTF_8));
            return;
        }
        String category = query.get("category");
        list.removeIf(picture -> !"All".equals(category) && !picture.category.equals(category));

        StringBuilder json = new StringBuilder("[");
        int end = Math.min(Integer.parseInt(query.get("end")), list.size());
        for (int i = Math.max(Integer.parseInt(query.get("start")), 1) - 1; i < end; i++) {
            json.append(json.length() > 1 ? "," : "").append("{\"ImageID\":").append(list.get(i).id)
                    .append(",\"ThumbnailURL\":\"http://").append(exchange.getRequestHeaders().getFirst("Host"))
                    .append("/wallpapershd/thumbs/").append(list.get(i).id).append(".jpg\"}");
        }
        reply(exchange, 200, "application/json", json.append(']').toString().getBytes(UTF_8));
    }

    /** The favorites named in the file part of a multipart body, in the file's order. */
    private static List<Picture> favorites(List<Picture> pictures, String body) {
        int from = body.indexOf("\r\n\r\n");
        int to = body.indexOf("\r\n--", from + 4);
        Map<Integer, Picture> byId = new HashMap<>();
        for (Picture picture : pictures) {
            byId.put(picture.id, picture);
        }
        List<Picture> favorites = new ArrayList<>();
        Matcher ids = Pattern.compile("\\d+").matcher(from < 0 || to < 0 ? "" : body.substring(from + 4, to));
        while (ids.find()) {
            Picture picture = byId.get(Integer.parseInt(ids.group()));
            if (picture != null) {
                favorites.add(picture);
            }
        }
        return favorites;
    }

    /** imageview.aspx?id=&s=: the image's page; with d=hi or d=low the image in that size. */
    private void imageView(HttpExchange exchange, Map<String, String> query) throws IOException {
        String id = query.get("id");
        Picture picture = find(id);
        if (picture == null) {
            reply(exchange, 404, "text/plain", "no such image".getBytes(UTF_8));
        } else if (!signed(query.get("s"), id)) {
            reply(exchange, 403, "text/plain", "bad signature".getBytes(UTF_8));
        } else if ("hi".equals(query.get("d"))) {
            reply(exchange, 200, "image/jpeg", Files.readAllBytes(picture.file.toPath()));
        } else if ("low".equals(query.get("d"))) {
            reply(exchange, 200, "image/jpeg", scaled(picture.file, ImageIO.read(picture.file).getWidth() / 2));
        } else {
            String size = "true".equals(query.get("tablet")) ? "hi" : "low";
            String page = "<html><body style=\"margin:0\"><img style=\"width:100%\" src=\"imageview.aspx?id=" + id
                    + "&s=" + query.get("s") + "&d=" + size + "\">" + comments.page(id) + "</body></html>";
            reply(exchange, 200, "text/html", page.getBytes(UTF_8));
        }
    }

    /** function.aspx?i=&s=&r=: keeps the rating r (1 to 5); s is the md5 of the id joined to the key. */
    private void rate(HttpExchange exchange, Map<String, String> query) throws IOException {
        String id = query.get("i");
        Picture picture = find(id);
        int rating = query.containsKey("r") ? Integer.parseInt(query.get("r")) : 0;
        if (picture == null || !signed(query.get("s"), id) || rating < 1 || rating > 5) {
            reply(exchange, 400, "text/plain", "rating refused".getBytes(UTF_8));
        } else {
            ratings.merge(picture.id, new int[] { rating, 1 }, (old, added) -> new int[] { old[0] + added[0], old[1] + 1 });
            reply(exchange, 200, "text/plain", "ok".getBytes(UTF_8));
        }
    }

    /** The average rating, 0 while unrated. */
    private double rating(Picture picture) {
        int[] sumAndCount = ratings.get(picture.id);
        return sumAndCount == null ? 0 : (double) sumAndCount[0] / sumAndCount[1];
    }

    /** The pictures, newest first (by file date, then id). */
    private List<Picture> pictures() {
        List<Picture> pictures = new ArrayList<>();
        for (File category : listed(images)) {
            for (File file : listed(category)) {
                pictures.add(new Picture(file));
            }
        }
        pictures.sort(Comparator.comparingLong((Picture picture) -> picture.file.lastModified())
                .thenComparingInt(picture -> picture.id).reversed());
        return pictures;
    }

    private Picture find(String id) {
        for (Picture picture : pictures()) {
            if (String.valueOf(picture.id).equals(id)) {
                return picture;
            }
        }
        return null;
    }

    private static List<File> listed(File folder) {
        File[] files = folder.listFiles();
        List<File> listed = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        Collections.sort(listed);
        return listed;
    }

    private static byte[] scaled(File file, int width) throws IOException {
        BufferedImage original = ImageIO.read(file);
        int height = Math.max(1, original.getHeight() * width / original.getWidth());
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = scaled.createGraphics();
        graphics.drawImage(original, 0, 0, width, height, null);
        graphics.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(scaled, "jpg", bytes);
        return bytes.toByteArray();
    }

    private static boolean signed(String signature, String signedText) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((signedText + SIGNING_KEY).getBytes(UTF_8));
            return String.format("%032x", new BigInteger(1, digest)).equals(signature);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parameters(String rawQuery) {
        Map<String, String> parameters = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                parameters.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), UTF_8));
            }
        }
        return parameters;
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    /** A picture file: images/&lt;category&gt;/&lt;id&gt;.jpg. */
    private static final class Picture {
        final File file;
        final int id;
        final String category;

        Picture(File file) {
            this.file = file;
            this.id = Integer.parseInt(file.getName().replace(".jpg", ""));
            this.category = file.getParentFile().getName();
        }
    }
}
