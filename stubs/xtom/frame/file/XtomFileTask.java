/*
 * Stand-in for the outside library's xtom.frame.file.XtomFileTask: a working replacement written
 * from its callers. Downloads one URL on a background thread into the app's cache dir, then sends
 * what = 1 (saved at getsavepath()) or what = -1 (failed) to the handler.
 */
package xtom.frame.file;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;

public class XtomFileTask {
	private String url;
	private Handler handler;
	private String savePath;

	public XtomFileTask(Context context, String url, Handler handler) {
		this.url = url;
		this.handler = handler;
		File dir = new File(context.getCacheDir(), "files");
		String name = url.substring(url.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		String extension = dot >= 0 && name.length() - dot <= 6 ? name.substring(dot) : "";
		this.savePath = new File(dir, hash(url) + extension).getPath();
	}

	public void execute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					download();
					handler.sendEmptyMessage(1);
				} catch (IOException e) {
					handler.sendEmptyMessage(-1);
				}
			}
		}, "XtomFileTask").start();
	}

	/** Where the file is (once what = 1 was sent) saved. */
	public String getsavepath() {
		return savePath;
	}

	private void download() throws IOException {
		File file = new File(savePath);
		file.getParentFile().mkdirs();
		File tmp = new File(savePath + ".tmp");
		URLConnection conn = new URL(url).openConnection();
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
		if (!tmp.renameTo(file)) {
			throw new IOException("cannot save " + savePath);
		}
	}

	private static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			return String.valueOf(text.hashCode());
		}
	}
}
