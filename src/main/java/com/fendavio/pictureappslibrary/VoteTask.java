/*
 * Sends a like or dislike as a JSON POST on a background thread and hands the outcome to
 * UserFunctions.handleResponse on the main thread. The vote direction is fixed at construction,
 * the request body comes as the first execute argument, and an HTTP failure's code and message are
 * kept in two fields between doInBackground and onPostExecute.
 */
package com.fendavio.pictureappslibrary;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.fendavio.pictureappslibrary.util.NetUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONObject;

final class VoteTask extends AsyncTask<Object, Void, String> {
	
	private Context context;
	private int voteValue;
	
	@Override
	protected final String doInBackground(Object... params) {
		return sendVote(params);
	}
	
	@Override
	protected final void onPostExecute(String response) {
		final Bundle responseBundle = new Bundle();
		responseBundle.putString("response", response);
		// responseCode stays 0 and responseMessage null unless the IOException branch set them;
		// response is null after any caught failure.
		responseBundle.putInt("responseCode", responseCode);
		responseBundle.putString("responseMessage", responseMessage);
		
		UserFunctions.handleResponse(responseBundle, null, context);
	}

	public VoteTask(final Context context, final int voteValue) {
		this.context = context;
		this.voteValue = voteValue;
	}
	
	private String sendVote(final Object[] params) {
		String returnResponse = null;
		HttpURLConnection connection = null;
		if(!NetUtils.isNetworkConnected(context)) {
			returnResponse = "network not available";
		} else {
			OutputStream output = null;
			URL url = null;
			try {
				final JSONObject voteData = (JSONObject)params[0];
				// Only a voteValue of exactly 1 selects the like endpoint; 0, -1 or any other
				// value sends a dislike.
				if (voteValue == 1) {
					url = new URL("https://www.photoshare.example/api/v1/comment/like");
				} else {
					url = new URL("https://www.photoshare.example/api/v1/comment/dislike");
				}
				connection = (HttpURLConnection)url.openConnection();
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/json");
				connection.setConnectTimeout(6000);//time in ms
				connection.setReadTimeout(30000);
				UserFunctions.addCookieHeader(context, connection);
				output = connection.getOutputStream();
				output.write(voteData.toString().getBytes());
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
			} finally {
				// Runs on every path, including the early returns, closing the stream before
				// releasing the connection.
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
}
