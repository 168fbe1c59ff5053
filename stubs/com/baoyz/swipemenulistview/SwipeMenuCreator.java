/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview): fills the swipe menu
 * of a list row with its items.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
