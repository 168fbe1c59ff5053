/*
 * Drives a ViewPager whose pages are android.app.Fragment objects, gathering the adds, attaches
 * and detaches of one update pass into a single FragmentTransaction. instantiateItem and
 * destroyItem open that transaction lazily and add to it, finishUpdate commits and runs it, and
 * setPrimaryItem moves the menu and the visible hint between pages.
 */
package com.alleto.huaqian.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager的Fragment适配器（android.app.Fragment版）：每页一个由getItem提供的Fragment。
 * 页面第一次出现时把Fragment加入容器并以"页面容器id:位置"作标签，离开可见范围时detach，
 * 再回到该页时按标签找回原来的Fragment重新attach，不再调用getItem。
 * 当前页的Fragment显示菜单并得到可见提示，其余页不显示。
 */
public abstract class MyFragmentPagerAdapter extends PagerAdapter {

	private final FragmentManager mFragmentManager;
	// 一轮更新中积累的操作，在finishUpdate中提交
	private FragmentTransaction mCurTransaction = null;
	/**
	 * The page last marked current by setPrimaryItem; built or reattached pages other than this
	 * one get their menu and hint switched off.
	 */
	private Fragment mCurrentPrimaryItem = null;

	public MyFragmentPagerAdapter(FragmentManager fm) {
		mFragmentManager = fm;
	}

	/**
	 * 返回position位置的Fragment
	 */
	public abstract Fragment getItem(int position);

	@Override
	public void startUpdate(ViewGroup container) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		String name = makeFragmentName(container.getId(), position);
		Fragment fragment = mFragmentManager.findFragmentByTag(name);
		if (fragment != null) {
			mCurTransaction.attach(fragment);
		} else {
			fragment = getItem(position);
			mCurTransaction.add(container.getId(), fragment, name);
		}
		if (fragment != mCurrentPrimaryItem) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		// Detach keeps the Fragment in the manager under its tag, with its state, and only takes
		// down its view; that is what lets instantiateItem find it again by tag.
		mCurTransaction.detach((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != mCurrentPrimaryItem) {
			if (mCurrentPrimaryItem != null) {
				mCurrentPrimaryItem.setMenuVisibility(false);
				mCurrentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			mCurrentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			// commitAllowingStateLoss lets the pass commit even after the host's state has been
			// saved, and executePendingTransactions runs it at once so the page views exist before
			// the pager matches them through isViewFromObject.
			mCurTransaction.commitAllowingStateLoss();
			mCurTransaction = null;
			mFragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	private static String makeFragmentName(int viewId, int position) {
		// For container id 7 and position 2 the tag is android:switcher:7:2.
		return "android:switcher:" + viewId + ":" + position;
	}
}
