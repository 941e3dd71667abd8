package com.talreria.CBSlivetv;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.talreria.CBSlivetv.Utility.LruBitmapCache;

/**
 * A Volley request queue, and an image loader over it that caches in LruBitmapCache. Each
 * instance makes its own queue.
 */
public class AppController {

	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	public AppController(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
		mImageLoader = new ImageLoader(mRequestQueue, new LruBitmapCache());
	}

	public <T> void addToRequestQueue(Request<T> req) {
		mRequestQueue.add(req);
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
