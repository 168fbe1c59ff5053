/*
 * Stand-in for xUtils (com.lidroid.xutils): loads a picture from a URL into an ImageView. The
 * picture is fetched and decoded on a background thread (halved while it stays at least as wide
 * as the screen), kept in a memory cache shared by every instance, and set on the main thread, unless
 * the view has been given another URL meanwhile (a recycled list row).
 */
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

public class BitmapUtils {

	private static final ExecutorService loader = Executors.newFixedThreadPool(3);
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {

		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The URL each view was last given, so that a late picture does not land on a reused view. */
	private static final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	private final int maxWidth;

	public BitmapUtils(Context context) {
		maxWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	public void display(final ImageView view, final String url) {
		synchronized (wanted) {
			wanted.put(view, url);
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Bitmap cached = cache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		loader.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap;
				try {
					bitmap = load(url, maxWidth);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				if (bitmap == null) {
					return;
				}
				cache.put(url, bitmap);
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						synchronized (wanted) {
							if (!url.equals(wanted.get(view))) {
								return;
							}
						}
						view.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private static Bitmap load(String url, int maxWidth) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = new URL(url).openStream();
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		byte[] data = bytes.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = 1;
		while (maxWidth > 0 && options.outWidth / (options.inSampleSize * 2) >= maxWidth) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
