/*
 * Shows a single scrolling picker, inflated from picker_todayincome_data, whose labels come either
 * from dates or from distance strings. setValue turns each Date into a month-day label followed by
 * its weekday, while setReceiveOrderScopeValue appends "km" to each string; both replace the list
 * and select the given index. When a scroll ends on a non-empty list, the selected index is
 * recorded and a REFRESH_VIEW message is posted to the handler, which tells the
 * OnSelectingListener. The setters and getters go through the inner picker, so they work only
 * after onFinishInflate has run.
 */
package com.prinotor.kuaidiyuan.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TodayIncomePicker extends LinearLayout {
	
	private ScrollerNumberPicker pickerTodayIncome;
	private Context context;
	
	/**
	 * Index of the last finished selection; -1 means none yet, so the first endSelect always
	 * counts as a change.
	 */
	private int todayIncomeIndex = -1;
	
	private OnSelectingListener onSelectingListener ;
	
	private ArrayList<String> listTodayIncome= new ArrayList<String>();
	
	private static final int REFRESH_VIEW = 1;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if (onSelectingListener != null)
					onSelectingListener.selected(true);
				break;
			default:
				break;
			}
		}
	};

	public TodayIncomePicker(Context context) {
		super(context);
		this.context = context;
	}

	public TodayIncomePicker(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.picker_todayincome_data, this);
		pickerTodayIncome = (ScrollerNumberPicker) findViewById(R.id.picker_todayincome);
		 // Applies any labels already held when inflation finishes, selecting the first one.
		 if(!listTodayIncome.isEmpty()){
			 pickerTodayIncome.setData(listTodayIncome);
			 pickerTodayIncome.setDefault(0);
		 }
		 pickerTodayIncome.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
				
				@Override
				public void selecting(int id, String text) {
	
				}
				
				@Override
				public void endSelect(int id, String text) {
					if(!listTodayIncome.isEmpty()){
						System.out.println("id-->"+id+"text----->"+text);
						if (text.equals("")||text==null)
							return;
						if (todayIncomeIndex != id){
		                    System.out.println("endselect");
							 String selectDay = pickerTodayIncome.getSelectedText();
		                     if (selectDay == null || selectDay.equals(""))
		                         return;

		                     String selectMonth = pickerTodayIncome.getSelectedText();
		                     if (selectMonth == null || selectMonth.equals(""))
		                         return;

		                     // When the reported index exceeds the item count, the picker snaps to
		                     // the last item; with 5 items and id 7 it moves to index 4.
		                     int lastDay  = pickerTodayIncome.getListSize();

		                     if (id > lastDay){
		                    	 pickerTodayIncome.setDefault(lastDay - 1);
		                     }
						}
						// The listener is notified on every finished scroll over a non-empty list,
						// whether or not the index changed.
						todayIncomeIndex = id;
		                Message message = new Message();
		                message.what = REFRESH_VIEW;
		                handler.sendMessage(message);
					}
				}
			});
	}
	
	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
        this.onSelectingListener = onSelectingListener;
    }
	
	public String getTodayIncomeValue(){
		return pickerTodayIncome.getSelectedText();
	}
	
	public String getValue(){
		return pickerTodayIncome.getSelectedText();
	}
	
	public int getPosition(){
		return pickerTodayIncome.getSelected();
	}
	
	public void setValue(List<Date> listTodayIncome,int position){
		this.listTodayIncome = new ArrayList<String>();
		for (int i = 0; i < listTodayIncome.size(); i++) {
			// The weekday is looked up from the yyyy-MM-dd form, then prefixed with the MM月dd日
			// form and a space.
			String whatDay = DateUtil.getWeek(DateUtil.format(listTodayIncome.get(i), "yyyy-MM-dd"));
            whatDay = DateUtil.format(listTodayIncome.get(i), "MM月dd日") + " " + whatDay;
			this.listTodayIncome.add(whatDay);
		}
		pickerTodayIncome.setData(this.listTodayIncome);
		pickerTodayIncome.setDefault(position);
	}
	
	public void setReceiveOrderScopeValue(List<String> listTodayIncome,int position){
		this.listTodayIncome = new ArrayList<String>();
		for (int i = 0; i < listTodayIncome.size(); i++) {
			// A value "3" becomes the label "3km".
			this.listTodayIncome.add(listTodayIncome.get(i).toString()+ "km");
		}
		pickerTodayIncome.setData(this.listTodayIncome);
		pickerTodayIncome.setDefault(position);
	}
	
	

	public interface OnSelectingListener {
        void selected(boolean selected);
    }

}
