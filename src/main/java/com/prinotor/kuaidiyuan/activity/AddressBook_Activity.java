/*
 * Lists the phone's contacts sorted by pinyin so the user can pick people to recommend, shows the
 * reward for the picks, and sends them to a server. initView reads the reward per contact from the
 * intent, starts a background contacts read that swaps in a sorted list on the UI thread, and asks
 * the server for people already recommended (list_presentee). Each contact bean's isSelect flag
 * holds the selection and is shared by the item click, the select-all checkbox and submit. Submit
 * joins the picked names and 11-digit numbers with ";", fetches a message template, shows it in a
 * confirm dialog, and only on confirm posts the numbers and names.
 */
package com.prinotor.kuaidiyuan.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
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
import com.prinotor.kuaidiyuan.adapter.AddressBook_Adapter;
import com.prinotor.kuaidiyuan.bean.AddressBookBean;
import com.prinotor.kuaidiyuan.bean.AddressBookBean3;
import com.prinotor.kuaidiyuan.bean.PresenteeBean;
import com.prinotor.kuaidiyuan.third_party_util.MyLetterAlistView;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.PinyinComparator_AddressBook;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：通讯录
 */
@SuppressLint("DefaultLocale")
public class AddressBook_Activity extends BaseActivity {

	/**
	 * Large letter shown in its own window while the index bar is touched; overlayThread hides it
	 * 500 ms after the last touch.
	 */
	private TextView overlay;
	private OverlayThread overlayThread;
	private PinyinComparator_AddressBook pinyinComparator;
	private MyLetterAlistView letterListView;
	/**
	 * Replaced as a whole once the contacts are read; until then it is the empty list built in
	 * initView.
	 */
	private List<AddressBookBean> mAllContactsList;
	private CheckBox mCheckBox;
	private ListView mListView;
	private TextView num_tv;
	private TextView price_tv;
	private AddressBook_Adapter adapter;
	private Handler handler;
	private Context mContext;
	/**
	 * Built on submit and read only when the confirm dialog is accepted, so it holds the picks as
	 * they were at submit time.
	 */
	private String selectPhone;
	/**
	 * Reward per selected contact, taken from the intent extra, or 0 if the extra is absent.
	 */
	private Long RecommenderReward;
	private String select_Name;
	/**
	 * Contacts the server reports as already recommended; stays empty unless getPresentee gets
	 * code 200.
	 */
	private List<PresenteeBean.PresenteeData> list_presentee;
	/**
	 * Message 1 carries a text to toast before the screen closes; the contacts thread posts it
	 * here so finish runs on the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String message = (String) msg.obj;
				showToast(mContext, message);
				finish();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Reward for the current picks, RecommenderReward times the count: 5 per contact and 3 picks
	 * gives 15.
	 */
	private Long totalPrice;

	@Override
	public int getLayout() {
		return R.layout.activity_addressbook;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		TitleName("通讯录");
		initView();
	}

	private void initView() {
		RecommenderReward = getIntent().getLongExtra("RecommenderReward", 0);
		handler = new Handler();
		overlayThread = new OverlayThread();
		mListView = (ListView) findViewById(R.id.AddressBook_ListView);
		letterListView = (MyLetterAlistView) findViewById(R.id.AddressBook_MyLetterAlistView);
		mCheckBox = (CheckBox) findViewById(R.id.AddressBook_checkbox);
		mCheckBox.setOnCheckedChangeListener(onCheck);
		num_tv = (TextView) findViewById(R.id.AddressBook_num);
		price_tv = (TextView) findViewById(R.id.AddressBook_price);
		setViewClick(R.id.AddressBook_subMit);
		pinyinComparator = new PinyinComparator_AddressBook();
		mAllContactsList = new ArrayList<AddressBookBean>();
		list_presentee = new ArrayList<PresenteeBean.PresenteeData>();
		Collections.sort(mAllContactsList, pinyinComparator);
		adapter = new AddressBook_Adapter(mContext, mAllContactsList, list_presentee);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(onItemCilck);
		// Runs on its own thread, so the list is filled later; getPresentee below may answer
		// before or after it.
		loadContacts();
		initOverlay();
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		getPresentee();
	}

	AdapterView.OnItemClickListener onItemCilck = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			int num;
			// With a presentee list, a contact whose number was already sent can't be toggled;
			// without one, every contact can.
			if (list_presentee != null && list_presentee.size() > 0) {
				Boolean isExist = false;
				for (int i = 0; i < list_presentee.size(); i++) {
					// A contact's number is compared by its last 11 digits with spaces removed, as
					// the send cuts it, so a number with a country prefix matches too.
					if (StringUtils.right(mAllContactsList.get(position).number.trim().replaceAll(" +", ""), 11)
							.equals(list_presentee.get(i).getBeRecommenderPhone())) {
						isExist = true;
					}
				}
				if (!isExist) {
					// The count is read back from num_tv, so that TextView is the counter's only
					// store and must hold integer text.
					num = Integer.parseInt(num_tv.getText().toString());
					if (mAllContactsList.get(position).isSelect) {
						mAllContactsList.get(position).isSelect = false;
						// Deselecting never takes the count below 0.
						if (num != 0) {
							num = num - 1;
						}
					} else {
						mAllContactsList.get(position).isSelect = true;
						num = num + 1;
					}
					// Recomputed on each toggle: reward 5 with num going from 1 to 2 shows 10.
					totalPrice = RecommenderReward * num;
					num_tv.setText(num + "");
					price_tv.setText("可获" + String.valueOf(totalPrice) + "元奖励");
					adapter.notifyDataSetChanged();
				} else {
					showToast(mContext, "这个号码已被发送过，请选择其他联系人");
				}
			} else {
				num = Integer.parseInt(num_tv.getText().toString());
				if (mAllContactsList.get(position).isSelect) {
					mAllContactsList.get(position).isSelect = false;
					if (num != 0) {
						num = num - 1;
					}
				} else {
					mAllContactsList.get(position).isSelect = true;
					num = num + 1;
				}
				totalPrice = RecommenderReward * num;
				num_tv.setText(num + "");
				price_tv.setText("可获" + String.valueOf(totalPrice) + "元奖励");
				adapter.notifyDataSetChanged();
			}

		}
	};

	/**
	 * Matches runs of CJK ideographs from U+4E00 to U+9FA5; parseSortKey splits on it to keep only
	 * the Latin parts of a sort key.
	 */
	String chReg = "[\\u4E00-\\u9FA5]+";

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.AddressBook_subMit:
			// Cleared first so each submit lists only the current picks.
			select_Name = "";
			selectPhone = "";
			for (int i = 0; i < mAllContactsList.size(); i++) {
				if (mAllContactsList.get(i).isSelect) {
					select_Name = select_Name + mAllContactsList.get(i).name + ";";
					String phone = mAllContactsList.get(i).number.trim();
					phone = phone.replaceAll(" +", "");
					// Keeps the last 11 characters: "+86 138 1234 5678" loses its spaces to become
					// 14 characters and is cut to "13812345678".
					if (phone.length() > 11) {
						phone = phone.substring(phone.length() - 11);
					}
					selectPhone = selectPhone + phone + ";";
				}
			}
			// With no picks, a toast is shown; otherwise only the names go to the template
			// request, and the numbers wait for the dialog.
			if (!StringUtils.isEmpty(selectPhone)) {
				getMessageTemplate(select_Name);
			} else {
				AddressBook_Activity.this.showToast(mContext, "您好像忘了点什么");
			}
			break;
		default:
			break;
		}
	}

	CompoundButton.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean b) {
			// Checking selects every contact, then clears any whose trimmed, space-free last 11
			// digits match a presentee phone.
			if (b) {
				if (mAllContactsList.size() != 0) {
					if (list_presentee != null && list_presentee.size() > 0) {
						for (int i = 0; i < mAllContactsList.size(); i++) {
							mAllContactsList.get(i).isSelect = true;
							for (int a = 0; a < list_presentee.size(); a++) {
								if (StringUtils.right(mAllContactsList.get(i).number.trim().replaceAll(
										" +", ""), 11).equals(
										list_presentee.get(a).getBeRecommenderPhone())) {
									mAllContactsList.get(i).isSelect = false;
								}
							}
						}
					} else {
						for (int i = 0; i < mAllContactsList.size(); i++) {
							mAllContactsList.get(i).isSelect = true;
						}
					}
					adapter.notifyDataSetChanged();

					// The count is rebuilt from the flags rather than num_tv, so it excludes the
					// contacts skipped above.
					int num = 0;
					for (int c = 0; c < mAllContactsList.size(); c++) {
						if (mAllContactsList.get(c).isSelect) {
							num = num + 1;
						}
					}
					num_tv.setText(num + "");
					totalPrice = RecommenderReward * num;
					price_tv.setText("可获" + String.valueOf(totalPrice) + "元奖励");
				}
			} else {
				// Unchecking clears every flag and resets the count and reward text to zero.
				if (mAllContactsList.size() != 0) {
					for (int i = 0; i < mAllContactsList.size(); i++) {
						mAllContactsList.get(i).isSelect = false;
					}
					adapter.notifyDataSetChanged();
					num_tv.setText("0");
					price_tv.setText("可获0元奖励");
				}
			}

		}
	};

	// 设置右侧的小字母
	private void initOverlay() {

		// Inflated without a parent because it is added straight to the window manager.
		overlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.city_overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// Not focusable and not touchable, so touches pass through to the list beneath it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	// 获取ListView中显示的联系人，进行排序并显示
	private void loadContacts() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ContentResolver resolver = AddressBook_Activity.this
							.getApplicationContext().getContentResolver();
					// Reads one row per phone number with its display name and sort_key, ordered
					// by sort_key under the device's collation.
					Cursor phoneCursor = resolver
							.query(Phone.CONTENT_URI,
									new String[] {
											Phone.DISPLAY_NAME,
											Phone.NUMBER,
											"sort_key" },
									null, null, "sort_key COLLATE LOCALIZED ASC");
					// A null cursor or one with no rows sends message 1, which toasts and closes
					// the screen.
					if (phoneCursor != null && phoneCursor.getCount() != 0) {
						final int PHONES_NUMBER_INDEX = phoneCursor.getColumnIndex(Phone.NUMBER);
						final int PHONES_DISPLAY_NAME_INDEX = phoneCursor.getColumnIndex(Phone.DISPLAY_NAME);
						final int SORT_KEY_INDEX = phoneCursor.getColumnIndex("sort_key");
						// The rows are collected in a new list of this thread; it replaces the field
						// on the UI thread, so the adapter only sees it full, after updateListView runs.
						final List<AddressBookBean> contacts = new ArrayList<AddressBookBean>();
						if (phoneCursor.getCount() > 0) {
							String phoneNumber;
							while (phoneCursor.moveToNext()) {
								phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
								// Rows with no number are skipped, so the list holds only dialable
								// entries.
								if (TextUtils.isEmpty(phoneNumber))
									continue;
								String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
								String sortKey = phoneCursor.getString(SORT_KEY_INDEX);
								AddressBookBean sortModel = new AddressBookBean(contactName, phoneNumber, sortKey);
								// The letter comes from the sort_key, and from the display name
								// only when the sort_key is null or blank.
								String sortLetters = getSortLetterBySortKey(sortKey);
								if (sortLetters == null) {
									sortLetters = getSortLetter(contactName);
								}
								sortModel.sortLetters = sortLetters;
								sortModel.sortToken = parseSortKey(sortKey);
								contacts.add(sortModel);
							}
						}
						phoneCursor.close();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Sorted with the pinyin comparator, and passed with the current
								// list_presentee so the adapter has both whichever request
								// finished first.
								mAllContactsList = contacts;
								Collections.sort(mAllContactsList, pinyinComparator);
								adapter.updateListView(mAllContactsList, list_presentee);
							}
						});
					} else {
						if (phoneCursor != null) {
							phoneCursor.close();
						}
						Message msg = mHandler.obtainMessage(1, "未获得读取联系人权限 或 您本地没有联系人");
						mHandler.sendMessage(msg);
					}

				} catch (Exception e) {
					// Any failure while reading contacts, such as a denied permission, is logged and
					// the same message closes the screen.
					Log.e("xbc", e.getLocalizedMessage());
					mHandler.sendMessage(mHandler.obtainMessage(1, "未获得读取联系人权限 或 您本地没有联系人"));
				}
			}
		}).start();
	}

	private class LetterListViewListener implements MyLetterAlistView.OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s) {
			// The adapter maps the letter to the first row in its section; -1 means no such row
			// and the touch is ignored.
			int position = adapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				mListView.setSelection(position);
				overlay.setText(mAllContactsList.get(position).sortLetters);
				overlay.setVisibility(View.VISIBLE);
				// Removing the pending hide before posting it again restarts the 500 ms timer, so
				// the letter stays up while the finger moves.
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 500);
			}
		}
	}

	/**
	 * Posted to the main-thread handler rather than run as a thread, so it may touch the view.
	 */
	private class OverlayThread implements Runnable {

		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	/**
	 * 获得sortKey的首字母
	 * 
	 * @param sortKey
	 */
	private String getSortLetterBySortKey(String sortKey) {
		// Null here tells the caller to fall back to the name.
		if (sortKey == null || "".equals(sortKey.trim())) {
			return null;
		}
		String letter = "#";
		final String reg = "[a-zA-Z]+";
		// Example: key "Zhang San" keeps its ASCII letters, drops the space and becomes
		// "ZhangSan", so the letter is "Z".
		sortKey = getFirstSpell(sortKey);
		// Empty if getFirstSpell leaves nothing, for example a key made only of symbols.
		String firstSpell = StringUtils.left(sortKey.trim(), 1).toUpperCase(Locale.CHINESE);
		if (firstSpell.matches(reg)) {
			letter = firstSpell.toUpperCase(Locale.CHINESE);
		}
		return letter;
	}

	/**
	 * Uses a single A–Z test, so a name starting with a digit, such as "123", gets "#".
	 */
	private String getSortLetter(String name) {
		String letter = "#";
		if (name == null) {
			return letter;
		}
		name = getFirstSpell(name);
		// An empty name, or one whose spell is empty after symbols are stripped, gives an empty
		// first spell and so "#".
		String firstSpell = StringUtils.left(name, 1).toUpperCase(Locale.CHINESE);
		if (firstSpell.matches("[A-Z]")) {
			letter = firstSpell.toUpperCase(Locale.CHINESE);
		}
		return letter;
	}

	/**
	 * Characters above 128 are replaced by the first letter of their first pinyin reading, in
	 * lower case without tone, and dropped if pinyin4j gives no reading; ASCII is kept as is.
	 * Removing non-word characters then strips spaces and symbols: "李 Lei!" becomes "lLei". Both
	 * callers pass a non-null string.
	 */
	public static String getFirstSpell(String chinese) {
		StringBuffer pybf = new StringBuffer();
		char[] arr = chinese.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (char curchar : arr) {
			if (curchar > 128) {
				try {
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(
							curchar, defaultFormat);
					if (temp != null && temp.length > 0) {
						pybf.append(temp[0].charAt(0));
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pybf.append(curchar);
			}
		}
		return pybf.toString().replaceAll("\\W", "").trim();
	}

	/**
	 * 解析sortkey,封装简拼，全拼
	 */
	public AddressBookBean3 parseSortKey(String sortKey) {
		// Spaces are removed and the key is split on runs of ideographs, leaving only the Latin
		// pieces.
		AddressBookBean3 token = new AddressBookBean3();
		if (sortKey != null && sortKey.length() > 0) {
			String[] enStrs = sortKey.replace(" ", "").split(chReg);
			for (String str : enStrs) {
				if (str.length() > 0) {
					// Each piece adds its first letter to the short spell and all of itself to the
					// full spell: "ZHANG张SAN三" gives "ZS" and "ZHANGSAN".
					token.simpleSpell += str.charAt(0);
					token.wholeSpell += str;
				}
			}
		}
		return token;
	}

	/**
	 * 分享短信内容
	 */
	private void showShareMessage(final String context) {
		// The template text is only shown here; the send happens only if the user confirms.
		showSystemDialog(mContext, "确认分享短信内容", context,
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						sendMessage(selectPhone, select_Name);
						dissMissDialog();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dissMissDialog();
					}
				});
	}

	/**
	 * 通过网络获取当前用户被推荐人列表
	 */
	private void getPresentee() {
		// Posts the courier id from preferences and the app uid; a network failure closes the
		// screen, since picks can't be checked without this list.
		showLodingDialog(mContext);
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("courierId", (String) SharedPreferencesUtils
				.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());

		http.send(HttpRequest.HttpMethod.POST, URL_Utils.RECOMMENDPEOPLE, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dissMissDialog();
						showToast(mContext, "哎呦！小主，网络异常");
						finish();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						int code = GsonUtils.code(json, "errorCode");
						String message = GsonUtils.message(json, "message");
						if (code == 200) {
							PresenteeBean bean = GsonUtils.json2bean(json, PresenteeBean.class);
							// Replacing the list and refreshing the adapter marks the already-sent
							// contacts; any other code keeps list_presentee as it was and shows
							// the server message.
							list_presentee = bean.getData();
							adapter.updateListView(mAllContactsList,
									list_presentee);
							adapter.notifyDataSetChanged();
						} else {
							showToast(mContext, message);
						}
						dissMissDialog();
					}
				});

	}

	/**
	 * 获取推荐的短信模板
	 */
	private void getMessageTemplate(final String recipients) {
		// The recipients sent here are the picked names joined by ";", each followed by ";".
		showLodingDialog(mContext);
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("courierId", (String) SharedPreferencesUtils
				.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		params.addBodyParameter("recipients", recipients);

		http.send(HttpRequest.HttpMethod.POST, URL_Utils.RECOMMEND_MESSAGETEMPLATE, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dissMissDialog();
						showToast(mContext, "哎呦！小主，网络异常");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						int code = GsonUtils.code(json, "errorCode");
						String message = GsonUtils.message(json, "message");
						dissMissDialog();
						// On code 200 the text in data.context becomes the dialog body; a parse
						// failure is only logged and no dialog appears.
						if (code == 200) {
							try {
								JSONObject jsonObject = new JSONObject(json);
								JSONObject data = jsonObject.optJSONObject("data");
								String context  = data.optString("context");
								showShareMessage(context);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							showToast(mContext, message);
						}
					}
				});

	}

	/**
	 * 上传被推荐人
	 */
	private void sendMessage(String beRecommenderPhones, String beRecommenderNames) {
		// Phones and names are both ";"-joined lists built in the same loop, so their entries line
		// up by position.
		showLodingDialog(mContext, "正在发送...");
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("courierId", (String) SharedPreferencesUtils
				.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		params.addBodyParameter("beRecommenderPhones", beRecommenderPhones);
		params.addBodyParameter("beRecommenderNames", beRecommenderNames);
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.SENDRECOMMEND_MESSAGE, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dissMissDialog();
						showToast(mContext, "哎呦！小主，网络异常");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						int code = GsonUtils.code(json, "errorCode");
						String message = GsonUtils.message(json, "message");
						// Only code 200 closes the screen; otherwise the server message is shown
						// and the picks stay for another try.
						if (code == 200) {
							showToast(mContext, "发送成功");
							finish();
						} else {
							showToast(mContext, message);
						}
						dissMissDialog();
					}
				});

	}

}
