/*
 * Stand-in for the outside library's xtom.frame.view.XtomListView: a working replacement written
 * from its callers. A ListView that reports the start and the end of each scroll with the last
 * visible position, and loads its rows' images through addTask: at once, or, while the list is
 * flinging, when it comes to rest (the latest task for a row position and slot wins).
 */
package xtom.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

public class XtomListView extends ListView {
	public interface XtomScrollListener {
		/** A scroll began; last is getLastVisiblePosition() (header rows included). */
		void onStart(XtomListView view, int last);

		/** The list came to rest; last is getLastVisiblePosition() (header rows included). */
		void onStop(XtomListView view, int last);
	}

	private XtomScrollListener xtomScrollListener;
	private XtomImageWorker imageWorker;
	private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	/** Tasks held back while flinging, keyed "position:slot", oldest first. */
	private LinkedHashMap<String, XtomImageTask> pendingTasks = new LinkedHashMap<String, XtomImageTask>();

	public XtomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageWorker = new XtomImageWorker(context);
		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int newState) {
				int oldState = scrollState;
				scrollState = newState;
				if (newState == SCROLL_STATE_IDLE) {
					if (oldState != SCROLL_STATE_IDLE) {
						loadPendingTasks();
						if (xtomScrollListener != null) {
							xtomScrollListener.onStop(XtomListView.this, getLastVisiblePosition());
						}
					}
				} else if (oldState == SCROLL_STATE_IDLE && xtomScrollListener != null) {
					xtomScrollListener.onStart(XtomListView.this, getLastVisiblePosition());
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
	}

	public void setXtomScrollListener(XtomScrollListener listener) {
		this.xtomScrollListener = listener;
	}

	/**
	 * Loads the image of one row: slot tells the row's images apart (e.g. 0 content, 1 avatar).
	 * A newer task for the same position and slot replaces one still waiting.
	 */
	public void addTask(int position, int slot, XtomImageTask task) {
		String key = position + ":" + slot;
		pendingTasks.remove(key);
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			pendingTasks.put(key, task);
		} else {
			imageWorker.loadImage(task);
		}
	}

	private void loadPendingTasks() {
		ArrayList<XtomImageTask> tasks = new ArrayList<XtomImageTask>(pendingTasks.values());
		pendingTasks.clear();
		for (XtomImageTask task : tasks) {
			imageWorker.loadImage(task);
		}
	}
}
