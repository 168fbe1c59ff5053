package com.alleto.huaqian.uicustomviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alleto.huaqian.R;

/**
 * title:下拉刷新布局
 * describe:包住一个列表（或滚动视图），列表在顶部时下拉会露出头部，松手后回调onRefresh，
 * 调用者取完数据后调用finishRefreshing收起头部。onRefresh在主线程上调用。
 */
public class RefreshableView extends LinearLayout {

	/** 下拉刷新的回调 */
	public interface PullToRefreshListener {
		void onRefresh();
	}

	/** 手指在列表上向上或向下拖动时的回调 */
	public interface ScrolPullDownOrUpListener {
		void pullUp();

		void pullDown();
	}

	private static final int STATUS_PULL_TO_REFRESH = 0;
	private static final int STATUS_RELEASE_TO_REFRESH = 1;
	private static final int STATUS_REFRESHING = 2;
	private static final int STATUS_REFRESH_FINISHED = 3;

	private View header;
	private ProgressBar progressBar;
	private TextView description;
	private LinearLayout.LayoutParams headerLayoutParams;
	private int headerHeight;
	private int touchSlop;

	private int currentStatus = STATUS_REFRESH_FINISHED;
	private float downY;
	private boolean dragging;
	/** The direction already reported to pullListener in this gesture: 1 down, -1 up, 0 none. */
	private int reportedDirection;

	private PullToRefreshListener mListener;
	private ScrolPullDownOrUpListener pullListener;

	public RefreshableView(Context context) {
		this(context, null);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The header becomes child 0, before the children the layout XML adds, and is hidden
		// above the top edge by a negative margin of its own height.
		header = LayoutInflater.from(context).inflate(R.layout.refreshable_view_header,
				this, false);
		progressBar = (ProgressBar) header.findViewById(R.id.refreshProgress);
		description = (TextView) header.findViewById(R.id.refreshDescription);
		headerLayoutParams = (LinearLayout.LayoutParams) header.getLayoutParams();
		headerHeight = headerLayoutParams.height;
		headerLayoutParams.topMargin = -headerHeight;
		addView(header, 0, headerLayoutParams);
	}

	/**
	 * id tells several refreshable lists apart; every caller has one list per screen and passes 0,
	 * so it is not used further.
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
	}

	public void setOnPullListener(ScrolPullDownOrUpListener listener) {
		pullListener = listener;
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void finishRefreshing() {
		currentStatus = STATUS_REFRESH_FINISHED;
		setHeaderTopMargin(-headerHeight);
		updateHeaderView();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			dragging = false;
			reportedDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			return startDragIfPulled(ev.getRawY() - downY);
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			dragging = false;
			reportedDirection = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			float distance = ev.getRawY() - downY;
			if (!dragging && !startDragIfPulled(distance)) {
				return true;
			}
			// The header follows the finger at half speed.
			int topMargin = distance <= 0 ? -headerHeight : (int) (distance / 2) - headerHeight;
			setHeaderTopMargin(topMargin);
			currentStatus = topMargin > 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
			updateHeaderView();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
					currentStatus = STATUS_REFRESHING;
					setHeaderTopMargin(0);
					updateHeaderView();
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					finishRefreshing();
				}
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * Reports the drag direction once per gesture and starts pulling the header when the finger
	 * moves down while the content is at its top and no refresh is running.
	 */
	private boolean startDragIfPulled(float distance) {
		if (distance > touchSlop && reportedDirection != 1) {
			reportedDirection = 1;
			if (pullListener != null) {
				pullListener.pullDown();
			}
		} else if (distance < -touchSlop && reportedDirection != -1) {
			reportedDirection = -1;
			if (pullListener != null) {
				pullListener.pullUp();
			}
		}
		if (distance > touchSlop && currentStatus != STATUS_REFRESHING
				&& !canContentScrollUp()) {
			dragging = true;
		}
		return dragging;
	}

	private boolean canContentScrollUp() {
		View content = getChildCount() > 1 ? findScrollable(getChildAt(1)) : null;
		return content != null && content.canScrollVertically(-1);
	}

	/**
	 * The list may sit inside another layout, so the first list or scroll view found in the
	 * content is the one whose position counts.
	 */
	private View findScrollable(View view) {
		if (view instanceof AbsListView || view instanceof ScrollView
				|| !(view instanceof ViewGroup)) {
			return view;
		}
		ViewGroup group = (ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof AbsListView || child instanceof ScrollView) {
				return child;
			}
		}
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				View found = findScrollable(child);
				if (found instanceof AbsListView || found instanceof ScrollView) {
					return found;
				}
			}
		}
		return view;
	}

	private void setHeaderTopMargin(int topMargin) {
		headerLayoutParams.topMargin = topMargin;
		header.setLayoutParams(headerLayoutParams);
	}

	private void updateHeaderView() {
		switch (currentStatus) {
		case STATUS_PULL_TO_REFRESH:
			description.setText("下拉可以刷新");
			progressBar.setVisibility(View.GONE);
			break;
		case STATUS_RELEASE_TO_REFRESH:
			description.setText("释放立即刷新");
			progressBar.setVisibility(View.GONE);
			break;
		case STATUS_REFRESHING:
			description.setText("正在刷新…");
			progressBar.setVisibility(View.VISIBLE);
			break;
		default:
			description.setText("下拉可以刷新");
			progressBar.setVisibility(View.GONE);
			break;
		}
	}
}
