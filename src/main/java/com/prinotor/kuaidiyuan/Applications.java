/*
 * Sets up process-wide state when the app starts and keeps it for the life of the process.
 * onCreate stores this object in the static instance returned by getInstance, configures the image
 * loader and starts crash reporting. Two activity lists let callers finish a group of screens at
 * once: activityList is used by addActivity, RemoveActivity and quitATActivity, and LogoutList by
 * the _JB pair. A lazily created shared HttpUtils and a public cookie store field are also held
 * here.
 */
package com.prinotor.kuaidiyuan;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.CookieStore;

public class Applications extends Application {

	/** 应用内广播的权限（manifest 里为 signature 级）：动态注册的接收器只收本应用发的广播 */
	public static final String BROADCAST_PERMISSION = "com.prinotor.kuaidiyuan.permission.BROADCAST";

	public List<Activity> activityList = new LinkedList<Activity>();
	public List<Activity> LogoutList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance returns this object from here on; before onCreate runs it
		// returns null.
		instance = this;
		// Passing null makes initImageLoader fall back to the options built by buildImageOptions.
		initImageLoader(this, null);

		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void RemoveActivity(String activityname) {
		if (activityList != null && activityList.size() > 0) {
			// 使用迭代器删除，避免遍历时修改列表
			Iterator<Activity> iterator = activityList.iterator();
			while (iterator.hasNext()) {
				Activity activity = iterator.next();
				// Entries are matched by canonical class name, e.g.
				// "com.prinotor.kuaidiyuan.SomeActivity", so every registered instance of that
				// class is a candidate.
				if (activity.getClass().getCanonicalName()
						.equals(activityname)) {
					if (activity != null && !activity.isFinishing()) {
						// The entry is only taken off the list, not finished, and an instance that
						// is already finishing stays in the list; removing through the iterator
						// keeps the loop valid.
						iterator.remove();
					}
				}
			}

		}
	}

	public void quitATActivity() {
		for (Activity activity : activityList) {
			if (activity != null) {
				activity.finish();
			}
		}
		// Clearing after the loop drops references to the finished activities; clearing or
		// removing inside the for-each loop would throw ConcurrentModificationException.
		activityList.clear();
	}

	public void addActivity_JB(Activity activity) {
		LogoutList.add(activity);
	}

	public void quitATActivity_JB() {
		for (Activity activity : LogoutList) {
			if (activity != null) {
				activity.finish();
			}
		}
		LogoutList.clear();
	}

	private static Applications instance;

	public static Applications getInstance() {
		return instance;
	}

	private static HttpUtils httpUtis;

	/**
	 * Synchronized so two threads making the first call cannot each create their own HttpUtils.
	 */
	public static synchronized HttpUtils getHttpUtis() {
		if (httpUtis == null) {
			httpUtis = new HttpUtils();
		}
		return httpUtis;
	}

	// Cookie
		public CookieStore cookieStore = null;

	public static void initImageLoader(Context mContext,
			DisplayImageOptions defaultOptions) {

		DisplayImageOptions options = defaultOptions == null ? buildImageOptions(mContext)
				: defaultOptions;

		// 30 << 20 is 31,457,280 bytes (30 MB) of LRU memory cache; five threads run at priority
		// NORM_PRIORITY - 2, which is 3; LIFO loads the most recently requested image first; disk
		// cache files are named by MD5.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext)
				.threadPoolSize(5)
				.defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new LruMemoryCache(30 << 20)).memoryCacheSize(30 << 20)
				.build();

		ImageLoader.getInstance().init(config);

	}

	private static DisplayImageOptions buildImageOptions(Context mContext) {

		// One placeholder drawable covers three cases: while loading, for an empty URI and on
		// failure.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_loding_default) // 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.img_loding_default) // image连接地址为空时
				.showImageOnFail(R.drawable.img_loding_default) // image加载失败
				.considerExifParams(true) // 考虑图片旋转情况
				.cacheInMemory(true)
				// 加载图片时会在内存中加载缓存
				.cacheOnDisc(true)
				// 加载图片时会在磁盘中加载缓存
				.build();

		return defaultOptions;

	}

	/**
	 * 获取本应用Uid
	 *
	 * @return uid
	 */
	public String getAppUid() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ApplicationInfo appinfo = getApplicationInfo();
		String strUid = null;

		List<ActivityManager.RunningAppProcessInfo> run = am
				.getRunningAppProcesses();

		for (ActivityManager.RunningAppProcessInfo runningProcess : run) {
			if (runningProcess.processName != null) {
				// Only the process whose name equals the app's own process name counts; if none
				// matches, the method returns null.
				if (runningProcess.processName.equals(appinfo.processName)) {
					strUid = String.valueOf(runningProcess.uid);
					break;
				}
			}
		}
		return strUid;
	}
}
