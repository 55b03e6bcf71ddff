/*
 * Shared static helpers for account, comment and favorite web calls. handleUrlAction turns comment
 * action URLs into actions: Reply opens the comment bar through showCommentBar, whose
 * CommentPostListener later posts the text, and Rate Comment starts a VoteTask. Login state is the
 * presence of a "cookie" entry in the CookiesPrefsFile preferences; addCookieHeader sends it with
 * requests and handleResponse removes it when the server answers 401. readResponseBody and
 * readErrorResponse read a connection's body or status, and handleResponse interprets a Bundle
 * holding a response, code and message, showing toasts and storing user and favorite data.
 */
package com.fendavio.pictureappslibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.Session;
import com.fendavio.pictureappslibrary.ads.AdHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common static methods for user functions
 */
public class UserFunctions {
    /**
     * Reads the HTTP response body from a {@link HttpURLConnection}
     * 
     * @param connection
     *            the HttpURLConnection
     * @param task
     *            the task whose simple class name is logged on errors
     * @return the HTTP response body
     */
    protected static String readResponseBody(final HttpURLConnection connection,
            final AsyncTask<?, ?, ?> task) {
        // Lines are appended with no separator, so line breaks in the body are dropped; a body of
        // "a", newline, "b" comes back as "ab".
        final StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        }
        catch (final IOException e) {
            // After an IOException the method still returns whatever was read before the failure,
            // often an empty string. The status is only logged, so a caller that needs the code
            // must read it another way, such as with readErrorResponse.
            Log.e("User Functions RESPONSE", "Error reading the response from " + task.getClass().getSimpleName(), e);

            try {
                final int responseCode = connection.getResponseCode();
                final String responseMessage = connection.getResponseMessage();

                Log.e("User Functions RESPONSE", "Response code: " + responseCode + ": " + responseMessage);
            }
            catch (final IOException responseCodeError) {
                Log.e("User Functions RESPONSE", "Error reading response codes from IOException", responseCodeError);
            }
        }
        finally {
            // Closing the BufferedReader also closes the connection's input stream. A close
            // failure is only logged, so it cannot replace the body being returned.
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (final IOException ex) {
                    Log.w("User Functions RESPONSE", "Unable to close reader", ex);
                }
            }
        }

        return builder.toString();
    }

    /**
     * Reads response codes from the {@link HttpURLConnection} when a
     * {@link IOException} occurs on the input stream during a web call.
     * 
     * @param connection
     *            the HttpURLConnection
     * @param e
     *            the IOException
     * @return the response code and message
     */
    protected static Object[] readErrorResponse(final HttpURLConnection connection, final IOException e) {
        // Zero means no status could be read; handleResponse treats a code of 0 as absent and
        // leaves it out of its error toast.
        int responseCode = 0;
        String responseMessage = null;

        Log.e("User Functions RESPONSE", "IOException from webcall", e);

        try {
            responseCode = connection.getResponseCode();
            responseMessage = connection.getResponseMessage();

            Log.e("User Functions RESPONSE", "Response code: " + responseCode + ": " + responseMessage);
        }
        catch (final IOException invalidResponseError) {
            Log.w("User Functions RESPONSE", "Error reading response codes from IOException", invalidResponseError);
            // Reset because getResponseCode may have succeeded before getResponseMessage threw,
            // which would leave a real code with no message.
            responseCode = 0;
        }

        // Element 0 is an autoboxed Integer and element 1 a String that may be null; callers must
        // cast them in that order.
        return new Object[] { responseCode, responseMessage };
    }

    /**
     * The user counts as logged in whenever the "cookie" key exists, whatever its value.
     */
    private static boolean hasCookie(final Context context) {
        final SharedPreferences settings = context.getSharedPreferences("CookiesPrefsFile", Context.MODE_PRIVATE);

        return settings.contains("cookie");
    }

    /**
     * Must be called before the connection connects, because request properties can no longer be
     * added after that.
     */
    public static void addCookieHeader(final Context context, final URLConnection urlConnection) {
        final SharedPreferences settings = context.getSharedPreferences("CookiesPrefsFile", Context.MODE_PRIVATE);

        final String cookie = settings.getString("cookie", null);
        if (cookie != null) {
            // Only the text before the first semicolon is sent, which drops the cookie attributes;
            // a stored "sid=abc; Path=/" sends "sid=abc".
            urlConnection.addRequestProperty("Cookie", cookie.substring(0, cookie.indexOf(';')));
        }
    }

    /**
     * Parses a comment action URL and performs the action it describes.
     * 
     * @param context
     *            the Activity Context
     * @param url
     *            the URL to parse
     * @param listener
     *            the listener passed on to the interstitial ad shown after a
     *            comment is posted
     * @return <code>false</code> for URLs on the app's own host, otherwise
     *         <code>true</code>
     */
    public static boolean handleUrlAction(final Context context, final String url, final com.a.a.InterstitialListener listener) {
        // Stays true for every outcome, including unknown actions and parse errors, except a link
        // to the app's own host.
        boolean ignore = true;

        try {
            final Uri uri = Uri.parse(url);

            final String scheme = uri.getScheme();
            if (scheme.equals("sp")) {
                final JSONObject details = new JSONObject(uri.getSchemeSpecificPart().substring(2));
                final String action = details.getString("Action");

                // Actions are matched case-sensitively; an unrecognised action does nothing and
                // still returns true.
                if (action.equals("Reply")) {
                    // The cast means a Reply URL must arrive with an Activity context.
                    final Activity activity = (Activity) context;
                    final String pictureID = details.getString("PictureID");

                    if (hasCookie(activity)) {
                        showCommentBar(activity, pictureID, details, listener);
                    }
                    else {
                        Toast.makeText(activity, StringResources.must_login, Toast.LENGTH_LONG).show();
                    }
                }
                else if (action.equals("Rate Comment")) {
                    if (!hasCookie(context)) {
                        Toast.makeText(context, StringResources.must_login, Toast.LENGTH_LONG).show();
                    }
                    else {
                        // The request body copies only CommentID from the details; Rating is
                        // passed to the VoteTask constructor separately.
                        final String[] filteredDetailsNames = { "CommentID" };

                        final VoteTask vote = new VoteTask(context, details.getInt("Rating"));
                        vote.execute(new JSONObject(details, filteredDetailsNames));
                    }
                }
                else if (action.equals("Profile")) {
                    // Open a browser to display the profile web page
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(details.getString("ProfileURL")));
                    // ProfileURL must be present, or getString throws a JSONException that is
                    // caught below.
                    context.startActivity(intent);
                }
            }
            else {
                // A URL with no host, such as a mail link, is handed to the system.
                if ("www.picture-apps.example".equals(uri.getHost())) {
                    // Links on the app's own host are not opened here; returning false leaves them
                    // to the caller.
                    ignore = false;
                }
                else {
                    // Let Android handle the given URI scheme
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                }
            }

        }
        catch (final JSONException e) {
            // Malformed JSON or a missing required key ends here with only a log entry, and the
            // method returns true.
            Log.w("User Functions", "JSONException in parseCommentAction()", e);
        }

        return ignore;
    }

    /**
     * Prepares the interstitial first so CommentPostListener can show it after posting. That
     * listener undoes the visibility changes made here: the navigation bar and ad view are hidden
     * and the comment bar is shown.
     */
    private static void showCommentBar(final Activity activity, final String pictureID, final JSONObject details, final com.a.a.InterstitialListener listener) {
        AdHelper.setupInterstitial(activity);

        final String parentComment;
        String commentorUsername = null;
        if (details != null) {
            // optString returns "" for absent keys, so the isEmpty checks below cover both missing
            // and empty values.
            parentComment = details.optString("ParentCommentID");
            commentorUsername = details.optString("CommentorUsername");
        }
        else {
            // commentorUsername stays null in this branch, so no mention is prefilled.
            parentComment = null;
        }

        setNavBarVisibility(activity, View.GONE);
        activity.findViewById(ViewIds.adView).setVisibility(View.GONE);

        final View commentBar = activity.findViewById(ViewIds.comment_bar);
        commentBar.setVisibility(View.VISIBLE);

        final EditText commentEditText = (EditText) activity.findViewById(ViewIds.comment_box);
        // Cleared each time so text from an earlier reply does not carry over. With
        // CommentorUsername "user42", the box starts as "@user42, ".
        commentEditText.setText("");
        commentEditText.requestFocus();
        if (!TextUtils.isEmpty(commentorUsername)) {
            commentEditText.append("@" + commentorUsername + ", ");
        }

        // Posted with a 150 ms delay, so it runs after the bar has been made visible and the box
        // has requested focus.
        commentEditText.postDelayed(new ShowKeyboardRunnable(commentEditText), 150);

        // Request body for CommentTask. If put throws, the fields added before the failure are
        // kept and the post still goes ahead.
        final JSONObject postedCommentDetails = new JSONObject();
        try {
            postedCommentDetails.put("picture_id", pictureID);
            // app_id is read from an integer resource, not a string.
            postedCommentDetails.put("app_id", activity.getResources().getInteger(AppInfoResources.app_id));

            if (!TextUtils.isEmpty(parentComment)) {
                postedCommentDetails.put("parent_id", parentComment);
            }
        }
        catch (final JSONException e) {
            Log.w("User Functions", "Problem putting data into the JSONObject", e);
        }

        // setOnClickListener replaces any listener left from an earlier reply, so the post button
        // sends the most recently chosen picture and parent.
        activity.findViewById(ViewIds.post_comment).setOnClickListener(new CommentPostListener(commentEditText, activity, details, postedCommentDetails, listener));
    }

    /**
     * @param activity
     *            the Activity to find the navigation bar in
     * @param visibility
     *            the visibility to set
     */
    static void setNavBarVisibility(final Activity activity, final int visibility) {
        // The navigation bar may be absent from the layout
        final View navBar = activity.findViewById(ViewIds.nav_bar);
        if (navBar != null) {
            navBar.setVisibility(visibility);
        }
    }

    /**
     * Parses the HTTP response. The stored cookie is removed when the session
     * has expired.
     * 
     * <p>
     * Toast messages are made for various error messages.
     * </p>
     * 
     * @param results
     *            the {@link Bundle} containing the response
     * @param updatedField
     *            the account field the request updated, used to select the
     *            confirmation message
     * @param context
     *            the Activity Context
     * @return <code>true</code> if this task was successful with no error,
     *         otherwise <code>false</code>
     */
    public static boolean handleResponse(final Bundle results, final CredentialField updatedField, final Context context) {
        // Set only by the user, commentvote, comment and successful favorite branches. Server
        // errors, empty bodies, the network sentinel and parse failures return false.
        boolean success = false;

        final String response = results.getString("response");
        final int responseCode = results.getInt("responseCode");
        final String responseMessage = results.getString("responseMessage");

        // An empty or missing response is handled by the status code alone.
        if (TextUtils.isEmpty(response)) {
            String toastText;
            // A 401 is treated as an expired session: the cookie, the push channels, the Facebook
            // session and the options menu are all reset.
            if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                toastText = context.getString(StringResources.toast_session_expired);

                final SharedPreferences settings = context.getSharedPreferences("CookiesPrefsFile", Context.MODE_PRIVATE);
                if (settings.contains("cookie")) {
                    // The push unsubscribe starts only when a cookie was actually removed, and
                    // runs on its own named thread rather than the calling one.
                    settings.edit().remove("cookie").commit();

                    new Thread(new UnsubscribePushRunnable(context), "UserFunctions.unsubscribePushChannels()").start();
                }

                final Session facebookSession = Session.getActiveSession();
                if (facebookSession != null) {
                    facebookSession.closeAndClearTokenInformation();
                }

                // invalidateOptionsMenu exists only from API 11, so the menu is rebuilt just on
                // those versions. The cast requires an Activity context.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ((Activity) context).invalidateOptionsMenu();
                }
            }
            else {
                toastText = context.getString(StringResources.toast_error_performing_action);

                // For example, code 500 with message "Internal Server Error" gives the error text
                // followed by " 500: Internal Server Error". Code 0 adds nothing.
                if (responseCode != 0 && responseMessage != null) {
                    toastText += " " + responseCode + ": " + responseMessage;
                }
            }
            Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
        }
        else if (response.equals("network not available")) {
            // This fixed string in place of a body marks an unavailable network.
            Toast.makeText(context, StringResources.toast_network_unavailable, Toast.LENGTH_LONG).show();
        }
        else {
            try {
                final JSONObject jsonResponse = new JSONObject(response);

                // Keys are checked in this order, so a body that has both "user" and "error" is
                // handled as a user response.
                if (jsonResponse.has("user")) {
                    // Username successfully set/updated

                    final JSONObject user = jsonResponse.getJSONObject("user");
                    // When the user object has _id, the ID and username are saved in UserInfo with
                    // no toast. UnsubscribePushRunnable later builds the user_ channel name from
                    // this ID.
                    if (user.has("_id")) {
                        final String funnyismUserId = user.getString("_id");
                        // Each value is committed in its own edit, so a missing username still
                        // leaves the ID saved before the JSONException.
                        context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString("funnyismUserId", funnyismUserId).commit();

                        final String username = user.getString("username");
                        context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString("username", username).commit();
                    }
                    else {
                        // A null updatedField makes this switch throw a NullPointerException.
                        switch (updatedField) {
                        // updatedField chooses the confirmation toast; only the email message uses
                        // the short duration.
                        case USERNAME:
                            Toast.makeText(context, StringResources.username_updated, Toast.LENGTH_LONG).show();
                            break;
                        case EMAIL:
                            Toast.makeText(context, StringResources.email_updated, Toast.LENGTH_SHORT).show();
                            break;
                        case PASSWORD:
                            Toast.makeText(context, StringResources.password_updated, Toast.LENGTH_LONG).show();
                            break;
                        case RECOVER_PASSWORD:
                            Toast.makeText(context, StringResources.recovery_email_sent, Toast.LENGTH_LONG).show();
                            break;
                        default:
                            break;
                        }
                    }

                    // Set even when the default case shows no toast.
                    success = true;
                }
                else if (jsonResponse.has("commentvote")) {
                    Toast.makeText(context, StringResources.toast_comment_rating_submitted, Toast.LENGTH_LONG).show();
                    success = true;
                }
                else if (jsonResponse.has("comment")) {
                    Toast.makeText(context, StringResources.toast_comment_submitted, Toast.LENGTH_LONG).show();
                    success = true;
                }
                else if (jsonResponse.has("favorite")) {
                    final JSONObject favorite = jsonResponse.getJSONObject("favorite");
                    // Stays empty, and an empty toast is shown, when a successful favorite
                    // response has neither addedfav nor removedfav.
                    String toastText = "";

                    if (favorite.getBoolean("success")) {
                        // allfavs is stored before the toast, so a missing allfavs key falls
                        // through to the JSONException handler with no favorites toast.
                        FavoritesStore.saveFavorites(context, favorite.getString("allfavs"));

                        if (favorite.has("addedfav")) {
                            toastText = context.getString(StringResources.toast_favorites_added);
                        }
                        else if (favorite.has("removedfav")) {
                            toastText = context.getString(StringResources.toast_favorites_removed);
                        }

                        success = true;
                        Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(context, context.getString(StringResources.toast_favorites_error), Toast.LENGTH_LONG).show();
                    }
                }
                else if (jsonResponse.has("error")) {
                    // error, message and visible must all be present, or the JSONException handler
                    // shows the generic error instead. If visible is false, no toast is shown and
                    // success stays false.
                    final String errorType = jsonResponse.getString("error");
                    final String errorMsg = jsonResponse.getString("message");

                    if (jsonResponse.getBoolean("visible")) {
                        Toast.makeText(context, errorType + ": " + errorMsg, Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    // A well-formed JSON body with none of the expected keys counts as a failure.
                    String toastText = context.getString(StringResources.toast_error_performing_action);
                    if (responseCode != 0 && responseMessage != null) {
                        toastText += " " + responseCode + ": " + responseMessage;
                    }

                    Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
                }
            }
            catch (final JSONException e) {
                // Reached when the body is not JSON or a branch above is missing a required key.
                // The same generic toast and code suffix as the empty-response case are shown.
                Log.w("User Functions RESPONSE", "JSONException in parseResponse()", e);

                String toastText = context.getString(StringResources.toast_error_performing_action);
                if (responseCode != 0 && responseMessage != null) {
                    toastText += " " + responseCode + ": " + responseMessage;
                }

                Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
            }
        }

        return success;
    }
}
