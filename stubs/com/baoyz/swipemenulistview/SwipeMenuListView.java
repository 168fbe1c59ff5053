/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview): a ListView whose rows
 * carry a swipe menu. Swiping a row to the left slides it aside and reveals the menu that the
 * SwipeMenuCreator made for it; it stays open when dragged past half the menu's width. A click
 * on a menu item calls the OnMenuItemClickListener with the row's adapter position (header views
 * not counted) and the item's index, and closes the menu unless the listener returns true.
 */
package com.baoyz.swipemenulistview;

import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private OnSwipeListener onSwipeListener;
	private final int touchSlop;
	private float downX;
	private float downY;
	private float downOffset;
	private MenuRow touchedRow;
	private MenuRow openRow;
	private boolean swiping;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
		this.onSwipeListener = onSwipeListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchDown(ev);
		}
		return startsSwipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swiping && startsSwipe(ev)) {
			// the list itself had the gesture: stop its tap and scroll handling
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			touchedRow.setOffset(downOffset + ev.getX() - downX);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			// In this stub the row snaps straight to open or closed, decided only by whether it
			// was dragged past half the menu's width; the SwipeMenuListView library instead
			// scrolls the row there smoothly and also opens the menu on a quick fling.
			if (touchedRow.offset < -touchedRow.menuWidth() / 2f) {
				touchedRow.setOffset(-touchedRow.menuWidth());
				openRow = touchedRow;
			} else {
				touchedRow.setOffset(0);
			}
			if (onSwipeListener != null) {
				onSwipeListener.onSwipeEnd(touchedRow.position);
			}
			break;
		}
		return true;
	}

	private void touchDown(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		swiping = false;
		touchedRow = null;
		int position = pointToPosition((int) downX, (int) downY);
		if (position != INVALID_POSITION) {
			View child = getChildAt(position - getFirstVisiblePosition());
			if (child instanceof MenuRow) {
				touchedRow = (MenuRow) child;
				downOffset = touchedRow.offset;
			}
		}
		if (openRow != null && openRow != touchedRow) {
			openRow.setOffset(0);
			openRow = null;
		}
	}

	/** True when this move turns the touch into a sideways swipe of a row. */
	private boolean startsSwipe(MotionEvent ev) {
		if (swiping || touchedRow == null || ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
			return false;
		}
		float dx = ev.getX() - downX;
		if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
			return false;
		}
		swiping = true;
		touchedRow.buildMenu();
		if (onSwipeListener != null) {
			onSwipeListener.onSwipeStart(touchedRow.position);
		}
		return true;
	}

	private void onMenuItemClick(MenuRow row, int index) {
		if (onMenuItemClickListener == null
				|| !onMenuItemClickListener.onMenuItemClick(row.position, row.menu, index)) {
			row.setOffset(0);
			if (openRow == row) {
				openRow = null;
			}
		}
	}

	/** A list row: the adapter's view, and the menu that is kept out of sight on its right. */
	private class MenuRow extends ViewGroup {

		final View content;
		int position;
		float offset;
		SwipeMenu menu;
		LinearLayout menuView;

		MenuRow(View content) {
			super(SwipeMenuListView.this.getContext());
			this.content = content;
			ViewGroup.LayoutParams params = content.getLayoutParams();
			addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height));
		}

		/** Makes the menu with the list's creator, the first time the row is swiped. */
		void buildMenu() {
			if (menu != null || menuCreator == null) {
				return;
			}
			// In this stub the menu is made only on a row's first swipe and then kept with that
			// MenuRow, and the creator is not told the row's view type; the library makes the menu
			// when the adapter first builds the row and sets the row's view type on the menu
			// before calling the creator.
			menu = new SwipeMenu(getContext());
			menuCreator.create(menu);
			menuView = new LinearLayout(getContext());
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				final int index = i;
				View itemView = items.get(i).createView();
				itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onMenuItemClick(MenuRow.this, index);
					}
				});
				menuView.addView(itemView, new LinearLayout.LayoutParams(items.get(i).getWidth(),
						LinearLayout.LayoutParams.MATCH_PARENT));
			}
			addView(menuView);
			setOffset(offset);
		}

		int menuWidth() {
			int width = 0;
			if (menu != null) {
				for (SwipeMenuItem item : menu.getMenuItems()) {
					width += item.getWidth();
				}
			}
			return width;
		}

		/** Slides the row left by -offset pixels, between closed (0) and fully open. */
		void setOffset(float offset) {
			this.offset = Math.max(-menuWidth(), Math.min(0, offset));
			content.setTranslationX(this.offset);
			if (menuView != null) {
				menuView.setTranslationX(menuWidth() + this.offset);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			measureChild(content, widthMeasureSpec, heightMeasureSpec);
			int width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
			int height = content.getMeasuredHeight();
			if (menuView != null) {
				menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			content.layout(0, 0, r - l, content.getMeasuredHeight());
			if (menuView != null) {
				menuView.layout(r - l - menuView.getMeasuredWidth(), 0, r - l, b - t);
			}
		}
	}

	/** Hands the list each adapter view wrapped in a MenuRow. */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = (MenuRow) convertView;
			View content = adapter.getView(position, row == null ? null : row.content, parent);
			if (row == null || content != row.content) {
				row = new MenuRow(content);
			}
			if (openRow == row) {
				openRow = null;
			}
			row.position = position;
			row.setOffset(0);
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
