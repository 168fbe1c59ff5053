/*
 * Stand-in for the outside library's xtom.frame.view.XtomRefreshLoadmoreLayout: a working
 * replacement written from its callers. Wraps one scrolling view (given in XML): pulling it down
 * past its top shows a header, and releasing past the header's height starts a refresh
 * (onStartRefresh; the header stays until refreshSuccess()); pulling it up past its end and
 * releasing far enough asks for more (onStartLoadmore).
 */
package xtom.frame.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public class XtomRefreshLoadmoreLayout extends FrameLayout {
	public interface OnStartListener {
		void onStartRefresh(XtomRefreshLoadmoreLayout v);

		void onStartLoadmore(XtomRefreshLoadmoreLayout v);
	}

	private static final int IDLE = 0;
	private static final int PULLING_DOWN = 1;
	private static final int PULLING_UP = 2;
	private static final int REFRESHING = 3;

	private TextView header;
	private TextView footer;
	private int indicatorHeight;
	private int touchSlop;
	private boolean refreshable = true;
	private boolean loadmoreable = true;
	private OnStartListener onStartListener;
	private int state = IDLE;
	private float downY;
	private float offset;

	public XtomRefreshLoadmoreLayout(Context context) {
		this(context, null);
	}

	public XtomRefreshLoadmoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		indicatorHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = indicator(context, Gravity.TOP);
		footer = indicator(context, Gravity.BOTTOM);
		setOffset(0);
	}

	public void setOnStartListener(OnStartListener listener) {
		this.onStartListener = listener;
	}

	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}

	public void setLoadmoreable(boolean loadmoreable) {
		this.loadmoreable = loadmoreable;
	}

	/** Ends a refresh: the header hides and the content returns to its place. */
	public void refreshSuccess() {
		state = IDLE;
		setOffset(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			return startPulling(ev.getY());
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state == REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (state == IDLE) {
				startPulling(ev.getY());
			} else {
				float pulled = (ev.getY() - downY) / 2;
				setOffset(state == PULLING_DOWN ? Math.max(0, pulled) : Math.min(0, pulled));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			release();
			return true;
		default:
			return true;
		}
	}

	/** Starts a pull when the move goes past the slop beyond the content's top or end. */
	private boolean startPulling(float y) {
		if (state != IDLE) {
			return state != REFRESHING;
		}
		View content = content();
		float dy = y - downY;
		if (dy > touchSlop && refreshable && (content == null || !content.canScrollVertically(-1))) {
			state = PULLING_DOWN;
		} else if (dy < -touchSlop && loadmoreable
				&& (content == null || !content.canScrollVertically(1))) {
			state = PULLING_UP;
		} else {
			return false;
		}
		downY = y;
		return true;
	}

	private void release() {
		int pulled = state;
		boolean farEnough = Math.abs(offset) >= indicatorHeight;
		state = IDLE;
		setOffset(0);
		if (pulled == PULLING_DOWN && farEnough) {
			state = REFRESHING;
			setOffset(indicatorHeight);
			if (onStartListener != null) {
				onStartListener.onStartRefresh(this);
			}
		} else if (pulled == PULLING_UP && farEnough && onStartListener != null) {
			onStartListener.onStartLoadmore(this);
		}
	}

	/** Moves the content by offset and shows the header (offset > 0) or footer (offset < 0) in the gap. */
	private void setOffset(float offset) {
		this.offset = offset;
		View content = content();
		if (content != null) {
			content.setTranslationY(offset);
		}
		header.setTranslationY(offset - indicatorHeight);
		footer.setTranslationY(indicatorHeight + offset);
		if (state == REFRESHING) {
			header.setText("正在刷新...");
		} else {
			header.setText(offset >= indicatorHeight ? "松开刷新" : "下拉刷新");
		}
		footer.setText(-offset >= indicatorHeight ? "松开加载更多" : "上拉加载更多");
	}

	/** The wrapped view: the first child that is not the header or the footer. */
	private View content() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != header && child != footer) {
				return child;
			}
		}
		return null;
	}

	private TextView indicator(Context context, int gravity) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.GRAY);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight, gravity));
		return view;
	}
}
