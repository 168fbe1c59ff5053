/*
 * Keeps a row of tab text views in step with a ViewPager: setViewPager registers the indicator as
 * the pager's page-change listener and builds one tab per adapter page in notifyDataSetChanged,
 * and setCurrentItem is the one place that moves the pager, recolors the tabs, scrolls the chosen
 * tab toward the center and asks for the underline to be redrawn. Tab clicks and pager swipes both
 * end in setCurrentItem, and selectedTabIndex is the state onDraw reads to place the underline.
 * notifyDataSetChanged reads the pager's adapter, so setViewPager must come first.
 */
package com.alleto.huaqian.uicustomviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * title:ViewPager的标签指示器
 * describe:一排可横向滚动的标签，每页一个，文字取自适配器的getPageTitle；
 * 适配器实现IconPagerAdapter时标签左侧带该页图标。点击标签切换到该页，
 * 翻页时选中标签变红、带下划线并滚到可见处。页面变化同时转给setOnPageChangeListener设置的监听。
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private static final int COLOR_SELECTED = 0xFFE8455B;
	private static final int COLOR_NORMAL = 0xFF666666;

	private final LinearLayout tabLayout;
	private final Paint underlinePaint = new Paint();
	private final float density;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int selectedTabIndex = 0;
	private Runnable tabSelector;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		setHorizontalScrollBarEnabled(false);
		// Fill viewport stretches the tab row to at least the scroll view's width when the tabs
		// are narrower.
		setFillViewport(true);
		// ViewGroups skip onDraw by default; without this the underline would never be drawn.
		setWillNotDraw(false);
		underlinePaint.setColor(COLOR_SELECTED);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 绑定ViewPager并按其适配器建立标签
	 */
	public void setViewPager(ViewPager view) {
		// Rebinding the same pager returns early, so the indicator is not added to it as a
		// listener twice.
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = view;
		viewPager.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/**
	 * 页面变化的监听，由指示器在自己处理之后调用
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * 适配器的页面变化后重建标签
	 */
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			int iconResId = 0;
			if (adapter instanceof IconPagerAdapter) {
				iconResId = ((IconPagerAdapter) adapter).getIconResId(i);
			}
			addTab(i, title == null ? "" : title, iconResId);
		}
		// Clamps a stale selection after pages shrink: selected 4 with 3 pages becomes 2; with 0
		// pages it becomes -1, no tab is selected and onDraw finds no child to underline.
		if (selectedTabIndex >= count) {
			selectedTabIndex = count - 1;
		}
		if (count > 0) {
			setCurrentItem(selectedTabIndex);
		}
		requestLayout();
	}

	private void addTab(final int index, CharSequence text, int iconResId) {
		TextView tab = new TextView(getContext());
		int padding = (int) (12 * density);
		tab.setPadding(padding, 0, padding, 0);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine(true);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tab.setTextColor(COLOR_NORMAL);
		tab.setText(text);
		if (iconResId != 0) {
			tab.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
			tab.setCompoundDrawablePadding((int) (4 * density));
		}
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click only moves the pager; the resulting onPageSelected callback updates
				// the tabs.
				viewPager.setCurrentItem(index);
			}
		});
		tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 切换到item页并选中对应标签
	 */
	public void setCurrentItem(int item) {
		if (viewPager == null) {
			return;
		}
		selectedTabIndex = item;
		// If this changes the page, the pager calls onPageSelected, which calls back here with the
		// same item; the pager then sees no change, so the re-entry stops after one round.
		viewPager.setCurrentItem(item);
		int tabCount = tabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			boolean isSelected = (i == item);
			tab.setSelected(isSelected);
			tab.setTextColor(isSelected ? COLOR_SELECTED : COLOR_NORMAL);
		}
		// An index of -1 from an empty adapter skips scrolling.
		if (item >= 0 && item < tabCount) {
			animateToTab(item);
		}
		invalidate();
	}

	/**
	 * 把选中的标签滚到中间
	 */
	private void animateToTab(int position) {
		final View tab = tabLayout.getChildAt(position);
		// Only the latest pending scroll runs.
		if (tabSelector != null) {
			removeCallbacks(tabSelector);
		}
		tabSelector = new Runnable() {
			public void run() {
				// Centers the tab: left 300, tab width 100, view width 400 gives 300 - (400 - 100)
				// / 2 = 150.
				int scrollPos = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				tabSelector = null;
			}
		};
		// Posted so it runs after layout, when newly added tabs have real positions.
		post(tabSelector);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 选中标签下方的红色下划线
		View tab = tabLayout.getChildAt(selectedTabIndex);
		if (tab != null) {
			// A 2 dp line at the bottom edge, spanning the selected tab in the tab row's
			// coordinates so it moves with the tabs as the row scrolls.
			float lineHeight = 2 * density;
			canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(),
					underlinePaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		// The indicator updates itself before the outside listener hears of the new page.
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
