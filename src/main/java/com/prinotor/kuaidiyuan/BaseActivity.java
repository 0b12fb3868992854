/*
 * Base screen for the app: onCreate requests no title bar and portrait orientation, inflates the
 * layout a subclass gives through getLayout, binds the shared title bar if that layout has one,
 * and then calls OnActCreate. Every click routed to this activity goes through the final onClick,
 * where the title bar's left button finishes the screen before OnViewClick runs. The static
 * helpers show one dialog at a time, tracked in the shared fields cancel_dialog and LodingDialog;
 * each show method first calls dissMissDialog, and callers must call dissMissDialog to close a
 * dialog when done.
 */
package com.prinotor.kuaidiyuan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prinotor.kuaidiyuan.util.LodingDialog_Utils;
import com.prinotor.kuaidiyuan.util.NetWorkUtil;
import com.prinotor.kuaidiyuan.util.ToastUtil;

/**
 * Activity基类，修改其中的界面，其他界面修改成一样
 */
public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Static, so it is shared by every activity and holds the custom loading dialog currently on
	 * screen.
	 */
	static LodingDialog_Utils LodingDialog;
	/**
	 * 导航栏视图
	 */
	private View titleView;
	/**
	 * True only when the layout has the title bar; the setters that check it do nothing otherwise.
	 */
	private boolean titleLoaded = false;
	private TextView Title_Name, Left_Tv;
	private TextView Right_TV;
	private RelativeLayout Left_RL, Right_RL;
	private ImageView RightBtn_image;


	/****
	 * 获得手机信息
	 */
	public static String Androidtype, AndroidLogo, AndroidSystem;

	/***************************************************
	 * Other
	 *************************************************/

	public interface getDatas {
		public void Datas();
	}

	/***
	 * Activity创建 OnCreate
	 * <p>
	 * 继承了设置成默认的竖屏显示
	 * </p>
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/****
		 * 设置成默认的竖屏显示
		 */
		setFullScreen(false);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		/*******************************/
		int layoutId = getLayout();// 获得界面布局的ID
		// setContentView runs after setFullScreen has called requestWindowFeature, because Android
		// rejects window features requested once content is set; a layout id of 0 skips inflation.
		if (layoutId != 0) {
			setContentView(layoutId);
		}

		// 获得顶部导航栏
		loadTitle();
		// Runs after loadTitle so a subclass can call TitleName and the other title bar setters
		// here.
		OnActCreate(savedInstanceState);

	}

	/**
	 * 控制全屏的方法
	 *
	 * @param isFull
	 *            传递要显示的状态，当设置为false的时候则设置成非全屏显示
	 */
	public void setFullScreen(boolean isFull) {
		// Both branches remove the window title; true also adds FLAG_FULLSCREEN, which hides the
		// status bar.
		if (isFull) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
					LayoutParams.FLAG_FULLSCREEN);
		} else {
			// 非full screen
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
	}


	public void showToast(Context context, String info) {
		ToastUtil.toast(context, info);
	}

	/**************************** 设置Activity界面布局的方法 ***************************************/
	/**
	 * 提供Activity创建时的功能
	 *
	 * @param savedInstanceState
	 */
	public abstract void OnActCreate(Bundle savedInstanceState);

	/**
	 * 提供布局文件ID的方法，注意不要传递错误的布局
	 *
	 * @return 布局文件的ID
	 */
	public abstract int getLayout();

	/**
	 * 获得顶部导航栏控件，应用到页面中
	 */
	private void loadTitle() {
		// Only titleView is null-checked; when it is present, the other title bar views are
		// assumed to be in the same layout.
		titleView = findViewById(R.id.title_RL_title_base);
		Title_Name = (TextView) findViewById(R.id.name_title_base);
		Left_RL = (RelativeLayout) findViewById(R.id.leftBtn_RL_title_base);
		Right_RL = (RelativeLayout) findViewById(R.id.rightBtn_RL_title_base);
		RightBtn_image = (ImageView) findViewById(R.id.rightBtn_image_title_base);
		Right_TV = (TextView) findViewById(R.id.rightBtn_text_title_base);
		Left_Tv = (TextView) findViewById(R.id.left_tv_title_base);
		// 判断是否有顶部导航栏的布局页面
		if (titleView != null) {
			// The left button is wired to this activity, so tapping it reaches onClick and
			// finishes the screen.
			Left_RL.setOnClickListener(this);
			titleLoaded = true;
		}
	}

	/**
	 * 当控件被监听到触发时的方法
	 *
	 * @param v
	 *            被点击的View
	 *
	 */
	@Override
	public final void onClick(View v) {
		// The left title button finishes the activity, yet OnViewClick is still called afterwards
		// for every click, that button included.
		switch (v.getId()) {
		case R.id.leftBtn_RL_title_base:
			finish();
			break;
		}
		OnViewClick(v);// 控件监听方法的实现
	}

	/**
	 * 当控件被点击时触发
	 *
	 * @param v
	 */
	public abstract void OnViewClick(View v);

	/**
	 * 导航栏文字修改方法 修改导航栏的名称
	 *
	 * @param Name
	 *            导航栏修改的名字(String 类型)
	 */
	public void TitleName(String Name) {
		if (titleLoaded) {
			Title_Name.setText(Name);
		}
	}

	/**
	 * 隐藏顶部导航栏左侧按钮
	 */
	public void hideLeft() {
		if (titleLoaded) {
			Left_RL.setVisibility(View.GONE);
		}
	}
	/**
	 * 显示顶部导航栏右侧按钮
	 */
	public void showRight() {
		if (titleLoaded) {
			Right_RL.setVisibility(View.VISIBLE);
		}
	}

	public void rightOnClick(View.OnClickListener on) {

		// Precondition: the layout contains the title bar; unlike TitleName or hideLeft, this
		// method and the right and left text helpers below do not check titleLoaded.
		Right_RL.setOnClickListener(on);
	}

	/**
	 * 显示导航栏右侧按钮文字
	 *
	 * @param name
	 */
	public void rightTextView(String name,
			View.OnClickListener onclick) {
		Right_TV.setVisibility(View.VISIBLE);
		Right_TV.setText(name);
		Right_TV.setOnClickListener(onclick);
	}
	/**
	 * 显示导航栏右侧按钮文字
	 *
	 * @param name
	 */
	public void rightTextView(String name, int color,
			View.OnClickListener onclick) {
		Right_TV.setVisibility(View.VISIBLE);
		Right_TV.setText(name);
		Right_TV.setOnClickListener(onclick);
		Right_TV.setTextColor(color);
	}

	/**
	 * 显示导航栏左侧按钮文字
	 *
	 * @param name
	 */
	public void leftTextView(String name, int color,
			View.OnClickListener onclick) {
		// Hides the default back container and shows the text view in its place, so the given
		// listener takes over from the finish behaviour in onClick.
		Left_RL.setVisibility(View.GONE);
		Left_Tv.setVisibility(View.VISIBLE);
		Left_Tv.setText(name);
		Left_Tv.setOnClickListener(onclick);
		Left_Tv.setTextColor(color);
	}

	/**
	 * 显示导航栏左侧按钮图标
	 *
	 * @param ImageID
	 */
	public void leftTextImgView(int ImageID,
			View.OnClickListener onclick) {
		// Same swap as leftTextView, but the text view shows the given drawable as its background
		// instead of text and color.
		Left_RL.setVisibility(View.GONE);
		Left_Tv.setVisibility(View.VISIBLE);
		Left_Tv.setBackgroundResource(ImageID);
		Left_Tv.setOnClickListener(onclick);
	}

	/**
	 * 隐藏导航栏右侧按钮文字显示
	 */
	public void hideTextViewRight() {
		if (titleLoaded) {
			Right_TV.setVisibility(View.GONE);
		}
	}

	/**
	 * @param Background_ID
	 */
	public void rightImageBtn(int Background_ID) {
		RightBtn_image.setBackgroundResource(Background_ID);
	}

	/***************************************************
	 * intent Activities Other
	 *************************************************/
	/*****
	 * 设置控件的点击监听事件
	 *
	 * @param resId
	 *            控件ID,控件在Application页面中已经映射好了的
	 * @param listener
	 *            点击监听事件
	 * @return 返回控件
	 */
	public View setViewClick(int resId, View.OnClickListener listener) {
		// Returns null when the id is not in the current layout, and no listener is set in that
		// case.
		View view = findViewById(resId);
		if (view != null) {
			view.setOnClickListener(listener);
		}
		return view;
	}

	/****
	 * 设置控件的点击监听事件
	 *
	 * @param resId
	 *            控件ID,控件在Application页面中已经映射好了的
	 * @return 返回控件
	 */
	public View setViewClick(int resId) {
		// Routes the click to this activity, so it reaches OnViewClick through onClick.
		return setViewClick(resId, this);
	}

	/****
	 * 启动另一Activity
	 *
	 * @param clazz
	 *            启动的Activity Class
	 */
	public void startActivity(Class<? extends BaseActivity> clazz) {
		// The bound means only BaseActivity subclasses can be started through this overload.
		Intent intent = new Intent();
		intent.setClass(this, clazz);
		startActivity(intent);
	}

	// 定制Dialog

	// Loding Dialog
	private static Dialog cancel_dialog;
	/**
	 * The text view of the loading dialog last built by showSystemLodingDialog.
	 */
	private static TextView name_dialog;

	/***** 系统默认 Loading 的Dialog ******/
	public static void showSystemLodingDialog(Context context) {// 系统的加载的Dialog
		// Closes whatever is showing first, so cancel_dialog never loses track of a visible
		// dialog.
		if (cancel_dialog != null) {
			dissMissDialog();
		}
		cancel_dialog = new Dialog(context, R.style.progressBar_LodingDialog);
		cancel_dialog.setContentView(R.layout.my_loding_dialog);
		name_dialog = (TextView) cancel_dialog
				.findViewById(R.id.textView_loding_dialog);
		name_dialog.setText("正在加载");
		// The back key can cancel the dialog, but a touch outside it cannot.
		cancel_dialog.setCancelable(true);
		cancel_dialog.setCanceledOnTouchOutside(false);
		cancel_dialog.show();
	}

	/****
	 * 系统默认 Loading 的Dialog
	 *
	 * @param text
	 *            ：设置Dialog要显示的文字
	 ******/
	public static void showSystemLodingDialog(Context context, String text) {// 系统的加载的Dialog
		// Same as the overload above, except the caller chooses the text instead of "正在加载".
		if (cancel_dialog != null) {
			dissMissDialog();
		}
		cancel_dialog = new Dialog(context, R.style.progressBar_LodingDialog);
		cancel_dialog.setContentView(R.layout.my_loding_dialog);
		name_dialog = (TextView) cancel_dialog
				.findViewById(R.id.textView_loding_dialog);
		name_dialog.setText(text);
		cancel_dialog.setCancelable(true);
		cancel_dialog.setCanceledOnTouchOutside(false);
		cancel_dialog.show();
	}

	/****
	 * 自定义 Loading 的Dialog
	 ******/
	public static void showLodingDialog(Context context) {
		if (LodingDialog != null) {
			dissMissDialog();
		}
		LodingDialog = LodingDialog_Utils.getInstance(context);
		LodingDialog.show();
		LodingDialog.setMessage("正在加载");
	}

	/****
	 * 自定义 Loading 的Dialog
	 *
	 * @param text
	 *            ：设置Dialog要显示的文字
	 ******/

	public static void showLodingDialog(Context context, String text) {
		// Any dialog on screen, system or custom, is closed before the new loading dialog replaces
		// it.
		if (LodingDialog != null) {
			dissMissDialog();
		}
		LodingDialog = LodingDialog_Utils.getInstance(context);
		LodingDialog.show();
		LodingDialog.setMessage(text);
	}

	/****
	 * 系统自动生成的Dialog
	 *
	 * @param title
	 *            ：Dialog的标题
	 * @param mesage
	 *            ：Dialog显示的信息
	 * @param OnLeftClick
	 *            ：Dialog左侧按钮 点击监听事件
	 * @param OnRightClick
	 *            ：Dialog右侧按钮 点击监听事件
	 ******/
	public static void showSystemDialog(Context context, String title,
			String mesage, View.OnClickListener OnLeftClick,
			View.OnClickListener OnRightClick) {
		if (cancel_dialog != null) {
			dissMissDialog();
		}
		Button mButton;
		// Shares cancel_dialog with the loading dialogs, so showing this one closes any loading
		// dialog on screen.
		cancel_dialog = new Dialog(context, R.style.DIY_Dialog);
		cancel_dialog.setContentView(R.layout.dialog_iphone_hint);
		TextView mTitle = (TextView) cancel_dialog
				.findViewById(R.id.dialog_iphone_title);
		mTitle.setText(title);
		TextView mMessage = (TextView) cancel_dialog
				.findViewById(R.id.dialog_iphone_message);
		mMessage.setText(mesage);
		mButton = (Button) cancel_dialog.findViewById(R.id.dialog_iphone_LeftBtn);
		mButton.setOnClickListener(OnLeftClick);
		mButton = (Button) cancel_dialog.findViewById(R.id.dialog_iphone_RightBtn);
		mButton.setOnClickListener(OnRightClick);
		cancel_dialog.setCancelable(true);
		cancel_dialog.setCanceledOnTouchOutside(false);
		cancel_dialog.show();
	}

	/*****
	 * 自定义的Dialog布局
	 *
	 * @param viewID
	 *            ：自定义Dialog布局的ID
	 * @param LeftBtnID
	 *            ：自定义Dialog的左侧按钮ID
	 * @param RightBtnID
	 *            ：自定义Dialog的右侧按钮ID
	 * @param mLeftClickListener
	 *            ：Dialog左侧按钮 点击监听事件
	 * @param mRightClickListener
	 *            ：Dialog右侧按钮 点击监听事件
	 ******/
	public static void showDIYDialog(Context context, int viewID,
			int LeftBtnID, int RightBtnID,
			View.OnClickListener mLeftClickListener,
			View.OnClickListener mRightClickListener) {
		if (cancel_dialog != null) {
			dissMissDialog();
		}
		Button mButton;
		cancel_dialog = new Dialog(context, R.style.DIY_Dialog);
		// The two button ids must name Buttons inside viewID; touch-outside cancelling is left at
		// the Dialog default here.
		cancel_dialog.setContentView(viewID);
		mButton = (Button) cancel_dialog.findViewById(LeftBtnID);
		mButton.setOnClickListener(mLeftClickListener);
		mButton = (Button) cancel_dialog.findViewById(RightBtnID);
		mButton.setOnClickListener(mRightClickListener);
		cancel_dialog.setCancelable(true);
		cancel_dialog.show();
	}

	/*****
	 * 断开网络连接时的Dialog
	 *
	 * @param mClickListener
	 *            ：Dialog重试 点击监听事件
	 ******/
	public static void showNoNetWorkDialog(Context context,
			View.OnClickListener mClickListener) {
		if (cancel_dialog != null) {
			dissMissDialog();
		}
		Button retry;
		// no_network_dialog holds its own copy of the title bar views, so the same ids are looked
		// up in the dialog, and the back button there is hidden.
		cancel_dialog = new Dialog(context, R.style.No_Network_Dialog);
		cancel_dialog.setContentView(R.layout.no_network_dialog);
		TextView titleName = (TextView) cancel_dialog
				.findViewById(R.id.name_title_base);
		RelativeLayout titleLeft = (RelativeLayout) cancel_dialog
				.findViewById(R.id.leftBtn_RL_title_base);
		titleName.setText("无网络");
		titleLeft.setVisibility(View.GONE);
		retry = (Button) cancel_dialog.findViewById(R.id.retry_no_network_dialog);
		retry.setOnClickListener(mClickListener);
		cancel_dialog.setCancelable(true);
		cancel_dialog.show();
	}

	/*****
	 * 请求数据超时时的Dialog
	 *
	 * @param mClickListener
	 *            ：Dialog重试 点击监听事件
	 ******/

	public static void showNetWorkErrorDialog(Context context,
			View.OnClickListener mClickListener) {
		if (cancel_dialog != null) {
			dissMissDialog();
		}
		Button retry;
		cancel_dialog = new Dialog(context, R.style.No_Network_Dialog);
		cancel_dialog.setContentView(R.layout.no_network_dialog);
		TextView titleName = (TextView) cancel_dialog
				.findViewById(R.id.name_title_base);
		RelativeLayout titleLeft = (RelativeLayout) cancel_dialog
				.findViewById(R.id.leftBtn_RL_title_base);
		titleName.setText("请求数据超时");
		titleLeft.setVisibility(View.GONE);
		retry = (Button) cancel_dialog.findViewById(R.id.retry_no_network_dialog);
		// Differs from showNoNetWorkDialog only in the title and the retry button's text.
		retry.setText("重新请求数据");
		retry.setOnClickListener(mClickListener);
		cancel_dialog.setCancelable(true);
		cancel_dialog.show();
	}

	/*****
	 * 销毁dialog Loding 使用完一定要销毁
	 ******/
	public static void dissMissDialog() {
		// A reference is cleared only if its dialog is still showing; one closed some other way
		// stays set until the next show replaces it. Any exception, for example from a window that
		// has already gone, is swallowed.
		try {
			if (cancel_dialog != null) {
				if (cancel_dialog.isShowing()) {
					cancel_dialog.cancel();
					cancel_dialog = null;
				}
			}
			if (LodingDialog != null) {
				if (LodingDialog.isShowing()) {
					LodingDialog.cancel();
					LodingDialog = null;
				}
			}

		} catch (Exception e) {
		}

	}

	/**
	 * 请求网络访问数据
	 *
	 * @param context
	 *            ： 上下文
	 * @param URL
	 *            : 网络访问地址
	 **/

	public static String getData(final Context context, final String URL) {
		String crashInfo = null;
		// When online, an asynchronous GET is sent on a new HttpUtils, not the shared one, and the
		// method returns without waiting for it.
		if (NetWorkUtil.isNetAvailable(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, URL,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {// 开始访问数据
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {// 访问数据中
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {// 请求成功时执行的方法
						}

						@Override
						public void onFailure(HttpException error, String msg) {// 请求失败时执行的方法

						}
					});
		} else {
			// When offline, an alert is stored in cancel_dialog. Retry calls getData again, which
			// checks the network again and shows a new alert if the device is still offline;
			// Cancel goes through dissMissDialog.
			cancel_dialog = new AlertDialog.Builder(context).setTitle("提示")
					.setMessage("网路未连接，请连接后点击”重试“按钮")
					.setPositiveButton("重试", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							getData(context, URL);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dissMissDialog();
						}
					}).create();
			// Not cancelable, so the back key cannot close it; only the two buttons can.
			cancel_dialog.setCancelable(false);
			cancel_dialog.show();
		}
		return crashInfo;

	}

	/*****
	 * 获得手机信息的方法
	 */
	public static void phone_Info() {
		// Fills the static fields, so phone_Info must run before they are read; for a release of
		// "9", AndroidSystem becomes "Android9" with no space.
		Androidtype = android.os.Build.MODEL;// 获得手机型号
		AndroidLogo = android.os.Build.MANUFACTURER;// 获得手机厂商
		AndroidSystem = "Android" + android.os.Build.VERSION.RELEASE;// 获得手机 系统版本号
	}

	public class getNetData {
	}

}
