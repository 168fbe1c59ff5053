/*
 * Stand-in for the outside library's xtom.frame.image.load.XtomImageTask: a working replacement
 * written from its callers. One image to load with XtomImageWorker: from a URL or a local path into
 * an image view, or from a URL to a Handler (what = 3, obj = the Bitmap, arg1 = the key as a number).
 */
package xtom.frame.image.load;

import android.os.Handler;
import android.widget.ImageView;

import java.net.URL;

public class XtomImageTask {
	private ImageView view;
	private URL url;
	private String localPath;
	private Object owner;
	private Handler handler;
	private String key;

	/** Loads the image at url into view. owner is the activity, fragment or adapter asking (may be null). */
	public XtomImageTask(ImageView view, URL url, Object owner) {
		this.view = view;
		this.url = url;
		this.owner = owner;
	}

	/** Loads the image file at localPath into view. */
	public XtomImageTask(ImageView view, String localPath, Object owner) {
		this.view = view;
		this.localPath = localPath;
		this.owner = owner;
	}

	/** Loads the image at url and sends it to handler as what = 3, obj = Bitmap, arg1 = key. */
	public XtomImageTask(URL url, Object owner, Handler handler, String key) {
		this.url = url;
		this.owner = owner;
		this.handler = handler;
		this.key = key;
	}

	/** Called on the main thread when the image could not be loaded. */
	public void failed() {
	}

	/** Called on the main thread when the worker takes the task, before anything is loaded. */
	public void beforeload() {
	}

	ImageView getView() {
		return view;
	}

	URL getUrl() {
		return url;
	}

	String getLocalPath() {
		return localPath;
	}

	Object getOwner() {
		return owner;
	}

	Handler getHandler() {
		return handler;
	}

	String getKey() {
		return key;
	}
}
