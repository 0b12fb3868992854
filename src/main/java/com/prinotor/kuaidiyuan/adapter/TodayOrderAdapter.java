/*
 * Fills an AdapterView such as a ListView with one row per PushOrderData entry, or a single
 * placeholder row when the list is empty. getCount reports that extra row, and getView then picks
 * either the no-data text or the order layout, reusing row views through a ViewHolder kept in each
 * view's tag. For an order row it loads the first picture with Universal Image Loader, trims the
 * paid or requested time string, and shows either a cancelled label or the summed price converted
 * by getEditTextPrice. The list is held by reference, not copied.
 */
package com.prinotor.kuaidiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.bean.PushOrderBean.PushOrderData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class TodayOrderAdapter extends BaseAdapter {

	/**
	 * Used only to get a LayoutInflater when a new row has to be inflated.
	 */
	private Context mContext;
	/**
	 * Its size picks between the placeholder row and real rows, in both getCount and getView.
	 */
	private List<PushOrderData> list;

	public TodayOrderAdapter(Context mContext, List<PushOrderData> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// An empty list still yields one row so getView can show the no-data text; e.g. 0 orders
		// gives a count of 1, and 3 orders gives 3.
		return list.size() == 0 ? 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids move when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no row to recycle, so item_todayorder is inflated and
		// its child views are cached in a ViewHolder to skip findViewById on later calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_todayorder, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.itemTodayOrder_image);
			holder.address = (TextView) convertView
					.findViewById(R.id.itemTodayOrder_address);
			holder.orderNumber = (TextView) convertView
					.findViewById(R.id.itemTodayOrder_orderNumber);
			holder.time = (TextView) convertView
					.findViewById(R.id.itemTodayOrder_time);
			holder.price = (TextView) convertView
					.findViewById(R.id.itemTodayOrder_price);
			holder.noData = (TextView) convertView
					.findViewById(R.id.itemTodayOrder_noData);
			holder.item_RL = (RelativeLayout) convertView
					.findViewById(R.id.itemTodayOrder_RL);
			// The else branch reads this tag back, so any recycled view must have been built here
			// for the cast to hold.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both states share one layout, so visibility is set explicitly in each branch.
		if (list.size() == 0) {
			holder.noData.setVisibility(View.VISIBLE);
			holder.item_RL.setVisibility(View.GONE);
		} else {
			// a recycled row may still be in the empty-list state
			holder.noData.setVisibility(View.GONE);
			holder.item_RL.setVisibility(View.VISIBLE);

			// The first picture is loaded only if there is one. A recycled row with no picture
			// drops its old image.
			if (list.get(position).getPicture() != null
					&& list.get(position).getPicture().size() > 0) {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicture().get(0).getImageURL(),
						holder.icon);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(holder.icon);
				holder.icon.setImageDrawable(null);
			}
			PushOrderData pushOrderData = list.get(position);

			// A null or empty paid time blanks the text, which also clears text left in a recycled
			// row.
			if (!StringUtils.isEmpty(pushOrderData.getPaidAt())) {
				// Drops the first 10 and the last 7 characters; e.g. a 20-character string keeps
				// indices 10 to 12, and a string shorter than 17 characters makes substring throw.
				String showTime = pushOrderData.getPaidAt().substring(10,
						pushOrderData.getPaidAt().length() - 7);
				holder.time.setText(showTime);
			} else {
				holder.time.setText("");
			}
			holder.address.setText(list.get(position).getPickupAddress());
			holder.orderNumber.setText(list.get(position).getExpressNumber());

			// Status 255 puts the cancellation text in the price slot and overwrites the time with
			// the requested time, cut the same way as the paid time.
			if (list.get(position).getStatus() == 255) {
				holder.price.setText("用户已取消");
				String showTime = pushOrderData.getRequestedAt().substring(10,
						pushOrderData.getRequestedAt().length() - 7);
				holder.time.setText(showTime);
			} else {
				// Adds price, speed bonus and write bonus, turns the sum into text and scales it;
				// e.g. 1000 + 200 + 50 = 1250 shows as ¥12.5.
				holder.price.setText("\u00A5" + getEditTextPrice(""
						+ (list.get(position).getPrice()
								+ list.get(position).getSpeedBonus() + list
									.get(position).getWriteBonus())));
			}

		}

		return convertView;
	}

	/**
	 * Divides the amount by 100 and keeps one decimal place; e.g. "1250" gives 12.5 and "1234"
	 * gives 12.3. Exactly "0" returns 0 directly, and text that is not a number makes
	 * Float.valueOf throw.
	 */
	private Float getEditTextPrice(String price) {

		Float f = 0f;
		if ("0".equals(price)) {
			f = 0f;
		} else {
			Float folat = Float.valueOf(price) / 100;

			// Locale.US fixes '.' as the decimal separator, so Float.valueOf can parse the
			// formatted text back whatever the device locale.
			DecimalFormat decimalFormat = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US));// 小数保留1位,不足时以0补足.
			String p = decimalFormat.format(folat);// format 返回的是字符串
			f = Float.valueOf(p);
		}

		return f;
	}

	/**
	 * Caches the child views of one inflated row.
	 */
	class ViewHolder {
		private ImageView icon;
		TextView address;
		TextView orderNumber;
		TextView time;
		TextView price;
		TextView noData;
		RelativeLayout item_RL;

	}
}
