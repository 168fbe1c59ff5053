/*
 * Generic ArrayAdapter base that keeps the constructor's context and item layout id for
 * subclasses, and gives them an image worker built on that same context.
 */
package com.alleto.eframe;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import xtom.frame.image.load.XtomImageWorker;

/**
 * title:列表适配器基类
 * describe:保存构造时的context、布局id，并提供图片加载
 */
public class EFrameArrayAdapter<T> extends ArrayAdapter<T> {

	// 构造时传入的context
	protected Context inputContext;
	// 每一项的布局id
	protected int resourceId;
	// 图片加载
	protected XtomImageWorker imageWorker;

	public EFrameArrayAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
		this.inputContext = context;
		this.resourceId = resource;
		// Each adapter gets its own worker, created from the context that was passed to the
		// constructor.
		this.imageWorker = new XtomImageWorker(context);
	}
}
