/*
 * Shows a courier's deliveries one day at a time, with a horizontal strip of dates above a list of
 * that day's rows, and a dial pad for adding phone numbers. getDBTitle builds the date strip from
 * the visible rows in the courier's local database and selects the newest date. OperationDB then
 * merges that date's group rows and single-contact rows into the shared list that backs the
 * adapter. Typed numbers are saved as pending single-contact rows. Deleting selected rows first
 * posts their phone numbers to the server, and only after the server answers with code 200 are the
 * rows marked hidden in the database. Broadcasts to and from the main screen keep the dial pad's
 * visibility in step with the selection mode.
 */
package com.prinotor.kuaidiyuan.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prinotor.kuaidiyuan.Applications;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.MainActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.adapter.DistributingDate_Adapter;
import com.prinotor.kuaidiyuan.adapter.Distribution_Adapter;
import com.prinotor.kuaidiyuan.bean.DistributionContactPersonBean;
import com.prinotor.kuaidiyuan.bean.DistributionGroupBean;
import com.prinotor.kuaidiyuan.bean.DistributionListBean;
import com.prinotor.kuaidiyuan.bean.DistributionMessageBean;
import com.prinotor.kuaidiyuan.bean.DistributionPhoneBean;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.DateUtil;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.HorizontalListView;
import com.prinotor.kuaidiyuan.util.RegexUtil;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * describe:配送页面<br>
 * 
 * @Fields list_Date:屏幕上显示的日期<br>
 *         showDay:屏幕上显示的天数，默认10天<br>
 *         SelectDate:当前选中的日期<br>
 *         DeletDay:删除旧数据用的日期偏移<br>
 *         noDataHint:没有数据展示的布局<br>
 *         isUploadOldData:是否上传过以前旧数据<br>
 */
@SuppressLint("SimpleDateFormat")
public class Distribution_Activity extends BaseActivity
{
    /**
     * Dates shown in the horizontal strip, oldest first. It is rebuilt on each getDBTitle call,
     * and onHItemClick reads it by position to find the date that was tapped.
     */
    private List<String> list_Date;
    private TextView     title;
    private Context      mContext;
    
    /**
     * Day offset used to purge old rows. It becomes -useful_life + 1, so a useful life of 7 gives
     * -6.
     */
    private int          DeletDay;
    /**
     * Largest number of dates the strip may show: the configured useful life, or 10 when no
     * configuration is loaded.
     */
    private int          showDay;
    /**
     * The date currently selected in the strip, in the same "MM月dd日" form as insertDate. onResume
     * treats an empty value as "strip not built yet".
     */
    private String       SelectDate;
    private DistributingDate_Adapter adapter_date;
    
    private RelativeLayout RL_title, Right_RL_title;    // 左侧按钮title
    private TextView       RL_titleTv, Right_titleTv;   // 按钮
    private ImageButton    RigthImgBtn;
    
    private ImageButton     DialPad_delete;                                        // 删除
    private LinearLayout    DialPadLL, OperationLL;
    
    private TextView        noDataHint;                                            // 没有数据展示的布局
    private HorizontalListView mHorizontalListView;
    private ListView        mListView;
    private Distribution_Adapter adapter;
    
    /**
     * One bean instance is reused by dB_insert for every save, and by the delete callback as the
     * carrier of the hidden show_type value.
     */
    private DistributionContactPersonBean        mDistributionContactPersonBean;
    private List<DistributionContactPersonBean> list_ContactPerson;
    private DistributionGroupBean                mDistributionGroupBean;
    private List<DistributionGroupBean>        list_Group;
    private DistributionListBean                 mDistributionListBean;
    /**
     * The merged rows for the selected date. The same list object is handed to
     * Distribution_Adapter, so OperationDB clears and refills it in place instead of replacing it.
     */
    private List<DistributionListBean>             list;
    
    /**
     * Set only from the configuration in initView, and set to true after a successful old-data
     * upload.
     */
    private Boolean isUploadOldData;                // 是否上传过以前旧数据
    /**
     * Database handle named after the courier ID. Several methods recreate it, and dB_insert and
     * the delete callback rely on one of them having run first.
     */
    private DbUtils mDbUtils;
    
    @Override
    public int getLayout()
    {
        return R.layout.activity_distribution;
    }
    
    @Override
    public void OnActCreate(Bundle savedInstanceState)
    {
        // mContext must be set before the receiver is registered and before initView, because
        // initView reads preferences through it.
        hideLeft();
        mContext = this;
        // Only broadcasts sent with Applications.BROADCAST_PERMISSION are delivered. The matching
        // unregisterReceiver call is in onDestroy.
        IntentFilter filter = new IntentFilter("com.distribution_receiver");
        mContext.registerReceiver(broadcastReceiver, filter, Applications.BROADCAST_PERMISSION, null);
        initView();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // On the first resume no date is selected yet, so the whole date strip is built, and that
        // also picks the newest date and loads it. Later resumes only reload the rows for the date
        // already selected, which picks up changes made in the activities this screen opened.
        if (StringUtils.isEmpty(SelectDate))
        {
            getDBTitle(showDay);
        }
        else
        {
            // 刷新加载界面
            OperationDB(SelectDate);
        }
    }
    
    /**
     * 初始化控件
     */
    private void initView()
    {
        if (MainActivity.mConfigurationInfoBean != null)
        {
            isUploadOldData = MainActivity.mConfigurationInfoBean.getData().getIsUploadOldData();
            DeletDay = MainActivity.mConfigurationInfoBean.getData().getUseful_life();
            showDay = MainActivity.mConfigurationInfoBean.getData().getUseful_life();
            
            // The useful life is turned into a negative day offset. A useful life of 7 gives -6,
            // so rows timed before the date six days from today are purged.
            DeletDay = -DeletDay+1;
            // 清除旧数据
            deletePastData(DateUtil.getBeforeAndAfterDate(DateUtil.getToday(), DeletDay));
            
            // The old-table upload runs on each creation while the configuration still reports
            // that no upload has happened.
            if (!isUploadOldData)
            {
                // 如果没上传过旧数据则整理并上传已配置的旧数据改版前的Db中的旧数据
                OperationOldData();
            }
        }
        else
        {
            // 没有获取到则默认显示10天
            showDay = 10;
        }
        
        title = (TextView) findViewById(R.id.Distribution_titleTV);
        noDataHint = (TextView) findViewById(R.id.Distribution_noDataHint);
        DialPadLL = (LinearLayout) findViewById(R.id.Distribution_DialPadLL);
        OperationLL = (LinearLayout) findViewById(R.id.Distribution_OperationLL);
        RL_title = (RelativeLayout) findViewById(R.id.Distribution_leftBtn_RL_title);
        Right_RL_title = (RelativeLayout) findViewById(R.id.Distribution_rightBtn_RL_title);
        RL_titleTv = (TextView) findViewById(R.id.Distribution_leftBtn_Tv_title);
        Right_titleTv = (TextView) findViewById(R.id.Distribution_rightBtn_Tv_title);
        mHorizontalListView = (HorizontalListView) findViewById(R.id.Distribution_HorizontalListView);
        mHorizontalListView.setOnItemClickListener(onHItemClick);
        mListView = (ListView) findViewById(R.id.Distribution_listview);
        RigthImgBtn = (ImageButton) findViewById(R.id.Distribution_rightBtn_title);
        RL_title.setOnClickListener(this);
        Right_RL_title.setOnClickListener(this);
        RigthImgBtn.setOnClickListener(this);
        // 拨号键盘
        setViewClick(R.id.Distribution_searchLL);
        setViewClick(R.id.Distribution_DialPad_0);
        setViewClick(R.id.Distribution_DialPad_1);
        setViewClick(R.id.Distribution_DialPad_2);
        setViewClick(R.id.Distribution_DialPad_3);
        setViewClick(R.id.Distribution_DialPad_4);
        setViewClick(R.id.Distribution_DialPad_5);
        setViewClick(R.id.Distribution_DialPad_6);
        setViewClick(R.id.Distribution_DialPad_7);
        setViewClick(R.id.Distribution_DialPad_8);
        setViewClick(R.id.Distribution_DialPad_9);
        setViewClick(R.id.Distribution_DialPad_star);
        setViewClick(R.id.Distribution_DialPad_wellNumber);
        setViewClick(R.id.Distribution_DialPad_delete);
        setViewClick(R.id.Distribution_DialPad_dial);
        setViewClick(R.id.Distribution_DialPad_add);
        // 下拉悬浮按钮
        setViewClick(R.id.Distribution_Btn_deletSignIn);
        setViewClick(R.id.Distribution_Btn_deletPhone);
        
        DialPad_delete = (ImageButton) findViewById(R.id.Distribution_DialPad_delete);
        DialPad_delete.setOnLongClickListener(OnLongClick);
        
        /* 初始化用于操作数据库内正序查询的数据 */
        mDistributionContactPersonBean = new DistributionContactPersonBean();
        list_ContactPerson = new ArrayList<DistributionContactPersonBean>();
        mDistributionGroupBean = new DistributionGroupBean();
        list_Group = new ArrayList<DistributionGroupBean>();
        /* 合并 */
        mDistributionListBean = new DistributionListBean();
        list = new ArrayList<DistributionListBean>();
        
        // 显示listview的点击
        mListView.setOnItemClickListener(onItemClick);
    }
    
    /**
     * 页面上的按钮事件
     */
    @Override
    public void OnViewClick(View v)
    {
        switch (v.getId())
        {
            // 操作
            case R.id.Distribution_leftBtn_RL_title:
                // The left button's label is the selection-mode state. It moves from "操作" to "全选",
                // then toggles between "全选" and "取消全选". The whole branch does nothing until an
                // adapter exists.
                String RL_titleName = RL_titleTv.getText().toString();
                if (adapter != null)
                {
                    if ("操作".equals(RL_titleName))
                    {
                        // 点击操作
                        Distribution_Adapter.isSelect = true;
                        adapter.notifyDataSetChanged();
                        DialPadLL.setVisibility(View.GONE);
                        RL_titleTv.setText("全选");
                        RigthImgBtn.setVisibility(View.GONE);
                        OperationLL.setVisibility(View.VISIBLE);
						//子标题
						Intent i = new Intent("com.main.receiver");
		    			i.putExtra("Message_type", "拨号键盘");
		    			i.putExtra("isDistributionBtnChecked", false);
		    			mContext.sendBroadcast(i);  
                    }
                    else if ("全选".equals(RL_titleName))
                    {
                        // 点击全选
                        if(list.size() != 0)
                        {
                            RL_titleTv.setText("取消全选");
                            for (int i = 0; i < list.size(); i++)
                            {
                                list.get(i).setIsSelected(true);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    else if ("取消全选".equals(RL_titleName))
                    {
                        // 点击取消全选
                        RL_titleTv.setText("全选");
                        for (int i = 0; i < list.size(); i++)
                        {
                            list.get(i).setIsSelected(false);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    
                    Right_titleTv.setText("取消");
                    Right_RL_title.setVisibility(View.VISIBLE);
                }
                break;
            
            case R.id.Distribution_rightBtn_RL_title:
                // 点击取消
                if ("取消".equals(Right_titleTv.getText().toString()))
                {
                    RigthImgBtn.setVisibility(View.VISIBLE);
                    RL_titleTv.setText("操作");
                    Right_RL_title.setVisibility(View.INVISIBLE);
                    Distribution_Adapter.isSelect = false;
                    // 清空勾选
                    for (int i = 0; i < list.size(); i++)
                    {
                        list.get(i).setIsSelected(false);
                    }
                    adapter.notifyDataSetChanged();
                    
                    OperationLL.setVisibility(View.GONE);
                    DialPadLL.setVisibility(View.VISIBLE);
					//子标题
					Intent i = new Intent("com.main.receiver");
	    			i.putExtra("Message_type", "拨号键盘");
	    			i.putExtra("isDistributionBtnChecked", true);
	    			mContext.sendBroadcast(i);  
                }
                break;
            
            case R.id.Distribution_rightBtn_title:
                // Opens the send-message screen for the date currently selected.
                Intent sendIntent = new Intent(mContext, SendMessage_Activity.class);
                sendIntent.putExtra("SelectDate", SelectDate);
                startActivity(sendIntent);
                break;
            
            case R.id.Distribution_searchLL:
                Intent i = new Intent(mContext, DistributionSearch_Activity.class);
                startActivity(i);
                break;
            
            case R.id.Distribution_DialPad_1:
                input("1");
                break;
            
            case R.id.Distribution_DialPad_2:
                input("2");
                break;
            
            case R.id.Distribution_DialPad_3:
                input("3");
                break;
            
            case R.id.Distribution_DialPad_4:
                input("4");
                break;
            
            case R.id.Distribution_DialPad_5:
                input("5");
                break;
            
            case R.id.Distribution_DialPad_6:
                input("6");
                break;
            
            case R.id.Distribution_DialPad_7:
                input("7");
                break;
            
            case R.id.Distribution_DialPad_8:
                input("8");
                break;
            
            case R.id.Distribution_DialPad_9:
                input("9");
                break;
            
            case R.id.Distribution_DialPad_star:
                input("*");
                break;
            
            case R.id.Distribution_DialPad_wellNumber:
                input("#");
                break;
            
            case R.id.Distribution_DialPad_0:
                input("0");
                break;
            
            case R.id.Distribution_DialPad_delete:
                delete();
                break;
            
            case R.id.Distribution_DialPad_dial:
                // 拨打电话
                String phone = title.getText().toString();
                if (StringUtil.checkMobile(phone))
                {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phone));
                    mContext.startActivity(intent);
                    // 存入数据库
                    dB_insert(phone);
                }
                else
                {
                    showToast(mContext, "您输入的号码好像不正确");
                }
                
                break;
            
            case R.id.Distribution_DialPad_add:
                // Saves the typed number without calling, then puts back the "配送" placeholder.
                String phoneToAdd = title.getText().toString();
                if (StringUtil.checkMobile(phoneToAdd))
                {
                    dB_insert(phoneToAdd);
                    title.setText("配送");
                }
                else
                {
                    showToast(mContext, "请输入正确的手机号");
                }
                break;
            
            case R.id.Distribution_Btn_deletSignIn:
                // 删除已签收
                dB_delet("删除勾选中已签收", true);
                break;
            
            case R.id.Distribution_Btn_deletPhone:
                // 删除勾选中的包含问题件
                dB_delet("删除勾选", false);
                break;
        
            default:
                break;
        }
        
    }
    
    
    /** 输入 */
    private void input(String str)
    {
        // Builds the number in the title one key at a time. A title that contains Chinese
        // characters is the placeholder, so it is cleared before the first digit is appended.
        String phone = title.getText().toString();
        if (RegexUtil.isChineseChar(phone))
        {
            title.setText("");
            phone = "";
        }
        // Up to 11 characters are accepted. A 12th key is ignored unless it is "1", as handled
        // below.
        if (phone.length() < 11)
        {
            title.setText(phone + str);
        }
        else if (phone.length() == 11 && "1".equals(str))
        {
            // Pressing "1" on a full, valid 11-digit number saves that number and starts the next
            // number with the digit "1". Any other key, or an invalid number, leaves the title
            // unchanged.
            if (StringUtil.checkMobile(phone))
            {
                dB_insert(phone);
                phone = "";
                title.setText("");
                title.setText(phone + str);
            }
            
        }
    }
    
    /** 删除 */
    private void delete()
    {
        // Backspace on the display. The placeholder is never edited.
        String phone = title.getText().toString();
        if (!RegexUtil.isChineseChar(phone))
        {
            if (phone.length() > 0)
            {
                // Removing the only character restores the "配送" placeholder instead of leaving the
                // title empty.
                if (phone.length() == 1)
                {
                    title.setText("配送");
                }
                else
                {
                    title.setText(phone.substring(0, phone.length() - 1));
                }
            }
        }
    }
    
    /** 长按删除按钮清空 */
    View.OnLongClickListener OnLongClick = new View.OnLongClickListener()
    {
        @Override
        public boolean onLongClick(View uv)
        {
            // A long press clears the whole number back to the placeholder. Returning true stops
            // the normal click from also deleting a character.
            title.setText("配送");
            return true;
        }
    };
    
    /**
     * 生成上面的日期title
     * 
     * @param timeCount
     *            默认生成的天数 默认是10天
     */
    private void getDBTitle(int timeCount)
    {
        // Opens the database named after the courier ID. The preference falls back to "" when it
        // is not set.
        mDbUtils = DbUtils.create(this,( String ) SharedPreferencesUtils.getParam(mContext, "CourierID", "") + "_DB");
        List<String> list_date = new ArrayList<String>();
        list_Date = new ArrayList<String>();
        try
        {
			/*查询普通联系人表的日期*/
			Cursor cursor = mDbUtils.execQuery("select distinct  insertDate from DistributionContactPerson where show_type='显示' order by time asc");
            // Gathers the distinct insert dates of visible single-contact rows. Group dates are
            // added next, so the same date can appear twice.
            while (cursor.moveToNext())
            {
                String date = cursor.getString(cursor.getColumnIndex("insertDate"));
                list_date.add(date);
            }
            /*查询群组表的日期*/
            Cursor cursor2 = mDbUtils.execQuery("select distinct  group_insertDate from DistributionGroup where group_showType='显示' order by group_time asc");
            while (cursor2.moveToNext())
            {
                String date = cursor2.getString(cursor2.getColumnIndex("group_insertDate"));
                list_date.add(date);
            }

            /*在最后追加时间*/
            list_date.add(DateUtil.getTimeString("MM月dd日"));
            
            // Today's date was appended above, so it is always a candidate even when both tables
            // are empty.
            cursor.close();
            cursor2.close();
        }
        catch (DbException e)
        {
            // If either query fails, the strip falls back to today's date alone, together with any
            // dates already read.
            list_date.add(DateUtil.getTimeString("MM月dd日"));
            e.printStackTrace();
        }
        /*排序list*/
        Collections.sort(list_date, new ListComparator());
        /*去掉相同日期的*/
        for (int i = 0; i < list_date.size()-1; i++)
        {
            // Sorting has already placed equal dates next to each other. This loop removes every
            // later copy of the date at position i. For example, [03月01日, 03月02日, 03月02日] becomes
            // [03月01日, 03月02日].
            for (int j = list_date.size() - 1; j > i; j--)
            {
                if (list_date.get(j).equals(list_date.get(i)))
                {
                    list_date.remove(j);
                }
            }
        }
        
        /*显示时间只取出指定个
         * 如果当前需要显示的天数不足则全部显示*/
        int count = timeCount;
        // The number of dates kept is capped at timeCount. With 15 distinct dates and timeCount
        // 10, only the newest 10, at indexes 5 to 14, are checked.
        if (list_date.size() < timeCount)
        {
            count = list_date.size();
        }
        /*获取比较用的起始日期*/
        String timeCount_dayAgo = DateUtil.getAfterMonth(- timeCount);
        /*判断list日期是否在范围内*/
        String timeContent;
        // The loop walks from size - count to the end of the list, so only the tail of the sorted
        // list is considered.
        for (int i = list_date.size() - count; i < list_date.size(); i++)
        {
            timeContent = list_date.get(i);
            // The newest count dates are checked; a date that fails the range check is skipped,
            // and the later ones (today is always last) are still added.
            if(DateUtil.DateCompare(timeContent, timeCount_dayAgo))
            {
                list_Date.add(timeContent);
            }else
                continue;
        }

        // A new date adapter is created on every call, so the strip always reflects the current
        // rows.
        adapter_date = new DistributingDate_Adapter(mContext, list_Date);
        // The last date (today) is selected by default.
        adapter_date.SelectPosition(list_Date.size() - 1); // 默认选中最后一个日期
        mHorizontalListView.setAdapter(adapter_date);
        // 二次获取adapter 的下标
        ListAdapter listAdapter = mHorizontalListView.getAdapter();
        
        if (listAdapter != null)
        {
            // One item is measured so setSelection can scroll by a whole item width and bring the
            // last date into view.
            View listItem = listAdapter.getView(0, null, mHorizontalListView);
            listItem.measure(0, 0);
            mHorizontalListView.setSelection(list_Date.size() - 1, listItem.getMeasuredWidth());
            // SelectDate is reset to the newest date, and that date's rows are loaded straight
            // away.
            SelectDate = list_Date.get(list_Date.size() - 1);
            
            OperationDB(SelectDate);
        }
    }
    
    /**
     * 操作当前选择日期显示的数据库数据 Date:当前选中的时间
     */
    private void OperationDB(String Date)
    {
        /* 根据日期显示日期下得数据 */
        mDbUtils = DbUtils.create(this, (String) SharedPreferencesUtils.getParam(mContext, "CourierID", "") + "_DB");
        // The queries keep only rows whose show type is "显示". Rows hidden by a delete stay in the
        // tables but never reach the list.
        try
        {
            // The list is cleared before the queries. If a query throws, the adapter's list stays
            // empty until the next reload.
            list.clear();
            list_ContactPerson = mDbUtils.findAll(Selector.from(DistributionContactPersonBean.class)
                    .where(WhereBuilder.b("insertDate", "=", Date).and("show_type", "=", "显示")).orderBy("package_No"));

			/*获取当前日期的群组聊天*/
			list_Group = mDbUtils.findAll(Selector.from(DistributionGroupBean.class)
                    .where(WhereBuilder.b("group_insertDate", "=", Date).and("group_showType", "=", "显示")).and("group_PeopleNum", ">", 1).orderBy("group_No"));
            
            /* 将查询出的数据封装集合中 */
            /*添加群信息*/
            if (list_Group != null && list_Group.size() != 0)
            {
                // Group rows come first. Only groups with more than one member are queried, and
                // each is tagged type 2 and keeps its real member count.
                for (int i = 0; i < list_Group.size(); i++)
                {
                    mDistributionListBean = new DistributionListBean();
                    mDistributionListBean.setGrop_id(list_Group.get(i).getId());
                    mDistributionListBean.setGrop_no(list_Group.get(i).getGroup_No());
                    mDistributionListBean.setNumber_people(list_Group.get(i).getGroup_PeopleNum());
                    mDistributionListBean.setMessage(list_Group.get(i).getGroup_message());
                    mDistributionListBean.setTime(list_Group.get(i).getGroup_time());
                    mDistributionListBean.setInsertDate(list_Group.get(i).getGroup_insertDate());
                    mDistributionListBean.setGrop_serverMessageId(list_Group.get(i).getGroup_serverMessageId());
                    mDistributionListBean.setShow_type(list_Group.get(i).getGroup_showType());
                    mDistributionListBean.setType(2);
                    
                    list.add(mDistributionListBean);
                }
            }

            /*添加普通联系人*/
            if (list_ContactPerson != null && list_ContactPerson.size() != 0)
            {
                // Single-contact rows follow, ordered by package number, and are tagged type 1.
                for (int i = 0; i < list_ContactPerson.size(); i++)
                {
                    mDistributionListBean = new DistributionListBean();
                    mDistributionListBean.setPackage_id(list_ContactPerson.get(i).getId());
                    mDistributionListBean.setPhone(list_ContactPerson.get(i).getPhone());
                    mDistributionListBean.setTime(list_ContactPerson.get(i).getTime());
                    mDistributionListBean.setInsertDate(list_ContactPerson.get(i).getInsertDate());
                    mDistributionListBean.setPackage_no(list_ContactPerson.get(i).getPackage_No());
                    mDistributionListBean.setPackage_type(list_ContactPerson.get(i).getPackage_type());
                    mDistributionListBean.setShow_type(list_ContactPerson.get(i).getShow_type());
                    // A member count of 1 is how onItemClick and the delete callback tell a
                    // contact row from a group row.
                    mDistributionListBean.setNumber_people(1);
                    mDistributionListBean.setType(1);
                    list.add(mDistributionListBean);
                }
            }
            
            if (list != null && list.size() > 0)
            {
                RL_title.setVisibility(View.VISIBLE);
                // Right_RL_title is visible only in selection mode. The send button is shown again
                // only outside that mode.
                if (Right_RL_title.getVisibility() == View.INVISIBLE)
                {
                    // 判断是否在全选状态下
                    RigthImgBtn.setVisibility(View.VISIBLE);
                }
                noDataHint.setVisibility(View.GONE);
                /* 显示数据 */
                if (adapter == null)
                {
                    // The adapter is created once and then only told about changes, so it keeps
                    // holding this same list.
                    adapter = new Distribution_Adapter(mContext, list);
                    mListView.setAdapter(adapter);
                }
                else
                {
                    adapter.notifyData(list);
                }
            }
            else
            {
                // With no rows, the operation and send buttons are hidden and the empty hint is
                // shown. An existing adapter is still notified so that it draws nothing.
                RigthImgBtn.setVisibility(View.GONE);
                RL_title.setVisibility(View.INVISIBLE);
                noDataHint.setVisibility(View.VISIBLE);
                if (adapter != null) adapter.notifyData(list);
            }
            
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 存入方法普通包裹数据库
     */
    private void dB_insert(String phone)
    {
        try
        {
            // mDbUtils must already exist here. It is set by initView's purge or by the first
            // getDBTitle/OperationDB call.
            if (list_ContactPerson == null)
            {
                list_ContactPerson = new ArrayList<DistributionContactPersonBean>();
            }
            // Reads every contact row timed after the value DateUtil.getToday() returns, sorted by
            // package number, so the last row holds the highest number in that set.
            list_ContactPerson = mDbUtils.findAll(Selector.from(DistributionContactPersonBean.class).where(WhereBuilder.b("time", ">", DateUtil.getToday())).orderBy("package_No"));
            if (list_ContactPerson != null && list_ContactPerson.size() > 0)
            {
                // 对包裹单号计算
                int packageNo = list_ContactPerson.get(list_ContactPerson.size() - 1).getPackage_No();
                // The next package number is the highest number plus one. Existing numbers 1, 2
                // and 5 give 6, and an empty result starts again at 1.
                mDistributionContactPersonBean.setPackage_No(packageNo + 1);
            }
            else
            {
                mDistributionContactPersonBean.setPackage_No(1);
            }
            // A new number always starts as a visible, pending ("待签收") row dated today.
            mDistributionContactPersonBean.setPackage_type("待签收");
            mDistributionContactPersonBean.setPhone(phone);
            mDistributionContactPersonBean.setShow_type("显示");
            mDistributionContactPersonBean.setTime(new Date());
            mDistributionContactPersonBean.setInsertDate(DateUtil.getTimeString("MM月dd日"));
            mDbUtils.save(mDistributionContactPersonBean);
            
            // The list for the selected date is reloaded first. getDBTitle then rebuilds the
            // strip, which also moves the selection to the newest date and reloads again.
            OperationDB(SelectDate);
            getDBTitle(showDay);
            // 滑动到底部
            mListView.setSelection(mListView.getBottom());
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 删除勾选中数据 type:点击按钮的文字 isSkip:true跳过未签收提示
     */
    private void dB_delet(String type, Boolean isSkip)
    {
        /* 判断是否有需要删除的问题件 有则提示没有则继续执行 */
        Boolean isDelete = false;
        // A plain delete of selected rows first checks whether any selected row is still pending
        // ("待签收") or a problem item ("问题件").
        if ("删除勾选".equals(type) && !isSkip)
        {
            for (int b = 0; b < list.size(); b++)
            {
                String packageType = list.get(b).getPackage_type();
                if (("待签收".equals(packageType) || "问题件".equals(packageType)))
                {
                    if(list.get(b).getIsSelected())
                    {
                        isDelete = true;
                    }
                }
            }
        }
        
        // When such a row is selected, the loop stops at the first pending or problem row in the
        // list and shows the confirmation dialog instead of deleting. Confirming calls back here
        // with isSkip set to true.
        if ("删除勾选".equals(type) && !isSkip && isDelete)
        {
            for (int b = list.size() - 1; b >= 0; b--)
            {
                String packageType = list.get(b).getPackage_type();
                if ("待签收".equals(packageType) || "问题件".equals(packageType))
                {
                    showUnreceiptedDialog();
                    return;
                }
            }
        }
        // The server request is sent even when no phone qualifies, for example when only group
        // rows are selected. In that case the phone parameter is an empty string.
        String selectPhone = "";
        for (int b = 0; b < list.size(); b++)
        {
            // Only selected rows whose phone is longer than 10 characters go to the server, joined
            // as "a;b;"; for "删除勾选中已签收" only the signed ones. Group rows have no phone, so they are not sent.
            if (list.get(b).getIsSelected() && list.get(b).getPhone() != null && list.get(b).getPhone().length() > 10
                    && (!"删除勾选中已签收".equals(type) || "已签收".equals(list.get(b).getPackage_type())))
            {
                selectPhone = selectPhone + list.get(b).getPhone() + ";";
            }
        }
        // Local rows are hidden only inside the request's success callback, never here.
        deleteServerMessage(selectPhone, type);
    }
    
    /** 展示未签收提示 */
    private void showUnreceiptedDialog()
    {
        // The first listener confirms and repeats the delete with the check skipped. The second
        // listener only closes the dialog.
        showSystemDialog(mContext, "提示", "您所删除的包裹中含有“未签收”状态包裹确认删除吗？", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dissMissDialog();
                dB_delet("删除勾选", true);
                
            }
        }, new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                dissMissDialog();
            }
        });
    }
    
    /**
     * 列表项点击事件
     */
    AdapterView.OnItemClickListener onItemClick  = new AdapterView.OnItemClickListener()
    {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
        	
        	// The tapped row is passed to the detail screen as an extra. Which screen opens
        	// depends only on its member count.
        	DistributionListBean mDistributionList = list.get(position);
            if (list.get(position).getNumber_people() == 1)
            {
                // 单人用户界面
                Intent intent = new Intent(mContext, MessageContactPersonInfo_Activity.class);
                intent.putExtra("DistributionListBean", mDistributionList);
                startActivity(intent);
                
            }
            else
            // 群聊界面
            {
                Intent intent = new Intent(mContext, MessageGroupChatInfo_Activity.class);
                intent.putExtra("DistributionListBean", mDistributionList);
                startActivity(intent);
            }
        }
    };
    
    /**
     * 日期选择的点击事件，或者叫标题点击事件
     */
    AdapterView.OnItemClickListener onHItemClick = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
        {
            // 在此处根据选中的日期加载当天的数据
            SelectDate = list_Date.get(position);
            adapter_date.SelectPosition(position);
            // 取消全选
            if("取消全选".equals(RL_titleTv.getText().toString()))
            {
                // The rows shown for the new date are not selected in bulk, so a pending "取消全选"
                // label goes back to "全选".
                RL_titleTv.setText("全选");
            }
            // 刷新当前界面
            OperationDB(SelectDate);
        }
    };
    
    /**
     * 实现对时间的比较排序
     */
    private class ListComparator implements Comparator<String>
    {
        @Override
        public int compare(String arg0, String arg1)
        {
            // Sorting relies entirely on DateUtil's comparison of two date strings.
            return DateUtil.getDateCompareNumber(arg0, arg1);
        }
    }
    
    /** 删除历史配送 */
    private void deletePastData(Date mDate)
    {
        try
        {
            // Rows timed before mDate are removed outright from the contact, group and message
            // tables. This is unlike the user delete, which only hides rows.
            mDbUtils = DbUtils.create(this,( String ) SharedPreferencesUtils.getParam(mContext, "CourierID", "") + "_DB");
            mDbUtils.delete(DistributionContactPersonBean.class, WhereBuilder.b("time", "<", mDate));
            mDbUtils.delete(DistributionGroupBean.class, WhereBuilder.b("group_time", "<", mDate));
            mDbUtils.delete(DistributionMessageBean.class, WhereBuilder.b("message_time", "<", mDate));
            
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
    }
    
    /** 获取老版配送数据并保存为Json上传 */
    
    private void OperationOldData()
    {
        try
        {
            // Copies every row of the old phone table into new beans. Each copy's id is its index,
            // and each carries the current courier ID.
            List<DistributionPhoneBean> list_oldData = new ArrayList<DistributionPhoneBean>();
            List<DistributionPhoneBean> list_upload = new ArrayList<DistributionPhoneBean>();
            String courierID = (String) SharedPreferencesUtils.getParam(mContext, "CourierID", "");
            mDbUtils = DbUtils.create(this,( String ) SharedPreferencesUtils.getParam(mContext, "CourierID", "") + "_DB");
            list_oldData = mDbUtils.findAll(Selector.from(DistributionPhoneBean.class));
            
            if (list_oldData != null && list_oldData.size() != 0)
            {
                for (int i = 0; i < list_oldData.size(); i++)
                {
                    DistributionPhoneBean bean = new DistributionPhoneBean();
                    bean.setId(i);
                    bean.setPhone(list_oldData.get(i).getPhone());
                    bean.setTime(list_oldData.get(i).getTime());
                    bean.setCourierId(courierID);
                    list_upload.add(bean);
                }
            }
            // The JSON is uploaded even when the old table is empty, in which case it is the empty
            // array "[]".
            String list_upload_json = JSON.toJSONString(list_upload);
            postOldData(list_upload_json);
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
    }
    
    /** 上传老版数据 */
    private void postOldData(String list_upload_json)
    {
        // Posts the courier ID, the app UID and the JSON array as form fields.
        HttpUtils http = Applications.getHttpUtis();
        RequestParams params = new RequestParams();
        params.addBodyParameter("courierId", (String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
        params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
        params.addBodyParameter("data", list_upload_json);
        
        http.send(HttpRequest.HttpMethod.POST, URL_Utils.POST_OLDDBDATA, params, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> info)
            {
                String json = info.result;
                int code = GsonUtils.code(json, "errorCode");
                
                // Only errorCode 200 counts as success, and success only sets the in-memory flag.
                // Failures are ignored, so another upload is attempted on the next creation while
                // the configuration still reports no upload.
                if (code == 200)
                {
                    isUploadOldData = true;
                    
                }
            }
            
            @Override
            public void onFailure(HttpException arg0, String arg1)
            {
                
            }
        });
    }
    
    /**
     * 删除方法 phone:手机号码 type:删除类型
     */
    private void deleteServerMessage(String phone, final String type)
    {
        // The loading dialog is dismissed on every outcome, in onSuccess after either branch and
        // in onFailure.
        showLodingDialog(mContext, "正在删除...");
        HttpUtils http = Applications.getHttpUtis();
        RequestParams params = new RequestParams();
        params.addBodyParameter("courierId", (String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
        params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
        // phone holds the "a;b;" list built by dB_delet.
        params.addBodyParameter("phone", phone);

        http.send(HttpRequest.HttpMethod.POST, URL_Utils.DELETESERVERMESSAGE, params, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> info)
            {
                String json = info.result;
                int code = GsonUtils.code(json, "errorCode");
                String message = GsonUtils.message(json, "message");
                
                if (code == 200)
                {
                    // Walks the rows backwards and acts only on the selected ones. Rows are marked
                    // hidden ("隐藏") in the database, not deleted, so the "显示" filter in
                    // OperationDB drops them.
                    for (int i = list.size() - 1; i >= 0; i--)
                    {
                        Boolean b = list.get(i).getIsSelected();
                        if (b)
                        {
                            try
                            {
                                // A plain delete hides both contacts and groups. The contact is
                                // matched by package id and insert date, the group by group id and
                                // group insert date.
                                if ("删除勾选".equals(type))
                                {
                                    if (list.get(i).getNumber_people() == 1)
                                    {
                                        mDistributionContactPersonBean.setShow_type("隐藏");
                                        // Only the show_type column is written, taken from the
                                        // shared bean, so the bean's other fields do not matter
                                        // here.
                                        mDbUtils.update(mDistributionContactPersonBean, WhereBuilder.b("id", "=", list.get(i).getPackage_id()).and("insertDate", "=", list.get(i).getInsertDate()), "show_type");
                                    }
                                    else
                                    // 群聊
                                    {
                                        mDistributionGroupBean.setGroup_showType("隐藏");
                                        mDbUtils.update(mDistributionGroupBean, WhereBuilder.b("id", "=", list.get(i).getGrop_id()).and("group_insertDate", "=", list.get(i).getInsertDate()), "group_showType");
                                    }
                                }
                                else if ("删除勾选中已签收".equals(type))
                                {
                                    // 只处理单人包裹
                                    if (list.get(i).getNumber_people() == 1)
                                    {
                                        mDistributionContactPersonBean.setShow_type("隐藏");
                                        // For the signed-only delete, the extra package_type
                                        // condition makes the update a no-op for any selected row
                                        // not yet signed ("已签收"). Group rows are skipped entirely.
                                        mDbUtils.update(mDistributionContactPersonBean, WhereBuilder.b("id", "=", list.get(i).getPackage_id()).and("insertDate", "=", list.get(i).getInsertDate()).and("package_type", "=", "已签收"), "show_type");
                                    }
                                    
                                }
                                
                            }
                            catch (DbException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    
                    /* 删除完毕以后刷新当前选择的日期 */
                    OperationDB(SelectDate);
                    // When nothing visible is left for the date, the screen leaves selection mode
                    // and tells the main screen to show the dial pad again. It then rebuilds the
                    // strip, because the emptied date may no longer qualify.
                    if(list.size() == 0)
                    {
                        // 当全删完，进入首次配送页面
                        RL_titleTv.setText("操作");
                        Distribution_Adapter.isSelect = false;
                        Right_RL_title.setVisibility(View.INVISIBLE);
                        RigthImgBtn.setVisibility(View.GONE);
                        RL_title.setVisibility(View.INVISIBLE);
                        noDataHint.setVisibility(View.VISIBLE);
                        
                        OperationLL.setVisibility(View.GONE);
                        DialPadLL.setVisibility(View.VISIBLE);
        				Intent i = new Intent("com.main.receiver");
        				i.putExtra("Message_type", "拨号键盘");
        				i.putExtra("isDistributionBtnChecked", true);
        				mContext.sendBroadcast(i);  
        				
        				getDBTitle(showDay);
                    }
                    
                    // The reloaded rows are not shown as all selected, so a "取消全选" label goes back
                    // to "全选".
                    if("取消全选".equals(RL_titleTv.getText().toString()))
                    {
                        RL_titleTv.setText("全选");
                    }
                }
                else
                {
                    // 删除失败提示消息
                    showToast(mContext, message);
                }
                dissMissDialog();
            }
            
            @Override
            public void onFailure(HttpException arg0, String arg1)
            {
                // A network failure changes nothing locally, so the selection stays and the user
                // can retry.
                dissMissDialog();
                showToast(mContext, "小主，您的网络连接异常,检查后重试");
            }
        });
        
    }

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

        // Pairs with the registerReceiver call in OnActCreate.
        unregisterReceiver(broadcastReceiver);
    }

    BroadcastReceiver	broadcastReceiver	= new BroadcastReceiver()
											{

												@Override
												public void onReceive(Context context, Intent intent)
												{
	
				    								// Broadcasts of the "拨号键盘" type only show or hide
				    								// the dial pad. A missing isDistributionBtnChecked
				    								// extra counts as false and hides it.
				    								if("拨号键盘".equals(intent.getExtras().getString("Message_type")))
			    									{
				    		                        Boolean isDistributionBtnChecked = intent.getBooleanExtra("isDistributionBtnChecked", false);
				    		                        if(isDistributionBtnChecked)
				    		                        {
				    			                        DialPadLL.setVisibility(View.VISIBLE);
				    		                        }
				    		                        else
				    		                        {
				    		                        	DialPadLL.setVisibility(View.GONE);
				    		                        }
			    		                        }
				    								else if("电话刷新".equals(intent.getExtras().getString("Message_type")))
				    								{
				    									Boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
				    									if(isRefresh)
				    									{
				    										// A phone refresh rebuilds the whole date strip,
				    										// which also moves the selection back to the newest
				    										// date.
				    										getDBTitle(showDay);
				    									}
				    								}
	
												}
											};
}
