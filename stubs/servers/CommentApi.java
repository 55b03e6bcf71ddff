package servers;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the comment API of www.photoshare.example (https, port 443), written from the app's
 * calls: POST /api/v1/comment/createComment, like and dislike, each with a JSON body and the
 * session cookie "sid". The login that makes sessions is not in this project: the lines
 * "&lt;sid&gt; &lt;user id&gt; &lt;username&gt;" of folder/photoshare/sessions.txt are the logged-in
 * users, and a call without one of their sids is answered 401. Comments and votes (one per user
 * and comment, the last counts) are kept while it runs; the picture server's image page shows a
 * picture's comments with the links that the app acts on.
 */
final class CommentApi implements HttpHandler {
    private final File sessions;
    private final List<JSONObject> comments = new ArrayList<>();
    /** "&lt;comment id&gt; &lt;user id&gt;" to 1 for a like, -1 for a dislike. */
    private final Map<String, Integer> votes = new ConcurrentHashMap<>();

    CommentApi(File folder) {
        sessions = new File(folder, "photoshare/sessions.txt");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String call = exchange.getRequestURI().getPath().replaceFirst("^/api/v1/comment/", "");
            String[] user = user(exchange.getRequestHeaders().getFirst("Cookie"));
            if (!call.matches("createComment|like|dislike") || !"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 404, "not found");
            } else if (user == null) {
                reply(exchange, 401, "not logged in");
            } else {
                JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
                reply(exchange, 200, (call.equals("createComment") ? create(body, user) : vote(body, user, call)).toString());
            }
        } catch (JSONException e) {
            reply(exchange, 400, "bad JSON");
        } finally {
            exchange.close();
        }
    }

    /** Keeps {body, picture_id, app_id, parent_id} as a comment by the user: {"comment": ...}. */
    private synchronized JSONObject create(JSONObject body, String[] user) throws JSONException {
        if (body.optString("body").trim().isEmpty() || !body.has("picture_id") || !body.has("app_id")) {
            return error("ValidationError", "A comment needs a text, a picture and an app");
        }
        JSONObject comment = new JSONObject(body, new String[] { "body", "picture_id", "app_id", "parent_id" })
                .put("_id", String.valueOf(comments.size() + 1)).put("user_id", user[1]).put("username", user[2]);
        comments.add(comment);
        return new JSONObject().put("comment", comment);
    }

    /** Keeps the user's like or dislike of {CommentID}: {"commentvote": ...}. */
    private synchronized JSONObject vote(JSONObject body, String[] user, String call) throws JSONException {
        String id = body.optString("CommentID");
        if (!id.matches("\\d+") || Integer.parseInt(id) < 1 || Integer.parseInt(id) > comments.size()) {
            return error("NotFound", "No such comment");
        }
        int vote = call.equals("like") ? 1 : -1;
        votes.put(id + " " + user[1], vote);
        return new JSONObject().put("commentvote", new JSONObject().put("comment_id", id).put("user_id", user[1]).put("vote", vote));
    }

    /** A picture's comments as its page shows them, with the links Comment, Reply, Like, Dislike and Profile. */
    synchronized String page(String pictureId) {
        StringBuilder html = new StringBuilder();
        try {
            html.append("<p>").append(link("Comment", new JSONObject().put("Action", "Reply").put("PictureID", pictureId))).append("</p>");
            for (JSONObject comment : comments) {
                if (!pictureId.equals(comment.getString("picture_id"))) {
                    continue;
                }
                String id = comment.getString("_id");
                String username = comment.getString("username");
                int likes = 0, dislikes = 0;
                for (Map.Entry<String, Integer> vote : votes.entrySet()) {
                    likes += vote.getKey().startsWith(id + " ") && vote.getValue() > 0 ? 1 : 0;
                    dislikes += vote.getKey().startsWith(id + " ") && vote.getValue() < 0 ? 1 : 0;
                }
                html.append("<p id=\"comm").append(id).append("\"><b>").append(escaped(username)).append("</b>")
                        .append(comment.has("parent_id") ? " (reply to " + escaped(comment.getString("parent_id")) + ")" : "")
                        .append(": ").append(escaped(comment.getString("body")))
                        .append(" (+").append(likes).append(" -").append(dislikes).append(") ")
                        .append(link("Reply", new JSONObject().put("Action", "Reply").put("PictureID", pictureId).put("ParentCommentID", id)
                                .put("CommentorUsername", username).put("CommentorID", comment.getString("user_id"))))
                        .append(link("Like", new JSONObject().put("Action", "Rate Comment").put("CommentID", id).put("Rating", 1)))
                        .append(link("Dislike", new JSONObject().put("Action", "Rate Comment").put("CommentID", id).put("Rating", -1)))
                        .append(link("Profile", new JSONObject().put("Action", "Profile").put("ProfileURL",
                                "https://www.photoshare.example/user/" + URLEncoder.encode(username, UTF_8))))
                        .append("</p>");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return html.toString();
    }

    /** An "sp://" link whose scheme-specific part is the action's JSON, as the app parses it. */
    private static String link(String label, JSONObject action) {
        return " <a href=\"sp://" + URLEncoder.encode(action.toString(), UTF_8).replace("+", "%20") + "\">" + label + "</a>";
    }

    private static String escaped(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JSONObject error(String type, String message) throws JSONException {
        return new JSONObject().put("error", type).put("message", message).put("visible", true);
    }

    /** The session's user {sid, user id, username} named by the cookie "sid", or null. */
    private String[] user(String cookie) throws IOException {
        if (cookie == null || !sessions.isFile()) {
            return null;
        }
        for (String line : Files.readAllLines(sessions.toPath(), UTF_8)) {
            String[] user = line.trim().split("\\s+", 3);
            for (String pair : cookie.split(";")) {
                if (user.length == 3 && pair.trim().equals("sid=" + user[0])) {
                    return user;
                }
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", code == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
