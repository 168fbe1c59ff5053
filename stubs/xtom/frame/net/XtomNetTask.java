/*
 * Stand-in for the outside library's xtom.frame.net.XtomNetTask: a working replacement written
 * from its callers. One HTTP request (type id, URL, form fields, optional files); the subclass
 * turns the JSON answer into a result object in parse.
 */
package xtom.frame.net;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class XtomNetTask {
	private int type;
	private String url;
	private HashMap<String, String> params;
	private HashMap<String, String> files;

	/**
	 * @param type   the id the callbacks switch on
	 * @param url    where the form is posted
	 * @param params form fields; the map and its values may be null
	 */
	public XtomNetTask(int type, String url, HashMap<String, String> params) {
		this(type, url, params, null);
	}

	/**
	 * @param files form field name to local file path, sent as multipart/form-data; may be null
	 */
	public XtomNetTask(int type, String url, HashMap<String, String> params,
			HashMap<String, String> files) {
		this.type = type;
		this.url = url;
		this.params = params;
		this.files = files;
	}

	/** Turns the server's JSON answer into the object handed to processWhenSuccess. */
	public abstract Object parse(JSONObject json);

	public int getType() {
		return type;
	}

	String getUrl() {
		return url;
	}

	HashMap<String, String> getParams() {
		return params;
	}

	HashMap<String, String> getFiles() {
		return files;
	}
}
