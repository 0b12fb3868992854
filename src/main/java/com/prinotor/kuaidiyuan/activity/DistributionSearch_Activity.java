/*
 * A search screen that looks up the courier's local database as text is typed, and merges matching
 * groups and contact entries into one sorted list. The text watcher decides when to search and
 * calls OperationDB. OperationDB clears and rebuilds the shared list field, shows either the list
 * or the hint, and builds a new adapter over the same list. The item click handler reads that list
 * by position to open a contact detail screen or a group detail screen.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.DbException;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.adapter.DistributionSearch_Adapter;
import com.prinotor.kuaidiyuan.bean.DistributionContactPersonBean;
import com.prinotor.kuaidiyuan.bean.DistributionGroupBean;
import com.prinotor.kuaidiyuan.bean.DistributionListBean;
import com.prinotor.kuaidiyuan.util.DateUtil;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DistributionSearch_Activity extends BaseActivity {

	private DistributionSearch_Adapter adapter;
	private TextView hint_tv;
	private ListView mListView;
	/**
	 * Backs both the adapter and the click handler, so its order after sorting is the order rows
	 * are shown and clicked.
	 */
	private List<DistributionListBean> list;// "派件与群组的集合insertDate，isgroup，message"
	private List<DistributionGroupBean> list_Group;
	private List<DistributionContactPersonBean> list_ContactPerson;
	/**
	 * Scratch bean reused by every fill loop; each loop assigns a new instance before adding it to
	 * list.
	 */
	private DistributionListBean mDistributionListBean;
	private EditText SearchEd;
	private Context mContext;
	/**
	 * Reassigned on each search, opening the database named after the stored courier id.
	 */
	private DbUtils mDbUtils;

	@Override
	public int getLayout() {
		return R.layout.activity_distributionsearch;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		initView();
	}

	private void initView() {
		list = new ArrayList<DistributionListBean>();
		list_Group = new ArrayList<DistributionGroupBean>();
		list_ContactPerson = new ArrayList<DistributionContactPersonBean>();

		SearchEd = (EditText) findViewById(R.id.DistributionSearch_EditText);
		SearchEd.addTextChangedListener(mTextWatcher);
		mListView = (ListView) findViewById(R.id.DistributionSearch_ListView);
		mListView.setOnItemClickListener(onItem);
		hint_tv = (TextView) findViewById(R.id.DistributionSearch_hint);
		setViewClick(R.id.DistributionSearch_CancelBtn);
		hint_tv.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.DistributionSearch_CancelBtn:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * The position indexes list directly, which matches the rows because the adapter is built from
	 * that same sorted list. A row with one person opens the contact page; any other count opens
	 * the group chat page.
	 */
	AdapterView.OnItemClickListener onItem = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			DistributionListBean mDistributionList = list.get(position);
			if (list.get(position).getNumber_people() == 1) {

				Intent intent = new Intent(mContext,
						MessageContactPersonInfo_Activity.class);
				intent.putExtra("DistributionListBean", mDistributionList);
				startActivity(intent);

			} else {
				Intent intent = new Intent(mContext,
						MessageGroupChatInfo_Activity.class);
				intent.putExtra("DistributionListBean", mDistributionList);
				startActivity(intent);

			}
		}
	};

	TextWatcher mTextWatcher = new TextWatcher() {

		// Set in onTextChanged, which runs before afterTextChanged, so it holds the current text
		// when afterTextChanged reads it.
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

			String condition = SearchEd.getText().toString();
			// Together with the else branch this searches for any non-empty text: lengths other
			// than 11 go through the first branch, and length 11 through the second. Empty text
			// runs no search, so the last results stay on screen.
			if ((condition.length() > 0 && condition.length() != 11)) {

				OperationDB(SearchEd.getText().toString());
			} else {
				if ((temp.length() > 0) && (temp.length() == 11)) {

					OperationDB(SearchEd.getText().toString());

				}
			}
		}
	};

	private void OperationDB(String Condition) {
		// The database name is the stored CourierID plus "_DB", so a courier id "123" opens
		// "123_DB". An unset id gives just "_DB".
		mDbUtils = DbUtils.create(
				this,
				(String) SharedPreferencesUtils.getParam(mContext, "CourierID",
						"") + "_DB");

		try {
			list.clear();
			// A condition of exactly 11 characters is matched against contact phone numbers; any
			// other length is matched exactly against package and group numbers.
			if (!(Condition.length() == 11)) {

				list_ContactPerson = mDbUtils.findAll(Selector
						.from(DistributionContactPersonBean.class)
						.where("package_No", "=", Condition)
						.and("show_type", "=", "显示")
						.orderBy("insertDate", true));

				// Only groups with more than one person match here, so these rows open the group
				// page when clicked.
				list_Group = mDbUtils.findAll(Selector
						.from(DistributionGroupBean.class)
						.where("group_No", "=", Condition)
						.and("group_showType", "=", "显示")
						.and("group_PeopleNum", ">", 1)
						.orderBy("group_insertDate", true));

			} else {

				if ((Condition.length() == 11)) {

					list_ContactPerson = mDbUtils.findAll(Selector
							.from(DistributionContactPersonBean.class)
							.where("phone", "=", Condition)
							.and("show_type", "=", "显示")
							.orderBy("insertDate", true));

					// In the phone branch, groups are found through the message table that links a
					// package to a group, each shown group once. groupId aliases DistributionGroup.id
					// so it is not confused with the other tables' id columns in the "*" result.
					// Before the first group send those tables don't exist yet: then no group rows.
					list_Group = new ArrayList<DistributionGroupBean>();
					try {
					Cursor cursor = mDbUtils
							.execQuery(new SqlInfo("select DistributionGroup.id as groupId,* from DistributionContactPerson,DistributionGroup,DistributionMessage  "
									+ "where DistributionMessage.message_groupId=DistributionGroup.id"
									+ " and DistributionContactPerson.id=DistributionMessage.message_packageid"
									+ " and DistributionContactPerson.phone=? and DistributionGroup.group_showType=?"
									+ " group by DistributionGroup.id",
									Condition, "显示"));

					int id;
					int group_No;
					int group_PeopleNum;

					String group_message = "";

					Long time;
					String group_serverMessageId;

					String group_insertDate;
					String group_showType;

					// Each joined row becomes a type 2 list entry. Its id comes from the groupId
					// alias, and group_time is read as epoch milliseconds into a Date.
					while (cursor.moveToNext()) {

						id = cursor.getInt(cursor.getColumnIndex("groupId"));
						group_No = cursor.getInt(cursor
								.getColumnIndex("group_No"));
						group_PeopleNum = cursor.getInt(cursor
								.getColumnIndex("group_PeopleNum"));
						group_message = cursor.getString(cursor
								.getColumnIndex("group_message"));
						time = cursor.getLong(cursor
								.getColumnIndex("group_time"));
						group_serverMessageId = cursor.getString(cursor
								.getColumnIndex("group_serverMessageId"));

						group_insertDate = cursor.getString(cursor
								.getColumnIndex("group_insertDate"));
						group_showType = cursor.getString(cursor
								.getColumnIndex("group_showType"));

						mDistributionListBean = new DistributionListBean();

						mDistributionListBean.setGrop_id(id);
						mDistributionListBean.setGrop_no(group_No);
						mDistributionListBean
								.setNumber_people(group_PeopleNum);
						mDistributionListBean.setMessage(group_message);
						mDistributionListBean.setTime(new Date(time));
						mDistributionListBean.setInsertDate(group_insertDate);
						mDistributionListBean
								.setGrop_serverMessageId(group_serverMessageId);
						mDistributionListBean.setShow_type(group_showType);
						mDistributionListBean.setType(2);
						list.add(mDistributionListBean);
					}
					cursor.close();
					} catch (DbException e) {
					}
				}
			}

			// In the phone branch, list_Group is emptied above, so only the cursor rows are groups.
			if (list_Group != null && list_Group.size() != 0) {
				for (int i = 0; i < list_Group.size(); i++) {
					mDistributionListBean = new DistributionListBean();

					mDistributionListBean.setGrop_id(list_Group.get(i).getId());
					mDistributionListBean.setGrop_no(list_Group.get(i)
							.getGroup_No());
					mDistributionListBean.setNumber_people(list_Group.get(i)
							.getGroup_PeopleNum());
					mDistributionListBean.setMessage(list_Group.get(i)
							.getGroup_message());
					mDistributionListBean.setTime(list_Group.get(i)
							.getGroup_time());
					mDistributionListBean.setInsertDate(list_Group.get(i)
							.getGroup_insertDate());
					mDistributionListBean
							.setGrop_serverMessageId(list_Group.get(i)
									.getGroup_serverMessageId());
					mDistributionListBean.setShow_type(list_Group.get(i)
							.getGroup_showType());
					mDistributionListBean.setType(2);
					list.add(mDistributionListBean);
				}
			}

			// Contact entries are type 1 with a fixed person count of 1, which is what sends a
			// click on them to the contact detail page.
			if (list_ContactPerson != null && list_ContactPerson.size() != 0) {
				for (int i = 0; i < list_ContactPerson.size(); i++) {

					mDistributionListBean = new DistributionListBean();

					mDistributionListBean.setPackage_id(list_ContactPerson.get(
							i).getId());
					mDistributionListBean.setPhone(list_ContactPerson.get(i)
							.getPhone());
					mDistributionListBean
							.setTime(list_ContactPerson.get(i).getTime());
					mDistributionListBean
							.setInsertDate(list_ContactPerson.get(i)
									.getInsertDate());
					mDistributionListBean
							.setPackage_no(list_ContactPerson.get(i)
									.getPackage_No());
					mDistributionListBean
							.setPackage_type(list_ContactPerson.get(i)
									.getPackage_type());
					mDistributionListBean
							.setShow_type(list_ContactPerson.get(i)
									.getShow_type());
					mDistributionListBean.setNumber_people(1);
					mDistributionListBean.setType(1);
					list.add(mDistributionListBean);
				}
			}

			// After the sort below, a new adapter replaces the old one, so the ListView shows the
			// fresh order.
			if (null != list && list.size() > 0) {
				hint_tv.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				// Rows with different insertDate are ordered newest date first. Rows with equal
				// insertDate put groups (type 2) before contacts (type 1), then order oldest time
				// first. For example, with the same insertDate, times 100 and 200 sort as 100,
				// 200. getInsertDate and getTime must not be null here.
				Collections.sort(list, new Comparator<DistributionListBean>() {
					public int compare(DistributionListBean lhs,
							DistributionListBean rhs) {
						if (!lhs.getInsertDate().equals(rhs.getInsertDate())) {// 如果两个元素的insertDate不相等则根据日期进行排序
							return DateUtil.getDateCompareNumber(rhs.getInsertDate(), lhs
									.getInsertDate());
						} else {// 如果两个元素的insertDate相等
							if (lhs.getType() != rhs.getType()) {// 如果两个元素的Type不相等则根据Type进行排序
								return (rhs.getType() - lhs.getType());
							} else {// 如果两个元素的Type相等则根据最后一次短信的时间进行排序
								return Long.compare(lhs.getTime().getTime(), rhs
										.getTime().getTime());
							}
						}
					}
				});
				adapter = new DistributionSearch_Adapter(mContext, list);
				mListView.setAdapter(adapter);
			} else {
				hint_tv.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}

		} catch (DbException e) {
			// On a query error the stack trace is printed, and the views and adapter are not
			// updated after list was cleared.
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
