/*
 * Lets the user pick a city from a string-array resource and returns it to the caller as a
 * "cityName" result extra. Each name becomes a CityItem that holds its pinyin and an index letter,
 * and allList is sorted by pinyin once. showList is the filtered view that the adapter, the item
 * click and the letter bar all read by position. Typing rebuilds showList from allList in sorted
 * order. The side letter bar jumps to the first row with the touched letter, while a separate
 * overlay window shows that letter for a moment.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.MainActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.third_party_util.MyLetterAlistView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.apache.commons.lang3.StringUtils;

/**
 * 选择城市：按拼音首字母排列，右侧字母条定位，输入框按名称或拼音过滤
 */
public class City_Activity extends BaseActivity {

	private Context mContext;
	private TextView city; // 当前定位城市
	private EditText mEditText;
	private LinearLayout search_hint;
	private ListView mListView;
	private MyLetterAlistView letterListView;
	private TextView overlay;
	private Handler handler = new Handler();
	private City_Adapter adapter;
	private List<CityItem> allList; // 全部城市
	private List<CityItem> showList; // 当前显示的城市

	@Override
	public int getLayout() {
		return R.layout.activity_city;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		TitleName("选择城市");
		initView();
	}

	private void initView() {
		city = (TextView) findViewById(R.id.City_city);
		// When MainActivity.Loction_City is empty, the label keeps its layout text, and
		// OnViewClick ignores taps on it.
		if (!StringUtils.isEmpty(MainActivity.Loction_City)) {
			city.setText(MainActivity.Loction_City);
		}
		setViewClick(R.id.City_city);
		mEditText = (EditText) findViewById(R.id.City_EditText);
		search_hint = (LinearLayout) findViewById(R.id.City_search_hint);
		setViewClick(R.id.City_search_hint);
		// The hint is hidden only when the box gains focus; losing focus does not bring it back.
		mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					search_hint.setVisibility(View.GONE);
				}
			}
		});
		mEditText.addTextChangedListener(mTextWatcher);

		// Built once. Every filter pass copies from it, so it must keep every name and stay in
		// sorted order.
		allList = new ArrayList<CityItem>();
		for (String name : getResources().getStringArray(R.array.city)) {
			allList.add(new CityItem(name, getPinyin(name)));
		}
		// Sorting by the whole pinyin string also keeps each index letter together, because the
		// letter is the first pinyin character in upper case. For example, "baoding" sorts before
		// "beijing", and both fall under B.
		Collections.sort(allList, new Comparator<CityItem>() {
			@Override
			public int compare(CityItem lhs, CityItem rhs) {
				return lhs.pinyin.compareTo(rhs.pinyin);
			}
		});
		// This is a copy, not the same list: afterTextChanged clears showList, which would
		// otherwise empty allList too.
		showList = new ArrayList<CityItem>(allList);

		mListView = (ListView) findViewById(R.id.City_ListView);
		adapter = new City_Adapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes showList, the filtered list the adapter draws, not allList.
				backCity(showList.get(position).name);
			}
		});

		letterListView = (MyLetterAlistView) findViewById(R.id.City_MyLetterAlistView);
		letterListView.setOnTouchingLetterChangedListener(new MyLetterAlistView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Finds the first row in the current filtered list with the touched letter. If no
				// row has it, nothing happens: no jump and no overlay.
				for (int i = 0; i < showList.size(); i++) {
					if (showList.get(i).letter.equals(s)) {
						mListView.setSelection(i);
						overlay.setText(s);
						overlay.setVisibility(View.VISIBLE);
						// Removing before re-posting restarts the 500 ms timer. The overlay stays
						// up while the finger moves across letters and hides 500 ms after the last
						// change.
						handler.removeCallbacks(overlayThread);
						handler.postDelayed(overlayThread, 500);
						break;
					}
				}
			}
		});
		// The overlay is created here inside OnActCreate, before any touch can reach the letter
		// bar, so the listener above never sees it null.
		initOverlay();
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.City_city: // 选择定位城市
			if (!StringUtils.isEmpty(MainActivity.Loction_City)) {
				backCity(MainActivity.Loction_City);
			}
			break;
		case R.id.City_search_hint:
			search_hint.setVisibility(View.GONE);
			mEditText.requestFocus();
			break;
		}
	}

	/**
	 * 把选中的城市返回给调用界面
	 */
	private void backCity(String cityName) {
		Intent intent = new Intent();
		intent.putExtra("cityName", cityName);
		setResult(RESULT_OK, intent);
		finish();
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The key is trimmed and lower-cased to match the lower-case pinyin by prefix; the
			// city name is matched by substring. For example, "bei" matches "beijing". An empty
			// key matches every name, because contains("") is true, so clearing the box shows
			// every city again.
			String key = s.toString().trim().toLowerCase(Locale.CHINESE);
			// showList is refilled in place and the adapter reads it directly, so the list must be
			// told to redraw afterwards.
			showList.clear();
			for (CityItem item : allList) {
				if (item.name.contains(key) || item.pinyin.startsWith(key)) {
					showList.add(item);
				}
			}
			adapter.notifyDataSetChanged();
		}
	};

	// 字母条触摸时在屏幕中间显示的字母
	private void initOverlay() {
		// Inflated with no parent, because the view goes into its own window rather than the
		// activity layout.
		overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.city_overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// Because the window is neither focusable nor touchable, the overlay does not take key
		// input from the search box and does not block touches on the list and letter bar beneath
		// it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	Runnable overlayThread = new Runnable() {
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	};

	/**
	 * 城市名的全拼（小写，无声调；多音字按词组读音，如重庆、厦门），非汉字原样保留
	 */
	private static String getPinyin(String name) {
		// Lower case with no tone marks and an empty separator, so syllables run together into one
		// word. If the format is rejected, the raw name is used instead, and it then sorts and
		// gets its letter from its own first character.
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		try {
			return PinyinHelper.toHanYuPinyinString(name, format, "", true).toLowerCase(Locale.CHINESE);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
			return name;
		}
	}

	private static class CityItem {
		String name;
		String pinyin;
		String letter; // 拼音首字母，非字母归入"#"

		/**
		 * The letter is the upper-cased first pinyin character if it is A to Z, otherwise "#". For
		 * example, "beijing" gives "B", a name starting with a digit gives "#", and an empty
		 * pinyin gives "#".
		 */
		CityItem(String name, String pinyin) {
			this.name = name;
			this.pinyin = pinyin;
			String first = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase(Locale.CHINESE) : "#";
			this.letter = first.matches("[A-Z]") ? first : "#";
		}
	}

	private class City_Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return showList.size();
		}

		@Override
		public Object getItem(int position) {
			return showList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated only when there is none to reuse, and a
			// reused row brings its holder back through its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city, null);
				holder.catalog = (TextView) convertView.findViewById(R.id.item_city_catalog);
				holder.name = (TextView) convertView.findViewById(R.id.item_city_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CityItem item = showList.get(position);
			// 每个字母的第一个城市上方显示字母
			if (position == 0 || !showList.get(position - 1).letter.equals(item.letter)) {
				holder.catalog.setVisibility(View.VISIBLE);
				holder.catalog.setText(item.letter);
			} else {
				holder.catalog.setVisibility(View.GONE);
			}
			holder.name.setText(item.name);
			return convertView;
		}

		class ViewHolder {
			TextView catalog;
			TextView name;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any pending hide is dropped first. The overlay was added to the WindowManager rather
		// than the activity layout, so it has to be removed from there explicitly.
		handler.removeCallbacks(overlayThread);
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
	}
}
