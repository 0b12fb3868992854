/*
 * Shows one "toggle" button and attaches a left-side SlidingMenu to this activity, with its menu
 * page inflated from a layout resource. The menu is set to drag from anywhere on the screen, with
 * a shadow, a behind offset, a fixed behind width and a fade. The button opens or closes the menu.
 */
package com.prinotor.kuaidiyuan.third_party_util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.slidingmenu.lib.SlidingMenu;
import com.prinotor.kuaidiyuan.R;

public class SlidingMenuMethod extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The menu is built before the content view but configured and attached only after
		// setContentView, so the page it attaches to already holds the button layout.
		final SlidingMenu menu = new SlidingMenu(this);//实例化一个SlidingMenu对象
		Button button = new Button(this);
		button.setText("toggle");
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// toggle opens the menu when it is closed and closes it when it is open; menu is
				// final so this anonymous listener can capture it.
				menu.toggle();
			}
		});
		RelativeLayout view = new RelativeLayout(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// With WRAP_CONTENT and no layout rules, the button keeps its natural size and sits at the
		// top-left of the RelativeLayout.
		view.addView(button, lp);
		setContentView(view);

		// 配置SlidingMenu支持的方向。有3个选项：
		// 1>LEFT，表示只能从屏幕左边往右划出菜单；
		// 2>RIGHT，表示只能从屏幕右边往左边划出菜单；
		// 3>LEFT_RIGHT，表示可以从屏幕两边往中间划出菜单。
		menu.setMode(SlidingMenu.LEFT);
		// 配置滑动的处理方式。共有3个选项：
		// 1>TOUCHMODE_FULLSCREEN，在整个屏幕都可以拖动；
		// 2>TOUCHMODE_MARGIN，只能在SlidingMenu和内容视图的交界处拖动；
		// 3>TOUCHMODE_NONE，这种方式只有手动调用showMenu()或者showContent()方法才能打开或关闭菜单。
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// 设置阴影视图的宽度。
		menu.setShadowWidthRes(R.dimen.shadow_width);

		// 设置SlidingMenu菜单打开时，主屏幕显示出来的剩余部分的宽度。
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);

		// 设置侧边菜单的宽度
		menu.setBehindWidth(200);
		//设置淡入淡出效果
		menu.setFadeDegree(0.35f);

		// SlidingMenu和Activity页面有两种绑定关系：拉出时目标页面是否覆盖菜单页面。其值可以是：
		// 1>SlidingMenu.SLIDING_CONTENT，菜单页面覆盖在目标页面之上
		// 2>SlidingMenu.SLIDING_WINDOW，目标页面覆盖在菜单页面之上
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		// 设置菜单的页面
		menu.setMenu(R.layout.activity_main);
	}
}
