/*
 * Robolectric tests of the comment links on an image viewer's page: each test opens a Viewer on
 * image 2 against the ReplacementServers, reads the page HTML the WebView last loaded, finds a
 * link by its label and passes its href to the page's WebViewClient. Login is set up by writing
 * the session cookie and username into SharedPreferences, and results show up as toasts, page
 * content, comment-bar visibility and the recorded pushes and unsubscribes. The last tests call
 * UserFunctions.handleResponse directly with a built Bundle to check how each kind of answer is
 * handled. The static ParsePush and PushService lists and the active Facebook Session are cleared
 * in setup because they outlive each test.
 */
package com.fendavio.pictureappslibrary;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.facebook.Session;
import com.fendavio.pictureappslibrary.ads.AdHelper;
import com.fendavio.wallpapershd.ImageViewerActivityExtended;
import com.fendavio.wallpapershd.ServedFolder;
import com.google.ads.InterstitialAd;
import com.parse.ParsePush;
import com.parse.PushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import servers.ReplacementServers;

/** Comments from the image page's links, with the interstitial after a post, and the end of a session. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    /**
     * Static so the served folder is built once and reused by every test in the class; only the
     * servers restart per test.
     */
    private static File folder;
    private Viewer viewer;
    /**
     * The image page WebView; its shadow gives the last loaded URL and the client that decides
     * what happens to each link.
     */
    private WebView page;

    /** The viewer, counting the invalidations of its options menu. */
    public static class Viewer extends ImageViewerActivityExtended {
        /**
         * Counts calls; the session-expiry test expects one per ended session.
         */
        int menuInvalidations;

        @Override
        public void invalidateOptionsMenu() {
            menuInvalidations++;
            // Still calls through, so the real menu refresh happens as well.
            super.invalidateOptionsMenu();
        }
    }

    @Before
    public void openViewer() throws Exception {
        if (folder == null) {
            // Three pictures in Nature plus a sessions file; the id 11 on its first line is the
            // one the reply test later expects in the push channel user_11.
            folder = ServedFolder.make(3, "Nature");
            ServedFolder.write(folder, "photoshare/sessions.txt", "bob-session 11 bob\nann-session 12 ann\n");
        }
        ReplacementServers.start(folder);
        // These recorders are static, so entries from an earlier test would otherwise count here.
        ParsePush.SENT.clear();
        PushService.UNSUBSCRIBED.clear();
        // Drops any Facebook session an earlier test left active.
        Session.setActiveSession(null);
        Context app = RuntimeEnvironment.getApplication();
        // Opens image 2, sorted by recent, in All; the extra keys come from string resources.
        Intent intent = new Intent(app, Viewer.class).putExtra(app.getString(R.string.EXTRA_IMAGEID), "2")
                .putExtra(app.getString(R.string.EXTRA_SORTBY), "recent").putExtra(app.getString(R.string.EXTRA_CATEGORY), "All");
        viewer = Robolectric.buildActivity(Viewer.class, intent).setup().get();
        page = viewer.findViewById(R.id.wvImageViewer);
        // Resetting here means any toast read later came from this test's own steps.
        ShadowToast.reset();
    }

    @After
    public void stopServers() {
        ReplacementServers.stop();
    }

    @Test
    public void replyOpensTheBarAndPostSendsTheCommentShowsTheInterstitialAndPushesTheReply() throws Exception {
        // Posts the parent comment as one user, then logs in as another to reply to it.
        postAs("bob", "Sunny day");
        logIn("ann");
        assertTrue(tap("Reply"));
        // Reply shows the comment bar and hides the nav bar and the ad.
        assertEquals(asList(View.VISIBLE, View.GONE, View.GONE), visibilities());
        // The box is prefilled with a mention of the parent comment's author.
        assertEquals("@bob, ", ((EditText) viewer.findViewById(R.id.comment_box)).getText().toString());
        // Runs pending main-thread tasks so the interstitial has finished loading before the post.
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialAd interstitial = interstitial();
        assertTrue(interstitial.isReady());
        // Clears pushes from the first post so only the reply's pushes are counted below.
        ParsePush.SENT.clear();

        assertEquals("Comment submitted", post("nice one"));
        assertEquals(asList(View.GONE, View.VISIBLE, View.VISIBLE), visibilities());
        // The post shows the interstitial, after which it is no longer ready.
        assertFalse(interstitial.isReady());
        // The reply is shown tagged with its parent comment id, 1.
        assertTrue(page().contains("<b>ann</b> (reply to 1): @bob, nice one"));
        // One reply sends exactly two pushes to the parent author's channel: the first to Android
        // devices with the action data, the second to iOS with an alert text.
        ParsePush android = ParsePush.SENT.get(0), ios = ParsePush.SENT.get(1);
        assertEquals("{channels=user_11, deviceType=android}", android.getQuery().getConstraints().toString());
        assertEquals("{\"PictureID\":\"2\",\"ParentCommentID\":\"1\",\"Comment\":\"@bob, nice one\","
                + "\"action\":\"com.fendavio.wallpapershd.PUSH_REPLY\",\"replierUsername\":\"ann\"}", android.getData().toString());
        assertEquals("{channels=user_11, deviceType=ios}", ios.getQuery().getConstraints().toString());
        assertEquals("{\"alert\":\"ann replied: @bob, nice one\",\"imageID\":\"2\",\"parentCommentID\":\"1\","
                + "\"pushType\":\"replyComment\"}", ios.getData().toString());
        assertEquals(2, ParsePush.SENT.size());
    }

    @Test
    public void rateCommentSendsTheVoteProfileOpensTheBrowserAndOnlyOwnLinksStay() throws Exception {
        postAs("bob", "Sunny day");
        logIn("ann");
        assertTrue(tap("Like"));
        // Each vote is confirmed by a toast and changes the counts on the page; Dislike after Like
        // gives +0 -1, so the second vote replaces the first instead of adding to it.
        assertEquals("Comment rating submitted", toast());
        assertTrue(page().contains("Sunny day (+1 -0)"));
        assertTrue(tap("Dislike"));
        assertEquals("Comment rating submitted", toast());
        assertTrue(page().contains("Sunny day (+0 -1)"));

        assertTrue(tap("Profile"));
        // The profile link is opened as an ACTION_VIEW Intent rather than inside the WebView.
        Intent profile = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, profile.getAction());
        assertEquals("https://www.photoshare.example/user/bob", profile.getDataString());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The page's own URL stays in the WebView (false) and starts nothing, while any other URL,
        // web or mailto, is handed to a started Intent and returns true.
        assertFalse(client.shouldOverrideUrlLoading(page, shadowOf(page).getLastLoadedUrl()));
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(page, "https://www.photoshare.example/"));
        assertEquals("https://www.photoshare.example/", shadowOf(viewer).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(page, "mailto:bob@photoshare.example"));
        assertEquals("mailto:bob@photoshare.example", shadowOf(viewer).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutACookieReplyAndRateCommentAskToLogIn() throws Exception {
        postAs("bob", "Sunny day");
        // Clearing the cookie file logs the user out while the stored username stays.
        cookies().edit().clear().commit();
        for (String link : new String[] { "Reply", "Like" }) {
            ShadowToast.reset();
            assertTrue(tap(link));
            assertEquals("You must log in first", ShadowToast.getTextOfLatestToast());
        }
        // Neither link acted: the bar stayed hidden and no vote was counted.
        assertEquals(View.GONE, viewer.findViewById(R.id.comment_bar).getVisibility());
        assertFalse(page().contains("(+1"));
    }

    @Test
    public void anAnswer401ToAVoteOrACommentEndsTheSession() throws Exception {
        postAs("bob", "Sunny day");
        ParsePush.SENT.clear();
        // The stored user id 12 decides the second unsubscribed channel, user_12.
        viewer.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString("funnyismUserId", "12").commit();
        // Each round restores an expired cookie, a fresh open Facebook Session and an empty
        // unsubscribe list, since the previous round's expiry removed or closed them.
        for (String link : new String[] { "Like", "Comment" }) {
            cookies().edit().putString("cookie", "sid=expired-session; Path=/").commit();
            Session facebook = new Session();
            Session.setActiveSession(facebook);
            PushService.UNSUBSCRIBED.clear();

            // For Comment the tap opens the bar and the expiry message comes as the toast of the
            // post; for Like it comes straight from the tap.
            tap(link);
            assertEquals("Your session has expired, please log in again", link.equals("Like") ? toast() : post("Hello"));
            assertFalse(cookies().contains("cookie"));
            assertTrue(facebook.isClosed());
            // Unsubscribing happens off the test thread, so the test polls for both channels: the
            // blank one and the user's own.
            ServedFolder.waitUntil(() -> PushService.UNSUBSCRIBED.size() == 2);
            assertEquals(asList("", "user_12"), PushService.UNSUBSCRIBED);
        }
        // Two expiries, two menu invalidations.
        assertEquals(2, viewer.menuInvalidations);
        // Neither failed action pushed anything or counted a vote.
        assertTrue(ParsePush.SENT.isEmpty());
        assertTrue(page().contains("Sunny day (+0 -0)"));
    }

    @Test
    public void userAnswerStoresTheLoginOrConfirmsTheChangedField() {
        // An answer carrying an id and username stores both and shows no toast.
        assertTrue(answer("{\"user\":{\"_id\":\"12\",\"username\":\"ann\"}}", null, 0, null));
        SharedPreferences user = viewer.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        assertEquals(asList("12", "ann"), asList(user.getString("funnyismUserId", null), user.getString("username", null)));
        assertNull(ShadowToast.getTextOfLatestToast());
        // With a CredentialField given, the same kind of answer confirms that field's change by
        // toast instead.
        assertTrue(answer("{\"user\":{\"email\":\"ann@example.org\"}}", CredentialField.EMAIL, 0, null));
        assertEquals("Email updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favoriteAnswerSavesTheFavoritesOrReportsTheFailure() {
        // A successful favorite answer saves allfavs as given; the failed one below toasts and
        // leaves the stored favorites as they were.
        assertTrue(answer("{\"favorite\":{\"success\":true,\"allfavs\":\"[3,1]\",\"addedfav\":3}}", null, 0, null));
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        assertEquals("[3,1]", FavoritesStore.loadFavorites(viewer));
        assertFalse(answer("{\"favorite\":{\"success\":false}}", null, 0, null));
        assertEquals("Unable to update favorites", ShadowToast.getTextOfLatestToast());
        assertEquals("[3,1]", FavoritesStore.loadFavorites(viewer));
    }

    @Test
    public void errorAnswerIsShownOnlyWhenVisible() {
        // Error answers return false either way; only one with visible true is toasted, as error
        // and message joined by a colon.
        assertFalse(answer("{\"error\":\"NotFound\",\"message\":\"No such comment\",\"visible\":true}", null, 0, null));
        assertEquals("NotFound: No such comment", ShadowToast.getTextOfLatestToast());
        assertFalse(answer("{\"error\":\"Internal\",\"message\":\"Index rebuilt\",\"visible\":false}", null, 0, null));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedCallsReportTheFailure() {
        // A null response toasts the code and message; the text "network not available" and a
        // non-JSON body each get their own fixed message.
        assertFalse(answer(null, null, 500, "Internal Server Error"));
        assertEquals("Error performing action 500: Internal Server Error", ShadowToast.getTextOfLatestToast());
        assertFalse(answer("network not available", null, 0, null));
        assertEquals("Network not available", ShadowToast.getTextOfLatestToast());
        assertFalse(answer("<html>Bad gateway</html>", null, 0, null));
        assertEquals("Error performing action", ShadowToast.getTextOfLatestToast());
    }

    private boolean answer(String response, CredentialField field, int code, String message) {
        // The Bundle carries the response body, code and message; a null response is put in as
        // null.
        Bundle results = new Bundle();
        results.putString("response", response);
        results.putInt("responseCode", code);
        results.putString("responseMessage", message);
        // Reset before the call so a null toast afterwards means the answer showed none.
        ShadowToast.reset();
        return UserFunctions.handleResponse(results, field, viewer);
    }

    private SharedPreferences cookies() {
        return viewer.getSharedPreferences("CookiesPrefsFile", Context.MODE_PRIVATE);
    }

    /** What the login screen, which is not in this code, stores: the session cookie and the username. */
    private void logIn(String username) {
        // The cookie value is the username plus "-session", the same form as the session lines
        // written to the served folder.
        cookies().edit().putString("cookie", "sid=" + username + "-session; Path=/").commit();
        viewer.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString("username", username).commit();
    }

    private void postAs(String username, String comment) throws Exception {
        logIn(username);
        assertTrue(tap("Comment"));
        assertEquals("Comment submitted", post(comment));
    }

    /** The image page as the server serves it now. */
    private String page() throws Exception {
        // Fetches the page URL again rather than reading the WebView, so it reflects votes and
        // comments made since the page loaded.
        return new String(new URL(shadowOf(page).getLastLoadedUrl()).openStream().readAllBytes(), UTF_8);
    }

    /** Taps the page's first link with this label; true if the WebView leaves it. */
    private boolean tap(String label) throws Exception {
        // The pattern needs the anchor written exactly as an a tag with only an href; a missing
        // link fails with the label as the message.
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + label + "</a>").matcher(page());
        assertTrue(label, link.find());
        // Reset so that toast() waits for a toast caused by this tap.
        ShadowToast.reset();
        return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1));
    }

    /** Types the comment, taps Post and gives the toast of the answer. */
    private String post(String comment) throws InterruptedException {
        ((EditText) viewer.findViewById(R.id.comment_box)).append(comment);
        // The post's answer arrives as a toast, which toast() waits for.
        viewer.findViewById(R.id.post_comment).performClick();
        return toast();
    }

    private String toast() throws InterruptedException {
        // Toasts come after a background request, so this polls instead of reading at once.
        ServedFolder.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The comment bar, nav bar and ad. */
    private List<Integer> visibilities() {
        return asList(viewer.findViewById(R.id.comment_bar).getVisibility(), viewer.findViewById(R.id.nav_bar).getVisibility(),
                viewer.findViewById(R.id.adView).getVisibility());
    }

    private static InterstitialAd interstitial() throws ReflectiveOperationException {
        // Reads AdHelper's private interstitial field by reflection; get(null) works because the
        // field is static.
        Field field = AdHelper.class.getDeclaredField("interstitial");
        field.setAccessible(true);
        return (InterstitialAd) field.get(null);
    }
}
