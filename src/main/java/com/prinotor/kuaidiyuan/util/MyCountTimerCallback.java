/*
 * Called by MyCountTimer when its countdown finishes, after it has reset the view.
 */
package com.prinotor.kuaidiyuan.util;

public interface MyCountTimerCallback {
	void onContnet();
}
