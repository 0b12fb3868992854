package com.prinotor.kuaidiyuan.horizontal_delete;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu one row of a SwipeMenuListView shows when swiped left: its items in order. The list
 * builds one per row and hands it to its SwipeMenuCreator to fill.
 */
public class SwipeMenu {

	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	SwipeMenu() {
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public void removeMenuItem(SwipeMenuItem item) {
		mItems.remove(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
