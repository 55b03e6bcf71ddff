/*
 * Posts a comment as JSON on a background thread and, when the answer is accepted, sends reply
 * notifications. doInBackground adds the comment text to the request JSON and, if a push payload
 * was given, to that payload under "Comment"; an HTTP failure leaves its code and message in two
 * fields. onPostExecute hands the result, code and message to UserFunctions.handleResponse on the
 * main thread. Only on success with a payload does it build Android and iOS pushes, which sendPush
 * aims at the commentor's installations.
 */
package com.fendavio.pictureappslibrary;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseQuery;

import com.fendavio.pictureappslibrary.util.NetUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

final class CommentTask extends AsyncTask<Object, Void, String> {
	private Context context;
	private JSONObject commentJson;
	
	@Override
	protected final String doInBackground(Object... params) {
		return sendComment(params);
	}
	
	@Override
	protected final void onPostExecute(String response) {
		final Bundle responseBundle = new Bundle();
		responseBundle.putString("response", response);
		responseBundle.putInt("responseCode", responseCode);
		responseBundle.putString("responseMessage", responseMessage);
		
		// responseCode and responseMessage keep their defaults, 0 and null, unless the IOException
		// branch set them; response is null after any caught failure.
		boolean handleSucceeded = UserFunctions.handleResponse(responseBundle, null, context);

		// The replier name comes from the "UserInfo" preferences and is empty if no username is
		// stored.
		if (handleSucceeded && commentJson != null) {
			//Send push, data:
			//reply to/who replied/
			final String replierUserName = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("username", "");
			pushReplyToAndroid(replierUserName);
			pushReplyToIos(replierUserName);
		}
	}

	public CommentTask(final Context context, final JSONObject commentJson) {
		this.context = context;
		this.commentJson = commentJson;
	}
	
	/**
	 * Expects params[0] to be the comment text and params[1] the request JSON, which gains a
	 * "body" key in place. Returns "network not available" when offline without connecting, the
	 * read body on success, and null when an error is caught.
	 */
	private String sendComment(final Object[] params) {
		String returnResponse = null;
		HttpURLConnection connection = null;
		if(!NetUtils.isNetworkConnected(context)) {
			returnResponse = "network not available";
		} else {
			OutputStream output = null;
			URL url = null;
			try {
				final String comment = (String)params[0];
				final JSONObject commentJson = (JSONObject)params[1];
				commentJson.put("body", comment);
				if (this.commentJson != null) {
					this.commentJson.put("Comment", comment);//For the push later
				}
				url = new URL("https://www.photoshare.example/api/v1/comment/createComment");
				connection = (HttpURLConnection)url.openConnection();
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/json");
				connection.setConnectTimeout(6000);//time in ms
				connection.setReadTimeout(30000);
				UserFunctions.addCookieHeader(context, connection);
				output = connection.getOutputStream();
				output.write(commentJson.toString().getBytes());
				// An error answer such as 401 throws here, so its code and message reach
				// onPostExecute through the IOException catch.
				connection.getInputStream();
				returnResponse = UserFunctions.readResponseBody(connection, this);

			} catch (MalformedURLException e) {
				e.printStackTrace();
				return null;
			} catch (ProtocolException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				// Index 0 holds the status code and index 1 the message, kept in fields since
				// doInBackground returns only the body string.
				Object[] responseArray = UserFunctions.readErrorResponse(connection, e);
				responseCode = (Integer)responseArray[0];
				responseMessage = (String)responseArray[1];
				return null;
			} catch (JSONException e) {
				Log.e("User Functions", "Problem putting/getting data from JSONObject comment data", e);
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						Log.w("User Functions RESPONSE", "Unable to close output stream", e);
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		return returnResponse;
	}

	private int responseCode;
	private String responseMessage;

	/**
	 * Pushes the JSON payload to notify the commentor that someone replied to their comment. 
	 */
	private void pushReplyToAndroid(String replierUserName) {
		try {
			// Copies only the three listed keys; any missing from commentJson is skipped.
			final JSONObject pushJson = new JSONObject(commentJson, new String[] {"PictureID", "ParentCommentID", "Comment"});
			pushJson.put("action", context.getString(StringResources.ACTION_PUSH_REPLY)).put("replierUsername", replierUserName);
			sendPush(pushJson, "android");
		} catch (JSONException e) {
			Log.e("User Functions", "Problem adding key/values to the Parse push JSON payload", e);
		}
	}

	/**
	 * Pushes the JSON payload to notify the commentor that someone replied to their comment.
	 */
	private void pushReplyToIos(final String replierUserName) {
		String commentAlert = commentJson.optString("Comment");
		// Text over 100 characters keeps its first 100 plus "...", so a 150-character comment
		// becomes 103; a missing "Comment" gives an empty alert text.
		if (commentAlert.length() > 100) {
			commentAlert = commentAlert.substring(0, 100) + "...";
		}
		final String pushMessage = replierUserName + " replied: " + commentAlert;
		JSONObject pushJson = new JSONObject();
		try {
			// getString throws if either ID is missing; the catch only logs, so the push still
			// goes out with the keys added before the failure.
			pushJson.put("alert", pushMessage).put("imageID", commentJson.getString("PictureID")).put("parentCommentID", commentJson.getString("ParentCommentID")).put("pushType", "replyComment");
		} catch (JSONException e) {
			Log.e("User Functions", "Problem adding key/values to the Parse push JSON payload", e);
		}
		
		sendPush(pushJson, "ios");
	}

	private void sendPush(final JSONObject pushJson, final String platform) {
		final ParseQuery query = ParseInstallation.getQuery();
		// Targets installations on the channel "user_" plus the commentor's ID, narrowed by device
		// type so each payload reaches only its platform.
		query.whereEqualTo("channels", "user_" + commentJson.optString("CommentorID"));
		query.whereEqualTo("deviceType", platform);
		final ParsePush push = new ParsePush();
		push.setQuery(query);
		push.setData(pushJson);
		push.sendInBackground();
	}
}
