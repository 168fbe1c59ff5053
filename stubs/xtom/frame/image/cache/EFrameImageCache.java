/*
 * Stand-in for the outside library's xtom.frame.image.cache.EFrameImageCache: a working
 * replacement written from its callers. The disk cache of downloaded images that XtomImageWorker
 * fills (one file per image URL under the app's cache dir); the settings screen shows its size and
 * clears it.
 */
package xtom.frame.image.cache;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EFrameImageCache {
	private File dir;

	private EFrameImageCache(Context context) {
		dir = new File(context.getCacheDir(), "images");
	}

	public static EFrameImageCache get(Context context) {
		return new EFrameImageCache(context);
	}

	/** Bytes held by the cached image files. */
	public long getCacheSize() {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.length();
			}
		}
		return size;
	}

	/** Deletes every cached image file. */
	public void deleteCache() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/** The file that holds (or will hold) the image downloaded from this URL; used by XtomImageWorker. */
	public File getFile(String url) {
		dir.mkdirs();
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return new File(dir, String.format("%032x", new BigInteger(1, digest)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
