/*
 * Runs a form where a courier picks a portrait photo, enters name, staff number and national ID,
 * chooses a company from a server list, and submits it all as a multipart POST. The photo is
 * chosen through SelectPhotoDialog (camera or gallery). onActivityResult turns the returned Uri
 * into a file path and opens Clip_Activity. The cropped path comes back through the
 * "com.clip.action" broadcast into PhotoPath and is shown with rounded corners. The same
 * four-field check, repeated in each text watcher and in the company pick, turns the submit button
 * on or off. The receiver is registered in initView and unregistered in onDestroy.
 */
package com.prinotor.kuaidiyuan.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prinotor.kuaidiyuan.Applications;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.Welcome_Animation;
import com.prinotor.kuaidiyuan.adapter.Company_Adapter;
import com.prinotor.kuaidiyuan.bean.CompanyBean;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.BitmapUtil;
import com.prinotor.kuaidiyuan.util.CameraUtils;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.IdCheckUtil;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 填写资料
 * 
 */
public class WriteData_Activity extends BaseActivity {

	/**
	 * Set in OnActCreate before initView, so every listener created there can use it for dialogs,
	 * toasts, intents and preferences.
	 */
	private Context mContext;

	// 拍照人像
	private ImageView cameraSelfBtn;
	/**
	 * Shows the sample portrait, redrawn in initView with corners of radius 10.
	 */
	private ImageView sampleImg;// 样片
	// 姓名
	private EditText nameEd;
	private RelativeLayout clearName;
	// 工号
	private EditText workNumberEd;
	private RelativeLayout clearWorkNumber;
	// 选择公司
	private TextView companyTv;
	private RelativeLayout clearCompany;

	private LinearLayout CompanyLL;
	private ListView mListView;

	// 身份证号码
	private EditText IdCardEd;
	private RelativeLayout clearIdCard;

	// 提交
	private Button submit;

	/**
	 * SelectPhotoDialog cancels any earlier dialog before building a new one, and each option
	 * cancels it and sets this back to null.
	 */
	private Dialog cancel_dialog;// 选择头像Dialog

	/**
	 * Written by the broadcast receiver. Submitting is refused while it is null or empty, and
	 * postReview builds the uploaded File from it.
	 */
	private String PhotoPath;// 返回塞选后照片的路径

	private Company_Adapter adapter;
	/**
	 * Filled by getCompany; its indexes match the ListView positions that onItem reads.
	 */
	private List<CompanyBean.CompanyData> list;

	/**
	 * After a successful submission, a null or empty value leads to ReviewResults_Activity and any
	 * other value leads to Welcome_Animation.
	 */
	private String IntentType;

	@Override
	public int getLayout() {
		return R.layout.activity_writedata;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TitleName("填写资料");
		mContext = this;
		initView();
	}

	private void initView() {
		IntentType = getIntent().getStringExtra("IntentType");
		cameraSelfBtn = (ImageView) findViewById(R.id.WriteData_cameraSelf);
		sampleImg = (ImageView) findViewById(R.id.WriteData_sample);
		cameraSelfBtn.setOnClickListener(this);

		nameEd = (EditText) findViewById(R.id.WriteData_name);// 姓名

		companyTv = (TextView) findViewById(R.id.WriteData_company);// 公司
		companyTv.setOnClickListener(this);

		workNumberEd = (EditText) findViewById(R.id.WriteData_WorkNumber);// 工号

		IdCardEd = (EditText) findViewById(R.id.WriteData_IdCard);// 身份证

		clearName = (RelativeLayout) findViewById(R.id.WriteData_Btn_clearName);// 清空姓名
		clearName.setOnClickListener(this);
		clearCompany = (RelativeLayout) findViewById(R.id.WriteData_Btn_clearCompany);
		clearCompany.setOnClickListener(this);
		clearWorkNumber = (RelativeLayout) findViewById(R.id.WriteData_Btn_clearWorkNumber);
		clearWorkNumber.setOnClickListener(this);
		clearIdCard = (RelativeLayout) findViewById(R.id.WriteData_Btn_clearIdCard);
		clearIdCard.setOnClickListener(this);
		CompanyLL = (LinearLayout) findViewById(R.id.WriteData_CompanyLL);

		mListView = (ListView) findViewById(R.id.WriteData_listView);
		mListView.setOnItemClickListener(onItem);

		submit = (Button) findViewById(R.id.WriteData_subMit);// 提交
		submit.setOnClickListener(this);

		// Each field hides the other fields' clear buttons when it gains focus.
		EditTextOnFocusChange();

		nameEd.addTextChangedListener(mTextWatcherName);
		workNumberEd.addTextChangedListener(mTextWatcherWorkNumber);
		IdCardEd.addTextChangedListener(mTextWatcherIdCard);

		// Starts disabled; only the validity check in the watchers or in onItem turns it on.
		submit.setEnabled(false);
		submit.setBackgroundResource(R.drawable.gray_long_btn_bg);

		// The cast needs photo_sample to be a bitmap image; any other drawable type throws
		// ClassCastException here.
		Drawable drawable = getResources().getDrawable(R.drawable.photo_sample);
		BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
		Bitmap bitmap = bitmapDrawable.getBitmap();
		BitmapDrawable sampleDrawable = new BitmapDrawable(toRoundCorner(bitmap, 10));
		sampleImg.setBackgroundDrawable(sampleDrawable);

		// Only senders holding Applications.BROADCAST_PERMISSION can deliver cropped photo paths
		// here. onDestroy must unregister this receiver.
		IntentFilter filter = new IntentFilter("com.clip.action");
		registerReceiver(broadcastReceiver, filter, Applications.BROADCAST_PERMISSION, null);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.WriteData_cameraSelf:
			SelectPhotoDialog();
			break;
		case R.id.WriteData_Btn_clearName:
			nameEd.setText("");
			break;
		case R.id.WriteData_company:
			getCompany();
			break;
		// companyTv has no TextWatcher, so clearing it does not rerun the validity check and
		// submit has to be disabled here by hand.
		case R.id.WriteData_Btn_clearCompany:
			companyTv.setText("");
			submit.setEnabled(false);
			submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
			break;
		case R.id.WriteData_Btn_clearWorkNumber:
			workNumberEd.setText("");
			break;
		case R.id.WriteData_Btn_clearIdCard:
			IdCardEd.setText("");
			break;
		case R.id.WriteData_subMit:// 提交审核
			// The photo is checked only at click time and not in the enable check, so the button
			// can be on with no photo yet; the toast covers that case.
			if (!StringUtils.isEmpty(PhotoPath)) {

				postReview(nameEd.getText().toString(), companyTv.getText()
						.toString(), workNumberEd.getText().toString(),
						IdCardEd.getText().toString());
			} else {
				showToast(mContext, "您还没有照片可上传");
			}
			break;
		}
	}

	/**
	 * 图片圆角
	 * 
	 * @param bitmap
	 * @param pixels
	 *            圆角度
	 * @return
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		// The output has the same size as the source and uses ARGB_8888, so its corners can be
		// transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = pixels;

		paint.setAntiAlias(true);
		// Clearing to alpha 0 leaves everything outside the rounded rectangle transparent in the
		// result.
		canvas.drawARGB(0, 0, 0, 0);
		// Only the alpha of this mask colour matters, since SRC_IN keeps source pixels wherever
		// the mask is opaque.
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN draws the source only where the rounded mask was painted. With pixels 10 on a
		// 100x100 image, the four corner arcs of radius 10 stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Losing focus does nothing, so a field's clear button stays visible until another field gains
	 * focus or its text becomes empty.
	 */
	private void EditTextOnFocusChange() {
		nameEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					clearCompany.setVisibility(View.GONE);
					clearWorkNumber.setVisibility(View.GONE);
					clearIdCard.setVisibility(View.GONE);

					if (nameEd.getText().toString().length() > 0) {
						clearName.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		workNumberEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					clearName.setVisibility(View.GONE);
					clearCompany.setVisibility(View.GONE);
					clearIdCard.setVisibility(View.GONE);

					if (workNumberEd.getText().toString().length() > 0) {
						clearWorkNumber.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		IdCardEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					clearName.setVisibility(View.GONE);
					clearCompany.setVisibility(View.GONE);
					clearWorkNumber.setVisibility(View.GONE);

					if (IdCardEd.getText().toString().length() > 0) {
						clearIdCard.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * The three watchers differ only in which clear button they toggle. The submit check is copied
	 * in them and in onItem, so any change to it must be made in all four places.
	 */
	TextWatcher mTextWatcherName = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// temp is set by onTextChanged, which runs before afterTextChanged for the same edit,
			// so it is not null here. Clear-button clicks use setText(""), which also passes
			// through here and hides the button.
			if (temp.length() > 0) {
				clearName.setVisibility(View.VISIBLE);
			} else {
				clearName.setVisibility(View.GONE);
			}
			// For example, name "A", a chosen company, staff number "1" and an ID that passes
			// IDCardValidate give an enabled orange button; if any part fails, the button is gray
			// and disabled.
			if (nameEd.getText().toString().length() > 0
					&& companyTv.getText().toString().length() > 0
					&& workNumberEd.getText().toString().length() > 0
					&& IdCheckUtil.IDCardValidate(IdCardEd.getText().toString())) {
				submit.setEnabled(true);
				submit.setBackgroundResource(R.drawable.orange_btn_long);
			} else {
				submit.setEnabled(false);
				submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
			}
		}
	};
	TextWatcher mTextWatcherWorkNumber = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Same visibility rule as the name watcher, applied to the staff number's clear
			// button.
			if (temp.length() > 0) {
				clearWorkNumber.setVisibility(View.VISIBLE);
			} else {
				clearWorkNumber.setVisibility(View.GONE);
			}
			if (nameEd.getText().toString().length() > 0
					&& companyTv.getText().toString().length() > 0
					&& workNumberEd.getText().toString().length() > 0
					&& IdCheckUtil.IDCardValidate(IdCardEd.getText().toString())) {
				submit.setEnabled(true);
				submit.setBackgroundResource(R.drawable.orange_btn_long);
			} else {
				submit.setEnabled(false);
				submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
			}
		}
	};
	TextWatcher mTextWatcherIdCard = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Typing an invalid ID still shows the clear button; only the submit button depends on
			// IDCardValidate.
			if (temp.length() > 0) {
				clearIdCard.setVisibility(View.VISIBLE);
			} else {
				clearIdCard.setVisibility(View.GONE);
			}
			if (nameEd.getText().toString().length() > 0
					&& companyTv.getText().toString().length() > 0
					&& workNumberEd.getText().toString().length() > 0
					&& IdCheckUtil.IDCardValidate(IdCardEd.getText().toString())) {
				submit.setEnabled(true);
				submit.setBackgroundResource(R.drawable.orange_btn_long);
			} else {
				submit.setEnabled(false);
				submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
			}
		}
	};

	/**
	 * position indexes the list that was passed to the adapter, so list here is the one loaded by
	 * the most recent successful getCompany.
	 */
	AdapterView.OnItemClickListener onItem = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			companyTv.setText(list
					.get(position).getExpressBrandName());
			// Hides the company panel that getCompany showed, then reruns the check, because
			// companyTv has no watcher.
			CompanyLL.setVisibility(View.GONE);

			if (nameEd.getText().toString().length() > 0
					&& companyTv.getText().toString().length() > 0
					&& workNumberEd.getText().toString().length() > 0
					&& IdCheckUtil.IDCardValidate(IdCardEd.getText().toString())) {
				submit.setEnabled(true);
				submit.setBackgroundResource(R.drawable.orange_btn_long);
			} else {
				submit.setEnabled(false);
				submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
			}
		}
	};

	// 获取公司信息
	private void getCompany() {
		// GETs the company list behind a loading dialog. On failure, the error dialog's retry
		// calls this method again with no limit on attempts.
		showLodingDialog(mContext, "正在查询...");
		RequestParams params = new RequestParams();
		HttpUtils http = Applications.getHttpUtis();
		http.send(HttpRequest.HttpMethod.GET, URL_Utils.GERCOMPANY, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception,
							String message) {
						dissMissDialog();
						showNetWorkErrorDialog(mContext, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dissMissDialog();
								getCompany();
							}
						});
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The panel is shown even when the server code is not 200. In that case
						// the list stays empty.
						CompanyLL.setVisibility(View.VISIBLE);
						String json = arg0.result;
						// Reset before parsing, so a non-200 reply shows an empty list rather than
						// the entries from an earlier load.
						list = new ArrayList<CompanyBean.CompanyData>();
						if (GsonUtils.code(json, "errorCode") == 200) {
							CompanyBean bean = GsonUtils.json2bean(json,
									CompanyBean.class);
							list = bean.getData();
						}
						adapter = new Company_Adapter(mContext, list);
						mListView.setAdapter(adapter);
						// The loading dialog closes only after the adapter is attached.
						dissMissDialog();
					}
				});
	}

	// 填写照片及信息
	private void postReview(String name, String company, String staffNumber,
			String nationalId) {
		// Sends a multipart POST with the photo file, the four form values, the courier ID saved
		// under "CourierID" (empty string if absent) and the app UID.
		showLodingDialog(mContext, "正在上传...");
		RequestParams params = new RequestParams();
		// The caller has already checked that PhotoPath is not empty, so a File is always built
		// from a real path string.
		params.addBodyParameter("nationalPicURL", new File(PhotoPath));
		params.addBodyParameter("name", name);
		params.addBodyParameter("company", company);
		params.addBodyParameter("staffNumber", staffNumber);
		params.addBodyParameter("nationalId", nationalId);
		params.addBodyParameter("courierId",
				(String) SharedPreferencesUtils.getParam(mContext, "CourierID",
						""));
		params.addBodyParameter("zmuaID", Applications.getInstance()
				.getAppUid());

		HttpUtils http = Applications.getHttpUtis();
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.POSTREVIEW, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dissMissDialog();
						showNetWorkErrorDialog(mContext, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dissMissDialog();
								// The retry reads the fields again instead of reusing the original
								// arguments, so edits made after the failure are what gets sent.
								postReview(nameEd.getText().toString(),
										companyTv.getText().toString(),
										workNumberEd.getText().toString(),
										IdCardEd.getText().toString());
							}
						});
					}

					@Override
					public void onSuccess(ResponseInfo<String> t) {
						String json = t.result;
						int code = GsonUtils.code(json, "errorCode");
						String messgae = GsonUtils.message(json, "message");
						if (code == 200) {
							// When IntentType is null or empty, the saved "CameraPhotoURL" is
							// cleared and the results screen opens with its pending status. In
							// both branches, other activities are closed through Applications and
							// this one finishes.
							if (StringUtils.isEmpty(IntentType)) {
								SharedPreferencesUtils.setParam(mContext,
										"CameraPhotoURL", "");

								Intent i = new Intent(mContext,
										ReviewResults_Activity.class);
								i.putExtra("ReviewResults", "验证中");
								Applications.getInstance().quitATActivity();
								startActivity(i);
								finish();
							} else {
								Intent i = new Intent(mContext,
										Welcome_Animation.class);
								startActivity(i);
								Applications.getInstance().quitATActivity_JB();
								finish();
							}
						} else {
							// The server's message is shown and the form stays open for
							// correction.
							showToast(mContext, messgae);
						}
						// Runs on every outcome, including after finish() in the success branches.
						dissMissDialog();
					}

				});
	}

	/**
	 * 获取头像
	 */
	private void SelectPhotoDialog() {
		// Cancels a dialog left from an earlier call, such as one closed with the back key, which
		// does not reset the field.
		if (cancel_dialog != null) {
			cancel_dialog.cancel();
			cancel_dialog = null;
		}
		cancel_dialog = new Dialog(mContext, R.style.DIY_Dialog);
		cancel_dialog.setContentView(R.layout.dialog_headimg);

		// 拍照获取
		TextView TakingPicturesBtn = (TextView) cancel_dialog
				.findViewById(R.id.dialog_headimg_TakingPictures);
		TakingPicturesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {// 拍照获取照片
				// 调用系统相机
				CameraUtils.openCameraImage(WriteData_Activity.this);
				cancel_dialog.cancel();
				cancel_dialog = null;
			}
		});
		// 从相册选取
		TextView PhotoAlbumBtn = (TextView) cancel_dialog
				.findViewById(R.id.dialog_headimg_PhotoAlbum);
		PhotoAlbumBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CameraUtils.openLocalImage(WriteData_Activity.this);
				cancel_dialog.cancel();
				cancel_dialog = null;
			}
		});

		// 取消
		TextView cacel = (TextView) cancel_dialog
				.findViewById(R.id.dialog_headimg_cacel);
		cacel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel_dialog.cancel();
				cancel_dialog = null;
			}
		});

		// The back key can dismiss the dialog but touching outside cannot. The stale reference
		// left by the back key is handled by the check at the top of this method.
		cancel_dialog.setCancelable(true);
		cancel_dialog.setCanceledOnTouchOutside(false);
		cancel_dialog.show();
	}

	/**
	 * 将Uri转换为绝对路径
	 */
	public static String UriConversionAbsoluteURL(Context context, Uri uri) {

		String path = null;
		if (uri != null && uri.getScheme() == null) {
			path = uri.getPath();
		} else if (uri != null && "file".equals(uri.getScheme())) {
			path = uri.getPath();
		} else if (uri != null && "content".equals(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					// getColumnIndex returns -1 when the column is not in the result.
					if (index > -1) {
						path = cursor.getString(index);

					}
				}
				// The cursor is closed whether or not a row was read.
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * 返回获取照片
	 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera result's location is taken from CameraUtils.imageUriFromCamera, not from the
		// returned Intent.
		if (requestCode == 5001 && resultCode == RESULT_OK) {// 拍照获取
			final Uri uri = CameraUtils.imageUriFromCamera;
			// If the static Uri is not set yet, one more check runs after 1000 ms. If it is still
			// null, no cropping screen opens.
			if (uri == null) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (CameraUtils.imageUriFromCamera != null) {
							Intent i = new Intent(mContext, Clip_Activity.class);
							i.putExtra("ImagePath",
									UriConversionAbsoluteURL(mContext, CameraUtils.imageUriFromCamera));
							startActivity(i);
						}
					}
				}, 1000);// 等1秒再试
			} else {
				Intent i = new Intent(mContext, Clip_Activity.class);
				i.putExtra("ImagePath",
						UriConversionAbsoluteURL(mContext, uri));
				startActivity(i);
			}
		} else if (requestCode == 5002// 本地获取
				&& data != null) {
			Uri uri = data.getData();
			Intent i = new Intent(mContext, Clip_Activity.class);
			i.putExtra("ImagePath", UriConversionAbsoluteURL(mContext, uri));
			startActivity(i);
		}
	}

	/**
	 * 广播
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Overwritten on every broadcast, so an empty path blocks submission again but keeps
			// the previously shown photo.
			PhotoPath = intent.getExtras().getString("PhotoPath");
			if (!StringUtils.isEmpty(PhotoPath)) {
				// 压缩图片
				Bitmap mBitmap = BitmapUtil
						.getSmallBitmap(PhotoPath, 500, 500);
				BitmapDrawable photoDrawable = new BitmapDrawable(toRoundCorner(mBitmap,
						35));
				cameraSelfBtn.setBackgroundDrawable(photoDrawable);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initView. The saved "CameraPhotoURL" is cleared here as
		// well as after a successful first submission.
		unregisterReceiver(broadcastReceiver);
		SharedPreferencesUtils.setParam(mContext, "CameraPhotoURL", "");
	}

}
