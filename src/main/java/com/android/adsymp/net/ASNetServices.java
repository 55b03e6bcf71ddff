package com.android.adsymp.net;

import android.content.Context;

import com.android.adsymp.core.ASConstants.ASStatus;
import com.android.adsymp.core.ASUserInfo;
import com.android.adsymp.core.ASUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests to the Adsymp server. Call it off the main thread.
 */
public class ASNetServices {
	private static final int TIMEOUT = 10000;
	private ASStatus status;

	/**
	 * Posts the device's user info (ASUserInfo.userInfoHashes) to the URL, whose query carries
	 * the request's parameters.
	 *
	 * @return the server's answer, or null when the request failed (see getStatus)
	 */
	public String postRequestTo(Context context, String url) {
		// Cleared first, so a reused instance never reports an earlier failure.
		status = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Both the connect and the read give up after 10 seconds. The timeout surfaces as an
			// IOException and so becomes ErrorNetwork.
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// Makes the request a POST that carries the user info as a form body.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(ASUtils.getUrlStringFromHashMap(ASUserInfo.userInfoHashes(context)).getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			// Only 400 is told apart; any other code outside 200 to 299, such as 503, counts as a
			// network error.
			if (code == HttpURLConnection.HTTP_BAD_REQUEST) {
				status = ASStatus.ErrorBadrequest;
			} else if (code / 100 != 2) {
				status = ASStatus.ErrorNetwork;
			} else {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream answer = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// Reads to the end of the stream in chunks of up to 4096 bytes.
				for (int n; (n = in.read(buffer)) != -1;) {
					answer.write(buffer, 0, n);
				}
				in.close();
				return answer.toString("UTF-8");
			}
		} catch (IOException e) {
			status = ASStatus.ErrorNetwork;
		}
		return null;
	}

	/** Why the last postRequestTo failed; null after a success. */
	public ASStatus getStatus() {
		return status;
	}
}
