/*
 * Keeps the running Application in a static field and, on the first image request, builds one
 * Volley queue and one ImageLoader whose memory cache every caller shares.
 */
package com.alsario.util;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the request queue and the image loader that the lists share.
 */
public class AppController extends Application {
	private static AppController instance;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set only here, so getInstance() returns null until the application has been created.
		instance = this;
	}

	public static synchronized AppController getInstance() {
		return instance;
	}

	public ImageLoader getImageLoader() {
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		if (imageLoader == null)
			imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
				// Without a sizeOf override, LruCache counts entries, so at most 20 bitmaps stay
				// cached, keyed by URL.
				private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

				public Bitmap getBitmap(String url) { return cache.get(url); }

				public void putBitmap(String url, Bitmap bitmap) { cache.put(url, bitmap); }
			});
		return imageLoader;
	}
}
