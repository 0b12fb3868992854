/*
 * Callback that receives a SwipeMenu and adds its items to it.
 */
package com.prinotor.kuaidiyuan.horizontal_delete;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
