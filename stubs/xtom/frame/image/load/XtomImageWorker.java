/*
 * Stand-in for the outside library's xtom.frame.image.load.XtomImageWorker: a working replacement
 * written from its callers. Loads XtomImageTasks off the main thread: URLs through a memory cache
 * and the disk cache EFrameImageCache, local paths straight from the file; the bitmap is set on the
 * task's view (only if the view was not given a newer task meanwhile) or sent to the task's handler.
 */
package xtom.frame.image.load;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import xtom.frame.image.cache.EFrameImageCache;

public class XtomImageWorker {
	/** Larger images are decoded at a power-of-two reduction so that neither side exceeds this. */
	private static final int MAX_SIDE = 1024;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "XtomImageWorker");
					t.setDaemon(true);
					return t;
				}
			});

	private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/** The latest task given for each view; touched on the main thread only. */
	private static final Map<ImageView, XtomImageTask> VIEW_TASKS = new WeakHashMap<ImageView, XtomImageTask>();

	private Context context;
	private Handler mainHandler;

	public XtomImageWorker(Context context) {
		this.context = context;
		this.mainHandler = new Handler(Looper.getMainLooper());
	}

	public void loadImage(final XtomImageTask task) {
		task.beforeload();
		if (task.getView() != null) {
			VIEW_TASKS.put(task.getView(), task);
		}
		final URL url = task.getUrl();
		if (url != null) {
			Bitmap cached = MEMORY_CACHE.get(url.toString());
			if (cached != null) {
				deliver(task, cached);
				return;
			}
		}
		final EFrameImageCache diskCache = EFrameImageCache.get(context);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					if (url != null) {
						bitmap = fetch(diskCache, url);
						if (bitmap != null) {
							MEMORY_CACHE.put(url.toString(), bitmap);
						}
					} else if (task.getLocalPath() != null) {
						bitmap = decode(new File(task.getLocalPath()));
					}
				} catch (IOException e) {
					bitmap = null;
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							task.failed();
						} else {
							deliver(task, result);
						}
					}
				});
			}
		});
	}

	/** On the main thread: the bitmap goes to the task's view or handler. */
	private void deliver(XtomImageTask task, Bitmap bitmap) {
		Object owner = task.getOwner();
		if (owner instanceof Activity && ((Activity) owner).isFinishing()) {
			return;
		}
		ImageView view = task.getView();
		if (view != null) {
			if (VIEW_TASKS.get(view) == task) {
				VIEW_TASKS.remove(view);
				view.setImageBitmap(bitmap);
			}
		} else if (task.getHandler() != null) {
			Handler handler = task.getHandler();
			handler.sendMessage(handler.obtainMessage(3, Integer.parseInt(task.getKey()), 0, bitmap));
		}
	}

	/** The image at url, from the disk cache, or downloaded into it first. */
	private static Bitmap fetch(EFrameImageCache diskCache, URL url) throws IOException {
		File file = diskCache.getFile(url.toString());
		if (!file.exists()) {
			File tmp = new File(file.getPath() + ".tmp");
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			tmp.renameTo(file);
		}
		Bitmap bitmap = decode(file);
		if (bitmap == null) {
			file.delete();
		}
		return bitmap;
	}

	private static Bitmap decode(File file) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		int sample = 1;
		while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
