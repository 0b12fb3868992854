/*
 * Fills a horizontal strip with one ImageView per picture URL, loading each through the Universal
 * Image Loader singleton into a recycled row. Each thumbnail gets a click listener that starts
 * ImageViewer_Activity with that picture's large URL. A null list counts as zero items, so the
 * strip stays empty instead of failing.
 */
package com.prinotor.kuaidiyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.activity.ImageViewer_Activity;
import com.prinotor.kuaidiyuan.bean.OrderInfoBean;

import java.util.List;

/**
 * The order's pictures in a strip; tapping one opens it large in ImageViewer_Activity. The list
 * may be null (an order without pictures), which shows nothing.
 */
public class OrderInfoImg_Adapter extends BaseAdapter {
	private Context mContext;
	private List<OrderInfoBean.OrderInfoData.PictureUrl> list;

	public OrderInfoImg_Adapter(Context mContext, List<OrderInfoBean.OrderInfoData.PictureUrl> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// This null check is the only reason an order with no pictures can be bound. getItem and
		// getView still index the list directly, but they are only reached for positions below the
		// count.
		return list == null ? 0 : list.size();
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
			v = LayoutInflater.from(mContext).inflate(R.layout.item_orderinfoimg, null);
			holder.icon = (ImageView) v.findViewById(R.id.item_OrderInfoImg_icon);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// The loader is handed the recycled ImageView itself, so the URL bound most recently to
		// this view is the one it ends up showing.
		ImageLoader.getInstance().displayImage(list.get(position).getImageURL(), holder.icon);
		// the large picture opens on a tap
		holder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, ImageViewer_Activity.class);
				// The strip shows getImageURL, while the viewer receives getMaxImageURL under the
				// "ImageURL" extra. For an order with two pictures, tapping the second sends the
				// large URL at index 1.
				i.putExtra("ImageURL", list.get(position).getMaxImageURL());
				mContext.startActivity(i);
			}
		});
		return v;
	}

	class ViewHolder {
		ImageView icon;
	}
}
