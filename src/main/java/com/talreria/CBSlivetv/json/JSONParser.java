package com.talreria.CBSlivetv.json;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Sends a request and reads the answer as one JSON object.
 */
public class JSONParser {

	/**
	 * "GET" puts params in the url's query (after the url's own trailing '?', if it has one);
	 * "POST" sends them as a form. Returns the parsed answer, or null when the request or the
	 * parse fails.
	 */
	public JSONObject makeHttpRequest(String url, String method,
			List<NameValuePair> params) {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse;

			if (method.equals("POST")) {
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
				httpResponse = httpClient.execute(httpPost);
			} else if (method.equals("GET")) {
				if (!params.isEmpty()) {
					String paramString = URLEncodedUtils.format(params, "utf-8");
					url += (url.endsWith("?") ? "" : "?") + paramString;
				}
				HttpGet httpGet = new HttpGet(url);
				httpResponse = httpClient.execute(httpGet);
			} else {
				return null;
			}

			HttpEntity httpEntity = httpResponse.getEntity();
			String json = EntityUtils.toString(httpEntity);
			return new JSONObject(json);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
