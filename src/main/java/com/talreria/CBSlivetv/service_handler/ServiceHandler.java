package com.talreria.CBSlivetv.service_handler;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Fetches a url and hands back the answer's body as text.
 */
public class ServiceHandler {

	public final static int GET = 1;
	public final static int POST = 2;

	/**
	 * method is GET or POST. Returns the body, or null when the request fails.
	 */
	public String makeServiceCall(String url, int method) {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse;

			if (method == POST) {
				httpResponse = httpClient.execute(new HttpPost(url));
			} else if (method == GET) {
				httpResponse = httpClient.execute(new HttpGet(url));
			} else {
				return null;
			}

			HttpEntity httpEntity = httpResponse.getEntity();
			return EntityUtils.toString(httpEntity);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
