/*
 * Shows the delivery contacts for one date, lets the user tick them, and returns the ticked ones
 * for messaging. If the caller passes a non-empty "LastSelect" list it is shown as is; otherwise
 * the contacts are loaded from the courier's local database. The title button toggles between
 * select-all and cancel-all by reading its own label, and the confirm button joins the selected
 * phones and package numbers into strings. more_list is shared by the loader, the toggle, the
 * confirm step and the adapter, so all edits are seen in the list directly.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.adapter.SelectMessageRecipients_Adapter;
import com.prinotor.kuaidiyuan.bean.DistributionContactPersonBean;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择短信接收人界面
 */
public class SelectMessageRecipients_Activity extends BaseActivity {
	private Context mContext;
	
	private RelativeLayout RL_title;
	private TextView RL_titleTv;
	private ListView mListView;
	
	private SelectMessageRecipients_Adapter adapter;
	
	/**
	 * Holds the shown contacts; selection lives in each bean's isSelected flag, so the adapter and
	 * the click handlers work on the same objects.
	 */
	private List<DistributionContactPersonBean> more_list;
	
	private DbUtils db;
	/**
	 * Date from the "SelectDate" extra, used only as the insertDate filter when loading from the
	 * database.
	 */
	private String SelectDate;
	
	/**
	 * 初始化布局
	 */
	@Override
	public int getLayout() {
		return R.layout.activity_selectmessagerecipients;
	}
	
	/**
	 * 初始化View
	 */
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		//标题
		RL_title=(RelativeLayout)findViewById(R.id.SelectMessageRecipients_leftBtn_RL_title);
		// This label's text is the toggle state: "全选" means the next click selects, "取消全选" means
		// it clears.
		RL_titleTv=(TextView)findViewById(R.id.SelectMessageRecipients_leftBtn_Tv_title);
		//列表
		mListView=(ListView)findViewById(R.id.SelectMessageRecipients_listview);
		
		//返回按钮
		setViewClick(R.id.SelectMessageRecipients_RL_title);
		//全选或取消按钮
		RL_title.setOnClickListener(this);
		//确定按钮
		setViewClick(R.id.SelectMessageRecipients_Btn_sendMessage);
		
		//初始化数据集合
		more_list=new ArrayList<DistributionContactPersonBean>();
		
		//获取Intent传值
		Intent i=getIntent();
		SelectDate=i.getStringExtra("SelectDate");
		more_list=(List<DistributionContactPersonBean>)i.getSerializableExtra("LastSelect");
		
		// A non-empty list from the caller keeps its earlier selection flags; the database is
		// queried only when it is empty.
		if(more_list.size()!=0){
			adapter=new SelectMessageRecipients_Adapter(mContext, more_list,false);
			mListView.setAdapter(adapter);
		}else{
			OperationDB();
		}
	}

	/**
	 * View点击事件
	 */
	@Override
	public void OnViewClick(View v) {
		switch(v.getId()){
			case R.id.SelectMessageRecipients_RL_title:
				finish();
			break;
			
			case R.id.SelectMessageRecipients_leftBtn_RL_title:
				String RL_titleName=RL_titleTv.getText().toString();
				// With no adapter there are no rows, so the toggle does nothing and its label
				// stays unchanged.
				if(adapter!=null){
					if("全选".equals(RL_titleName)){
						if(more_list.size()!=0){
							RL_titleTv.setText("取消全选");
							for(int i=0;i<more_list.size();i++){
								// Only contacts whose phone string is exactly 11 characters long
								// are ticked; others keep their current flag, while cancel-all
								// clears every flag.
								if(more_list.get(i).getPhone().length()==11){
									more_list.get(i).setIsSelected(true);
								}
							}
							adapter.notifyDataSetChanged();
						}
					}else if("取消全选".equals(RL_titleName)){
						RL_titleTv.setText("全选");
						for(int i=0;i<more_list.size();i++){
							more_list.get(i).setIsSelected(false);
						}
						adapter.notifyDataSetChanged();
					}
				}
			break;
			
			case R.id.SelectMessageRecipients_Btn_sendMessage:
				String SendMessage_phones="";
				String SnedPackageNum="";
				int number=0;
				for(int i=0;i<more_list.size();i++){
					Boolean b=more_list.get(i).getIsSelected();
					if(b){
						number++;
						// Each selected item adds its value plus ";", so two selected contacts
						// give number 2 and strings ending in a trailing ";".
						SendMessage_phones=SendMessage_phones+more_list.get(i).getPhone()+";";
						SnedPackageNum=SnedPackageNum+more_list.get(i).getPackage_No()+";";
					}
				}
				
				Intent intent=new Intent();
				intent.putExtra("Number", number);
				intent.putExtra("SendMessagePhones", SendMessage_phones);
				intent.putExtra("SnedPackageNum", SnedPackageNum);
				// The whole list goes back, unselected items included, each carrying its selection
				// flag.
				intent.putExtra("List_Phone", (Serializable)more_list);
				setResult(RESULT_OK, intent);
				finish();
			break;
		}
	}
	
	/**
	 * 检索本地分发联系人数据
	 */
    private void OperationDB(){
		// The database name is the stored CourierID with "_DB" appended, so each courier id has
		// its own database file.
		db = DbUtils.create(this,(String)SharedPreferencesUtils.getParam(mContext, "CourierID","")+"_DB");
		try {
			// Loads only rows whose insertDate equals SelectDate and whose show_type is "显示",
			// ordered by package_No.
			more_list = db.findAll(Selector.from(DistributionContactPersonBean.class).where(WhereBuilder.b("insertDate", "=", SelectDate).and("show_type", "=", "显示")).orderBy("package_No"));
			
			if(more_list==null||more_list.size()==0){
				// With nothing to show, the select-all button is hidden, so adapter stays null and
				// that button's branch does nothing; the confirm button returns an empty list.
				more_list=new ArrayList<DistributionContactPersonBean>();
				RL_title.setVisibility(View.INVISIBLE);
			}else if(more_list.size()!=0){
				adapter=new SelectMessageRecipients_Adapter(mContext, more_list,false);
				mListView.setAdapter(adapter);
			}
		} catch (DbException e) {
			// On a database error the list set in initView is kept and no adapter is bound.
			e.printStackTrace();
		}
	}
}
