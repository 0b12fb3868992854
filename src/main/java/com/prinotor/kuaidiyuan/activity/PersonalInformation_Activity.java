/*
 * Edits the courier's profile, seeded from Intent extras, and submits it as a multipart POST. The
 * existing avatar is downloaded synchronously and written to a fixed PNG on external storage, so
 * PhotoPath already names a file before the user picks a new photo. Picking a photo goes camera or
 * album → onActivityResult → Clip_Activity. The clipped file path comes back through the
 * "com.clip.action" broadcast, which replaces PhotoPath and the preview. The upload runs on a
 * worker thread and reports to mHandler as messages: 3 shows the loading dialog, 1 carries the
 * response JSON, 2 means network failure.
 */
package com.prinotor.kuaidiyuan.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinotor.kuaidiyuan.Applications;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.BitmapUtil;
import com.prinotor.kuaidiyuan.util.CameraUtils;
import com.prinotor.kuaidiyuan.util.CircleImageView;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.LodingDialog_Utils;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class PersonalInformation_Activity extends BaseActivity {
	private Context mContext;
	private Dialog cancel_dialog;
	/**
	 * Request code 1, used for Signature_Activity, is handled in onActivityResult alongside these
	 * two.
	 */
	private static final int REQUEST_CODE_TAKE_PHOTO = 5001;// 调用相机返回图片文件
	private static final int REQUEST_CODE_ALBUM = 5002;// 从相册返回图片文件
	private File tempFile;

	private CircleImageView mCircleImageView;
	private EditText phoneEd;
	private TextView sex_tv, signatureTV, certificationTV;

	private String Avatar, Phone, Sex, Signature, Status;
	/**
	 * PhotoPath is the file sent as the "avatar" part; submit refuses to run while it is empty.
	 */
	private String path, PhotoPath;
	private Bitmap loaderImage;

	private LodingDialog_Utils lodingDialog;

	@Override
	public int getLayout() {
		return R.layout.activity_personalinformation;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		Applications.getInstance().addActivity_JB(this);
		TitleName("个人信息");

		initView();
	}

	private void initView() {
		Intent i = getIntent();
		Avatar = i.getStringExtra("Avatar");
		Phone = i.getStringExtra("Phone");
		Sex = i.getStringExtra("Sex");
		Signature = i.getStringExtra("Signature");
		Status = i.getStringExtra("Status");

		setViewClick(R.id.PersonalInformation_HeadImageRL);
		setViewClick(R.id.PersonalInformation_SexRL);
		setViewClick(R.id.PersonalInformation_SignAtureRL);
		setViewClick(R.id.PersonalInformation_CertificationRL);

		mCircleImageView = (CircleImageView) findViewById(R.id.My_img_head);
		phoneEd = (EditText) findViewById(R.id.PersonalInformation_phoneEd);
		sex_tv = (TextView) findViewById(R.id.PersonalInformation_sexTV);
		signatureTV = (TextView) findViewById(R.id.PersonalInformation_signatureTV);
		certificationTV = (TextView) findViewById(R.id.PersonalInformation_certificationTV);

		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.me_touxiang)
				.showImageOnFail(R.drawable.me_touxiang).cacheInMemory(true).cacheOnDisc(true).build();
		if (!StringUtils.isEmpty(Avatar)) {
			// loadImageSync blocks this thread until the image loads, and the bitmap is saved so
			// PhotoPath points at a local copy of the current avatar. displayImage loads
			// separately, with the placeholder shown while loading and on failure.
			loaderImage = ImageLoader.getInstance().loadImageSync(Avatar);
			ImageLoader.getInstance().displayImage(Avatar, mCircleImageView, options);
			try {
				if (loaderImage != null) {
					PhotoPath = saveBitmapToFile(loaderImage);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		phoneEd.setText(Phone);
		if (!StringUtils.isEmpty(Sex)) {
			sex_tv.setText(Sex);
		}
		if (!StringUtils.isEmpty(Signature)) {
			signatureTV.setText(Signature);
		}
		certificationTV.setText(Status);
		
		// Message 3 shows the loading dialog before the background post begins, and mHandler
		// closes it on either outcome.
		rightTextView("提交", Color.parseColor("#F4A122"), new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmpty(PhotoPath)) {

					Message msg = mHandler.obtainMessage(3, "");
					mHandler.sendMessage(msg);
					
					postPersonalInfo();
				} else {
					showToast(mContext, "请选择一张照片后再修改!!");
				}
			}
		});
	}

	@Override
    public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.PersonalInformation_HeadImageRL:
			SelectPhotoDialog();
			
			// Registered with Applications.BROADCAST_PERMISSION, so only senders holding that
			// permission reach the receiver. The flag lets onDestroy know whether unregistering is
			// needed.
			IntentFilter filter = new IntentFilter("com.clip.action");
			registerReceiver(broadcastReceiver, filter, Applications.BROADCAST_PERMISSION, null);
			isRegisterReceiver = true;
			break;
		case R.id.PersonalInformation_SexRL:
			SelectSexDialog();
			break;
		case R.id.PersonalInformation_SignAtureRL:
			Intent i = new Intent(mContext, Signature_Activity.class);
			i.putExtra("Signature", Signature);
			// The edited text returns under request code 1 and replaces both Signature and the
			// label.
			startActivityForResult(i, 1);
			break;
		case R.id.PersonalInformation_CertificationRL:
			Intent i2 = new Intent(mContext, VerificationInfo_Activity.class);
			startActivity(i2);
			break;
		}
	}

	/**
	 * Both dialogs share cancel_dialog, so any earlier dialog is cancelled before a new one
	 * replaces the field.
	 */
	private void SelectPhotoDialog() {
		if (cancel_dialog != null) {
			cancel_dialog.cancel();
			cancel_dialog = null;
		}

		cancel_dialog = new Dialog(mContext, R.style.DIY_Dialog);
		cancel_dialog.setContentView(R.layout.dialog_headimg);

		TextView TakingPicturesBtn = (TextView) cancel_dialog.findViewById(R.id.dialog_headimg_TakingPictures);
		TakingPicturesBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The photo itself arrives later in onActivityResult; the dialog is closed
				// immediately after launching.
				doTakePhoto();

				cancel_dialog.cancel();
				cancel_dialog = null;
			}
		});

		TextView PhotoAlbumBtn = (TextView) cancel_dialog.findViewById(R.id.dialog_headimg_PhotoAlbum);
		PhotoAlbumBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doPickPhotoFromGallery();

				cancel_dialog.cancel();
				cancel_dialog = null;
			}
		});

		TextView cacel = (TextView) cancel_dialog.findViewById(R.id.dialog_headimg_cacel);
		cacel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel_dialog.cancel();
				cancel_dialog = null;
			}
		});

		cancel_dialog.setCancelable(true);
		cancel_dialog.setCanceledOnTouchOutside(false); // 点击外部区域不关闭

		cancel_dialog.show();
	}

	/**
	 * Only sex_tv changes here; the upload reads the gender from sex_tv's text, not from the Sex
	 * field.
	 */
	private void SelectSexDialog() {
		if (cancel_dialog != null) {
			cancel_dialog.cancel();
			cancel_dialog = null;
		}

		cancel_dialog = new Dialog(mContext, R.style.DIY_Dialog);
		cancel_dialog.setContentView(R.layout.dialog_sex);

		TextView maleBtn = (TextView) cancel_dialog.findViewById(R.id.dialog_sex_male);
		maleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sex_tv.setText("男");
				
				cancel_dialog.cancel();
				cancel_dialog = null;
			}
		});

		TextView femaleBtn = (TextView) cancel_dialog.findViewById(R.id.dialog_sex_female);
		femaleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sex_tv.setText("女");
				
				cancel_dialog.cancel();
				cancel_dialog = null;
			}
		});

		TextView cacel = (TextView) cancel_dialog.findViewById(R.id.dialog_sex_cacel);
		cacel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel_dialog.cancel();
				cancel_dialog = null;
			}
		});

		cancel_dialog.setCancelable(true);
		cancel_dialog.setCanceledOnTouchOutside(false); // 点击外部区域不关闭

		cancel_dialog.show();
	}

	/**
	 * Each value is read when the worker runs. courierId comes from the "CourierID" preference
	 * (default ""), gender and phone from the views, and the avatar is the file at PhotoPath. The
	 * xUtils callbacks only post messages, leaving UI work to mHandler.
	 */
	private void postPersonalInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtils http = Applications.getHttpUtis();
				RequestParams params = new RequestParams();
				params.addBodyParameter("courierId", (String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
				params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
				params.addBodyParameter("gender", sex_tv.getText().toString());
				params.addBodyParameter("signature", Signature);
				params.addBodyParameter("phone", phoneEd.getText().toString());
				params.addBodyParameter("avatar", new File(PhotoPath));
				http.send(HttpRequest.HttpMethod.POST, URL_Utils.UPDATA_MY_INFO, params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String arg1) {
						Message msg = mHandler.obtainMessage(2, "");
						mHandler.sendMessage(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;

						Message msg = mHandler.obtainMessage(1, json);
						mHandler.sendMessage(msg);
					}
				});
			}
		}).start();
	}

	/**
	 * Created as a field with the no-argument constructor, so it binds to the looper of the thread
	 * that builds the activity and runs handleMessage there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				int code = GsonUtils.code(json, "errorCode");
				String message = GsonUtils.message(json, "message");
				// Only errorCode 200 closes the screen; any other code leaves it open and shows
				// the server's message.
				if (code == 200) {
					finish();
				} else {
					showToast(mContext, message);
				}
				dissMissDialog();
				break;
			case 2:
				dissMissDialog();
				showNetWorkErrorDialog(mContext, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dissMissDialog();
						// The retry reposts with the current field and view values; it does not
						// send message 3 again.
						postPersonalInfo();
					}
				});
				break;
			case 3:
				showLodingDialog(mContext, "正在上传...");
				break;
			}
		}

	};

	/**
	 * 拍照获取图片
	 */
	public void doTakePhoto() {
		CameraUtils.openCameraImage(PersonalInformation_Activity.this);
	}

	/**
	 * 从相册获取图片
	 */
	public void doPickPhotoFromGallery() {
		CameraUtils.openLocalImage(PersonalInformation_Activity.this);
	}

	/**
	 * Uri 转真实地址
	 */
	public static String UriConversionAbsoluteURL(Context context, Uri uri) {
		String path = null;
		if (null != uri) {
			String scheme = uri.getScheme();
			if (null == scheme)
				path = uri.getPath();
			else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
				path = uri.getPath();
			} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
				Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
				if (null != cursor) {
					if (cursor.moveToFirst()) {
						int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						if (index > -1) {
							path = cursor.getString(index);
						}
					}
					cursor.close();
				}
			}
		}
		return path;
	}

	/**
	 * 获取到外部存储目录
	 */
	public static String getFilePath() {
		File sdDir = Environment.getExternalStorageDirectory();
		return sdDir.toString();
	}

	/**
	 * 保存图片到本地并且返回保存路径
	 */
	public static String saveBitmapToFile(Bitmap bitmap) throws IOException {
		BufferedOutputStream os = null;

		// The path is fixed, so each save overwrites the same file. createNewFile returns false
		// when the file exists, and FileOutputStream then truncates it.
		String mImagePath = getFilePath().trim() + "/Zmy/zmy_certificate.png";
		try {
			File file = new File(mImagePath);
			int end = mImagePath.lastIndexOf(File.separator);
			String _filePath = mImagePath.substring(0, end);
			File filePath = new File(_filePath);
			if (!filePath.exists()) {
				filePath.mkdirs();
			}
			file.createNewFile();
			os = new BufferedOutputStream(new FileOutputStream(file));
			// PNG is lossless, so the quality argument 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.fillInStackTrace();
				}
			}
		}
		return mImagePath;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data != null) {
				Signature = data.getStringExtra("Signature");
				signatureTV.setText(Signature);
			}
		} else if (requestCode == REQUEST_CODE_TAKE_PHOTO && resultCode == RESULT_OK) {
			// The camera URI is a static field on CameraUtils, not taken from data. If it is still
			// null, it is checked once more after 1000 ms, and nothing happens if it remains null.
			final Uri uri = CameraUtils.imageUriFromCamera;
			if (uri != null) {
				Intent i = new Intent(mContext, Clip_Activity.class);
				i.putExtra("ImagePath", UriConversionAbsoluteURL(mContext, uri));
				startActivity(i);
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (CameraUtils.imageUriFromCamera != null) {
							Intent i = new Intent(mContext, Clip_Activity.class);
							i.putExtra("ImagePath", UriConversionAbsoluteURL(mContext, CameraUtils.imageUriFromCamera));
							startActivity(i);
						}
					}
				}, 1000);
			}
		} else if (requestCode == REQUEST_CODE_ALBUM) {
			if (data != null) {
				Uri uri = data.getData();
				Intent i = new Intent(mContext, Clip_Activity.class);
				i.putExtra("ImagePath", UriConversionAbsoluteURL(mContext, uri));
				startActivity(i);
			}
		}
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The clipped file becomes the upload source; the preview is decoded through
			// BitmapUtil.getSmallBitmap with 500 by 500.
			PhotoPath = intent.getExtras().getString("PhotoPath");
			if (!StringUtils.isEmpty(PhotoPath)) {
				Bitmap mBitmap = BitmapUtil.getSmallBitmap(PhotoPath, 500, 500);
				mCircleImageView.setImageBitmap(mBitmap);
			}
		}
	};

	private Boolean isRegisterReceiver = false;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// the flag guards the case where the head-image row was never tapped.
		if (isRegisterReceiver) {
			unregisterReceiver(broadcastReceiver);
		}
	}
	
	
}
