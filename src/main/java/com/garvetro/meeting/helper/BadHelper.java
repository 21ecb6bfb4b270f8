/*
 * Sends one form POST per call through a fresh DefaultHttpClient, whose connections are shut down
 * in finally on success and failure alike.
 */
package com.garvetro.meeting.helper;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.util.List;

/**
 * 表单提交（POST application/x-www-form-urlencoded，UTF-8）
 */
public class BadHelper {

	/**
	 * Returns the response body, or null when the request fails or the status is not 200.
	 */
	public String postData(String url, List<? extends NameValuePair> params) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			// The body is read before the status check, so it is consumed even for a non-200
			// reply, which then returns null.
			return response.getStatusLine().getStatusCode() == 200 ? body : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
