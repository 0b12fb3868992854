/*
 * Lists completed orders, one row each, or a single "no data" row when the list is empty. Rows
 * show a date header when the paid timestamp differs from the previous row, the serial number, the
 * day and time cut from the paidAt text, the first picture, the pickup address, the express number
 * and the total price. The total sums price, speed bonus and write bonus, divides it by 100 and
 * shows it with one decimal.
 */
package com.prinotor.kuaidiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.bean.PushOrderBean;
import com.prinotor.kuaidiyuan.util.DateUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class CompleteF_Adapter extends BaseAdapter {
	private Context mContext;
	private List<PushOrderBean.PushOrderData> list;

	public CompleteF_Adapter(Context mContext, List<PushOrderBean.PushOrderData> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// An empty list still reports one row, so getView can show the no-data view; getView
		// checks the size first and never indexes the empty list.
		return this.list.size() == 0 ? 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
		ViewHolder holder = null;
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(mContext).inflate(R.layout.item_completef, null);
			holder.icon = (ImageView) v.findViewById(R.id.item_completef_image);
			holder.address = (TextView) v.findViewById(R.id.item_completef_address);
			holder.orderNumber = (TextView) v.findViewById(R.id.item_completef_orderNumber);
			holder.time = (TextView) v.findViewById(R.id.item_completef_time);
			holder.price = (TextView) v.findViewById(R.id.item_completef_price);
			holder.noData = (TextView) v.findViewById(R.id.item_completef_noData);
			holder.titleData = (TextView) v.findViewById(R.id.item_completef_titleData);
			holder.No = (TextView) v.findViewById(R.id.item_completef_No);
			holder.data = (TextView) v.findViewById(R.id.item_completef_date);
			holder.item_LL = (LinearLayout) v
					.findViewById(R.id.item_completef_LL);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Both views are reset first because a recycled row may still be in the other state.
		holder.noData.setVisibility(View.GONE);
		holder.item_LL.setVisibility(View.VISIBLE);
		if(list.size() == 0){
			holder.noData.setVisibility(View.VISIBLE);
			holder.item_LL.setVisibility(View.GONE);
		}else{
			// A paidDate of 0 means no header. The comparison uses the whole millisecond value, so
			// only orders with identical timestamps share one header.
			if(list.get(position).getPaidDate() != 0){
				holder.titleData.setVisibility(View.VISIBLE);
				holder.titleData.setText(DateUtil.format(new Date(list.get(position).getPaidDate()), "MM月dd日"));
				if(position != 0){
					if(list.get(position-1).getPaidDate() == list.get(position).getPaidDate()){
						holder.titleData.setVisibility(View.GONE);
					}else{
						holder.titleData.setVisibility(View.VISIBLE);
					}
				}else{
					holder.titleData.setVisibility(View.VISIBLE);
				}
			}else{
				holder.titleData.setVisibility(View.GONE);
			}

			// Appending "" turns the serial number into a String, so setText shows it as text.
			holder.No.setText(list.get(position).getSerialNumber()+"");
			// paidAt is read as "yyyy-MM-dd HH:mm" text: chars 8–9 give the day and 11–15 give
			// HH:mm; an empty paidAt shows neither.
			if (!StringUtils.isEmpty(list.get(position).getPaidAt()))
				holder.data.setText(list.get(position).getPaidAt().substring(8, 10)+"日");

			// Only the first picture is shown; an order with a null or empty picture list takes
			// the else branch.
			if (list.get(position).getPicture() != null
					&& list.get(position).getPicture().size() > 0)
				ImageLoader.getInstance().displayImage(list.get(position).getPicture().get(0).getImageURL(), holder.icon);
			else {
				// a recycled row drops the previous order's image
				ImageLoader.getInstance().cancelDisplayTask(holder.icon);
				holder.icon.setImageDrawable(null);
			}

			PushOrderBean.PushOrderData pushOrderData=list.get(position);
			if (!StringUtils.isEmpty(pushOrderData.getPaidAt())){
				String showTime=pushOrderData.getPaidAt().substring(11, 16);
				holder.time.setText(showTime);
			}
			holder.address.setText(list.get(position).getPickupAddress());
			holder.orderNumber.setText(list.get(position).getExpressNumber());
			// Worked example: price 1200, speed bonus 300 and write bonus 50 sum to 1550, which
			// getEditTextPrice turns into 15.5, so the row shows "¥15.5".
			holder.price.setText("¥"+getEditTextPrice((list.get(position).getPrice() + list.get(position).getSpeedBonus() + list.get(position).getWriteBonus()) + ""));
		}

		return v;
	}

//	对金额进行转化
	private Float getEditTextPrice(String price) {
		Float f;
		if("0".equals(price)){
			f = 0.0f;
		}else{
			Float folat = Float.valueOf(price);
			folat = folat / 100;
			// US symbols keep '.' as the decimal separator, so Float.valueOf can read the
			// formatted text back in any device locale. With the ".0" pattern, 50 formats as ".5",
			// which still parses.
			DecimalFormat decimalFormat = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US));
			String p = decimalFormat.format(folat);
			f = Float.valueOf(p);
		}
		return f;
	}

	class ViewHolder {
		private ImageView icon;
		TextView address;
		TextView orderNumber;
		TextView time;
		TextView price;
		TextView noData;
		TextView titleData;
		TextView No;
		TextView data;
		LinearLayout item_LL;
	}

}
