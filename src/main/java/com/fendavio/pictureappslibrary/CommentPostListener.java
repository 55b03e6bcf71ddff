/*
 * Handles the post button on the comment bar that showCommentBar in UserFunctions opens. It sends
 * the typed text and the prepared request details to a CommentTask. It then hides the bar and the
 * keyboard, brings back the navigation bar and ad view, and shows the interstitial that
 * showCommentBar prepared with AdHelper.setupInterstitial.
 */
package com.fendavio.pictureappslibrary;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fendavio.pictureappslibrary.ads.AdHelper;

import org.json.JSONObject;

final class CommentPostListener implements View.OnClickListener {

    private final EditText commentEditText;
    private final Activity activity;
    /**
     * parentComment holds the whole action JSON parsed from the reply URL, not just an ID.
     * commentDetails is the request body (picture_id, app_id, optional parent_id) built by
     * showCommentBar.
     */
    private final JSONObject parentComment, commentDetails;
    private final com.a.a.InterstitialListener listener;

    CommentPostListener(
    final EditText commentEditText, 
final Activity activity, 
final JSONObject parentComment,
            final JSONObject commentDetails, 
com.a.a.InterstitialListener listener) { 
        this.commentEditText = commentEditText;
        this.activity = activity;
        this.parentComment = parentComment;
        this.commentDetails = commentDetails;
        this.listener = listener;
    }

    @Override
    public final void onClick(final View v) {
        // The text is read once at click time, so later edits are not sent; an empty box is still
        // posted.
        final String commentString = commentEditText.getText().toString();

        final CommentTask postComment = new CommentTask(this.activity, parentComment);
        postComment.execute(commentString, commentDetails);

        final Activity activity = this.activity;

        final View commentBar = activity.findViewById(ViewIds.comment_bar);

        commentBar.setVisibility(View.GONE);
        UserFunctions.setNavBarVisibility(activity, View.VISIBLE);
        activity.findViewById(ViewIds.adView).setVisibility(View.VISIBLE);

        final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(commentBar.getWindowToken(), 0);

        AdHelper.showInterstitial(this.activity, this.listener);
    }
}
