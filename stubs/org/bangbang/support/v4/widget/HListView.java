/*
 * Stand-in for the bangbang list widgets (org.bangbang.support.v4.widget): a horizontal list.
 * The adapter's views sit in a row (a LinearLayout) that scrolls sideways in a
 * HorizontalScrollView; the row is filled again whenever the adapter's data change, and a click
 * on an item view is reported to the OnItemClickListener.
 */
package org.bangbang.support.v4.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends AdapterView<ListAdapter> {

	private final LinearLayout row;
	private ListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {

		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HListView(Context context) {
		this(context, null);
	}

	public HListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		HorizontalScrollView scroller = new HorizontalScrollView(context);
		scroller.setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		scroller.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	/** Puts one view per adapter item in the row, reusing the views already there. */
	private void fill() {
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < row.getChildCount(); i++) {
			old.add(row.getChildAt(i));
		}
		row.removeAllViews();
		if (adapter == null) {
			return;
		}
		boolean reuse = adapter.getViewTypeCount() == 1;
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			final View view = adapter.getView(i, reuse && i < old.size() ? old.get(i) : null, row);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					performItemClick(view, position, adapter.getItemId(position));
				}
			});
			row.addView(view);
		}
	}
}
