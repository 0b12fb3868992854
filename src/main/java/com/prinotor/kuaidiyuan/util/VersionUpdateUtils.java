/*
 * Checks a server for a newer build of the app and, when an automatic check finds one, offers it
 * in a dialog, then downloads the APK on a worker thread and opens it with the system installer.
 * getHttpUpdate reads the installed versionCode, sends the GET request and starts a ten-second
 * watchdog thread. The response body goes to versionInfoHandler, which parses the JSON, compares
 * version codes and reports the outcome to the listener. Confirming the dialog opens a progress
 * dialog and starts download, whose thread posts codes 1 (total size), 2 (bytes so far) and 3
 * (finished) to MyHandler through sendMessage. The fields length, file, description and download
 * are written on one path and read on another.
 */
package com.prinotor.kuaidiyuan.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.url.URL_Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新工具
 */
public class VersionUpdateUtils {

    private final String TAG = VersionUpdateUtils.class.getSimpleName();

    private Dialog downloadDialog;
    /**
     * updateDownlength shows the kilobytes received so far and updateFilelength the total; both
     * are bound in downloadDialog and then updated by MyHandler.
     */
    private TextView updateDownlength, updateFilelength;

    // 长度
    private long length = 0;

    private String version;
    private Activity mContext;

    /**
     * Installed version code from PackageInfo, compared against the server's code in
     * versionInfoHandler.
     */
    private int versionCode;
    private String description;
    private String download;
    /**
     * Kept as the raw JSON string and parsed with Integer.valueOf only at comparison time, so a
     * non-numeric value throws inside the handler.
     */
    private String remoteVersionCode;
    private String versionName;
    private File file;
    /**
     * Set in onSuccess before the message is posted, so versionInfoHandler sees the flag from the
     * request that produced the response.
     */
    private boolean AutoUpdate;
    private ProgressBar updateProgress;
    private Updateialog d7hDialog;
    private Updateialog.UpdateHDialogListener listener;

    /**
     * Stores the listener and context before the request because the callbacks and handlers read
     * them. The watchdog is a single Thread field, so calling this twice on one instance makes the
     * second start throw IllegalThreadStateException.
     */
    public void getHttpUpdate(final Activity context, final boolean autoUpdate, Updateialog.UpdateHDialogListener listener) {
        this.listener = listener;
        ismHandlerNull();
        this.mContext = context;
        PackageInfo pi;
        try {
            pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pi.versionCode;
            // Runs only if the package lookup succeeds; otherwise no request is made, but the
            // watchdog still starts.
            getVersionInfo(context, autoUpdate);
        } catch (Exception e) {
        }
        thread.start();
    }

    /**
     * 获取新版本的信息
     *
     * @param context
     * @param autoUpdate
     */
    public void getVersionInfo(final Activity context, final boolean autoUpdate) {
        // Sends an asynchronous GET with empty parameters; the result arrives through one of the
        // two callbacks below.
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();

        http.send(HttpRequest.HttpMethod.GET, URL_Utils.VERSIONUPDATA, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // 记录当前是否是自动更新
                        AutoUpdate = autoUpdate;
                        String content = responseInfo.result;

                        // An empty body shows a toast and does not notify the listener.
                        if (!StringUtils.isEmpty(content)) {

                            // Only the raw string is passed on here; parsing and the version
                            // comparison happen in versionInfoHandler.
                            Message msg = versionInfoHandler.obtainMessage(1, content);

                            versionInfoHandler.sendMessage(msg);
                        } else {
                            ToastUtil.toast(mContext, "检查更新失败");

                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Closes any BaseActivity dialog, then shows the network-error dialog; its
                        // button retries with the same arguments, as many times as the user
                        // presses it.
                        BaseActivity.dissMissDialog();
                        BaseActivity.showNetWorkErrorDialog(mContext, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                BaseActivity.dissMissDialog();
                                getVersionInfo(context, autoUpdate);
                            }
                        });
                    }

                });

    }

    /**
     * Opens one connection just to read the content length, then a second stream for the data
     * itself.
     */
    private void download(final String downloadUrl, final String version) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    URL url = new URL(downloadUrl);
                    HttpURLConnection hc = (HttpURLConnection) url.openConnection();
                    length = hc.getContentLength();

                    sendMessage(1, null);
                    InputStream openStream = new URL(downloadUrl).openStream();

                    // The name combines FileUtil.getFilePath(), a fixed prefix and the version; an
                    // existing file is truncated by FileOutputStream and rewritten.
                    file = new File(FileUtil.getFilePath() + "d7health" + version + ".apk");
                    File parentFile = file.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    FileOutputStream fo = new FileOutputStream(file);
                    byte[] bt = new byte[1024];
                    int len = 0;
                    long downloaded = 0;
                    // Each read posts code 2 with the running total, so a 2 MB file read in 1 KB
                    // chunks sends about 2,000 progress messages.
                    while ((len = openStream.read(bt)) != -1) {
                        fo.write(bt, 0, len);
                        downloaded += len;
                        sendMessage(2, downloaded);
                        Log.d("EEEEEEEE", downloaded + "");
                    }
                    fo.flush();
                    fo.close();
                    // Code 3 is sent only after the stream is flushed and closed, so the installer
                    // receives the complete file.
                    sendMessage(3, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                    }
                    // A toast from this worker thread needs a Looper; Looper.loop then blocks the
                    // thread here.
                    Looper.prepare();
                    ToastUtil.toast(mContext, "更新失败");

                    Looper.loop();
                    // 完全退出
                    System.exit(0);

                }
            }
        }.start();
    }

    private static final int NET_TIMEOUT = 1027;

    /**
     * 用于统计线程，判断网络状态
     */
    Thread thread = new Thread() {
        @Override
        public void run() {
            try {
                // Waits ten seconds and reports NET_TIMEOUT only if isTimeOut is still false, i.e.
                // no 200 response has been parsed yet.
                sleep(10000);
                if (isUrlError && !isTimeOut) {
                    sendMessage(NET_TIMEOUT, null);
                }
            } catch (InterruptedException e) {
                // An interrupted sleep is logged and the thread ends without sending anything.
                e.printStackTrace();
                Log.e(TAG, "" + e.getMessage());
            }
        }
    };
    /**
     * 网络超时了
     */
    private boolean isUrlError = true, isTimeOut = false;
    /**
     * Handles only code 1 (the response body); any other code is ignored.
     */
    private Handler versionInfoHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String content = (String) msg.obj;
                    JSONObject jsonvalue = null;
                    try {
                        // On malformed JSON jsonvalue stays null; the errorCode check below
                        // decides whether it is used.
                        jsonvalue = new JSONObject(content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (GsonUtils.message(content, "errorCode").equals("200")) {
                        JSONObject JSONdata = jsonvalue.optJSONObject("data");

                        download = JSONdata.optString("download");
                        remoteVersionCode = JSONdata.optString("versionCode");
                        versionName = JSONdata.optString("versionName");

                        description = JSONdata.optString("description");
                        Log.e("", description);
                        isTimeOut = true;
                        // Example: server "15" against installed 14 gives 15 > 14, so the dialog
                        // is shown and the listener gets true. A manual check always reports
                        // false.
                        int num = Integer.valueOf(remoteVersionCode);
                        if (AutoUpdate) {
                            if (num > versionCode) {
                                showDialog(version, listener);
                                if (listener != null)
                                    listener.onResultIsUpdate(true);
                            } else {
                                // 不应该有提示
                                if (listener != null)
                                    listener.onResultIsUpdate(false);

                            }
                        } else {
                            if (listener != null)
                                listener.onResultIsUpdate(false);

                        }

                    } else {
                        if (listener != null)
                            listener.onResultIsUpdate(false);

                    }
                    // Runs on every path through code 1, closing the loading dialog whatever the
                    // result.
                    BaseActivity.dissMissDialog();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * The views are bound before download starts so MyHandler finds them when the first progress
     * message arrives; the dialog cannot be dismissed by the user.
     */
    private void downloadDialog(String downloadUrl, String version) {
        downloadDialog = new Dialog(mContext, R.style.DIY_Dialog);
        final View updateView = LayoutInflater.from(mContext).inflate(
                R.layout.update_dialog_download, null);
        downloadDialog.setContentView(updateView);

        updateProgress = (ProgressBar) updateView.findViewById(R.id.update_bar);
        updateDownlength = (TextView) updateView.findViewById(R.id.update_data);
        updateFilelength = (TextView) updateView.findViewById(R.id.update_data2);
        downloadDialog.setCancelable(false);

        downloadDialog.show();
        download(downloadUrl, version);
    }

    /**
     * Recreates the handler when it is missing or its soft reference has been cleared, so queued
     * messages resolve to a live instance.
     */
    public void ismHandlerNull() {
        if (mHandler == null || mHandler.mReference == null
                || mHandler.mReference.get() == null) {
            mHandler = new MyHandler(this);
        }

    }

    MyHandler mHandler = new MyHandler(this);

    /**
     * Static with a SoftReference so that pending messages do not hold the outer object strongly.
     */
    static class MyHandler extends Handler {
        //mHandler的引用，这样可以通过它可以获得外部类的所有引用，注意的是这个引用使用的域名是SoftReference
        SoftReference<VersionUpdateUtils> mReference;

        MyHandler(VersionUpdateUtils mUtils) {
            mReference = new SoftReference<VersionUpdateUtils>(mUtils);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VersionUpdateUtils mUtils = mReference.get();
            switch (msg.what) {
                case 1:
                    // Sizes are shown in whole kilobytes by integer division; 5,242,880 bytes
                    // gives a maximum of 5120.
                    mUtils.updateProgress.setMax((int) (mUtils.length / 1024));
                    mUtils.updateFilelength.setText(mUtils.length / 1024
                            + "kb");
                    break;
                case 2:
                    // msg.obj is the Long running total boxed in sendMessage.
                    mUtils.updateProgress.setProgress((int) ((Long) msg.obj / 1024));
                    mUtils.updateDownlength.setText((Long) msg.obj / 1024
                            + "kb/");
                    break;
                case 3:
                    if (mUtils.downloadDialog != null && mUtils.downloadDialog.isShowing()) {
                        mUtils.downloadDialog.dismiss();

                    }
                    // Launches the installer on the downloaded file with a file Uri; NEW_TASK lets
                    // it start from this context, after which the process is ended.
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(mUtils.file),
                            "application/vnd.android.package-archive");
                    mUtils.mContext.startActivity(intent);

                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                    break;
            }
        }
    }

    /**
     * 单发消息
     *
     * @param what
     * @param o
     */
    private void sendMessage(int what, Object o) {
        // A null object sends an empty message with just the code; otherwise the object travels in
        // msg.obj.
        ismHandlerNull();
        if (o != null) {
            Message msg = mHandler.obtainMessage(what, o);
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(what);
        }
    }

    /**
     * 自定义dialog
     */
    private void showDialog(final String version, Updateialog.UpdateHDialogListener listener) {
        // Semicolons in the description become line breaks, so "Fix A;Fix B" is shown on two
        // lines.
        String updataContent = description.replaceAll(";", "\n");
        d7hDialog = new Updateialog(mContext, "在么快递v" + versionName, updataContent, "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d7hDialog.dismiss();
                downloadDialog(download, version);
            }
        });
        // Cancelling is routed to the caller's listener, while the confirm button closes this
        // dialog and starts the download.
        d7hDialog.setCancelClick(listener);
        d7hDialog.show();
    }
}
