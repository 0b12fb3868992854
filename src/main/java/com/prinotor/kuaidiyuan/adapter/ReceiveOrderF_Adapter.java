package com.prinotor.kuaidiyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinotor.kuaidiyuan.Applications;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.MainActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.activity.DispatchReject_Activity;
import com.prinotor.kuaidiyuan.bean.OrderInFoLoctionBean;
import com.prinotor.kuaidiyuan.bean.PushOrderBean;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.MyCountTimer;
import com.prinotor.kuaidiyuan.util.MyCountTimerCallback;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.ToastUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The order cards of the "接单" page, from the order list ("请求数据") or from new-order pushes
 * ("推送数据"). Each card offers: take the order (ROBORDER), refuse it (confirm dialog, then
 * DispatchReject_Activity) and call the shipper. An empty list still shows one row holding the
 * "no data" view.
 * <p>
 * When a card is done with (taken, or taken by someone else after a short countdown) the fragment
 * is told through "com.receiveorder_fragment.receiver" with ReceiveOrderF_AdapterType "接单适配器状态",
 * the adapter's DataSource and the card's Position, and drops or reloads the cards.
 */
public class ReceiveOrderF_Adapter extends BaseAdapter {
	private Context mContext;
	private List<PushOrderBean.PushOrderData> list;
	/** "请求数据" or "推送数据", sent back to the fragment as DataSource */
	private String dataSource;
	/** the order that someone else took, shown with the countdown instead of its buttons */
	private String robbedOrderId;

	/**
	 * dataSource decides the card icon and is sent back unchanged, so it must be "推送数据" or "请求数据"
	 * exactly.
	 */
	public ReceiveOrderF_Adapter(Context mContext, List<PushOrderBean.PushOrderData> list, String dataSource) {
		this.mContext = mContext;
		this.list = list;
		this.dataSource = dataSource;
	}

	/**
	 * Shows the order as taken by someone else (push 0002).
	 */
	public void markRobbed(String orderId) {
		// Only one order is remembered; a later call replaces it, and the earlier card gets its
		// buttons back on the next redraw.
		robbedOrderId = orderId;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the backing list as given and redraws.
	 */
	public void changeList(List<PushOrderBean.PushOrderData> list) {
		// The given list object is kept as is and must not be null, since getCount calls size() on
		// it.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty list reports one row, for the "no data" view.
		return list.size() == 0 ? 1 : list.size();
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
			v = LayoutInflater.from(mContext).inflate(R.layout.item_receiveorderf, null);
			holder.noData = (TextView) v.findViewById(R.id.item_ReceiveOrderF_noData);
			holder.item_LL = (LinearLayout) v.findViewById(R.id.item_ReceiveOrderF_LL);
			holder.typeIcon = (ImageView) v.findViewById(R.id.item_ReceiveOrderF_typeIcon);
			holder.address = (TextView) v.findViewById(R.id.item_ReceiveOrderF_address);
			holder.distance = (TextView) v.findViewById(R.id.item_ReceiveOrderF_distance);
			holder.goodsImg = (ImageView) v.findViewById(R.id.item_ReceiveOrderF_GoodsImg);
			holder.remark = (TextView) v.findViewById(R.id.item_ReceiveOrderF_remark);
			holder.completeOrderTime = (TextView) v.findViewById(R.id.item_ReceiveOrderF_completeOrderTime);
			holder.receiveOrderBtnLL = (LinearLayout) v.findViewById(R.id.item_ReceiveOrderF_ReceiveOrderBtnLL);
			holder.receiveOrderBtn = (Button) v.findViewById(R.id.item_ReceiveOrderF_ReceiveOrderBtn);
			holder.noReceiveOrderBtn = (Button) v.findViewById(R.id.item_ReceiveOrderF_NoReceiveOrderBtn);
			holder.callPhoneBtn = v.findViewById(R.id.item_ReceiveOrderF_CallPhoneBtn);
			holder.robbedOfBtn = (TextView) v.findViewById(R.id.item_ReceiveOrderF_robbedOfBtn);
			// Buttons that can take focus would keep the list's row tap from firing.
			holder.receiveOrderBtn.setFocusable(false);
			holder.noReceiveOrderBtn.setFocusable(false);
			holder.callPhoneBtn.setFocusable(false);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// With an empty list, position 0 is the only row and nothing is read from the list.
		if (list.size() == 0) {
			holder.noData.setVisibility(View.VISIBLE);
			holder.item_LL.setVisibility(View.GONE);
			return v;
		}
		// The no-data row and the card share one layout, so every bind must show the card again in
		// case a recycled row still has it hidden.
		holder.noData.setVisibility(View.GONE);
		holder.item_LL.setVisibility(View.VISIBLE);

		final PushOrderBean.PushOrderData data = list.get(position);
		// pushed orders are up for grabs, listed ones were dispatched to this courier
		holder.typeIcon.setImageResource("推送数据".equals(dataSource) ? R.drawable.seize_mark : R.drawable.dispatch_mark);
		holder.address.setText(data.getPickupAddress());
		// Cleared first, so an order without coordinates doesn't keep a recycled row's distance.
		holder.distance.setText("");
		if (data.getLatitude() != null && data.getLongitude() != null) {
			// straight line from the courier's last fix to the pickup point, as on the order page
			float m = AMapUtils.calculateLineDistance(new LatLng(MainActivity.Latitude, MainActivity.Longitude),
					new LatLng(data.getLatitude(), data.getLongitude()));
			DecimalFormat decimalFormat = new DecimalFormat("0.0");
			// For example, 1534 m shows "1.5km" and 850 m shows "850.0m"; exactly 1000 still shows
			// "1000.0m".
			if (m > 1000) {
				holder.distance.setText("距离:" + decimalFormat.format(m / 1000) + "km");
			} else {
				holder.distance.setText("距离:" + decimalFormat.format(m) + "m");
			}
		}
		// Cleared so the previous order's picture isn't left in a recycled row; only the first
		// picture is shown.
		holder.goodsImg.setImageDrawable(null);
		if (data.getPicture() != null && data.getPicture().size() > 0) {
			ImageLoader.getInstance().displayImage(data.getPicture().get(0).getImageURL(), holder.goodsImg);
		}
		holder.remark.setText(data.getMessage());
		// endBookTime comes as yyyyMMddHHmmss, as on the order page
		holder.completeOrderTime.setText("");
		try {
			if (!StringUtils.isEmpty(data.getEndBookTime())) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
				holder.completeOrderTime.setText("请在" + sdf2.format(sdf.parse(data.getEndBookTime())) + "之前完成订单");
			}
		} catch (Exception e) {
			// A time that doesn't parse is only logged, and the line stays blank.
			e.printStackTrace();
		}

		// Checked on every bind so a recycled row doesn't keep another card's hidden buttons; a
		// null order id never matches.
		if (data.getOrder_id() != null && data.getOrder_id().equals(robbedOrderId)) {
			holder.receiveOrderBtnLL.setVisibility(View.GONE);
			holder.robbedOfBtn.setVisibility(View.VISIBLE);
		} else {
			holder.receiveOrderBtnLL.setVisibility(View.VISIBLE);
			holder.robbedOfBtn.setVisibility(View.GONE);
		}

		// Anonymous listeners can only capture final locals.
		final ViewHolder rowHolder = holder;
		holder.receiveOrderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				robOrder(position, data, rowHolder);
			}
		});
		holder.noReceiveOrderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refuseOrder(data.getOrder_id());
			}
		});
		holder.callPhoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials straight away and needs the CALL_PHONE permission; an empty or
				// null number only shows a toast.
				if (!StringUtils.isEmpty(data.getShipperPhone())) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + data.getShipperPhone()));
					mContext.startActivity(intent);
				} else {
					ToastUtil.toast(mContext, "用户没提供联系方式");
				}
			}
		});
		return v;
	}

	/**
	 * 抢单: on 200 the order becomes the courier's task (IsStartTask, and its pickup point in
	 * OrderInfoLocation for the location uploads) and the fragment is told; any other answer means
	 * the order can't be had any more: its message is shown and the card counts down "已被抢"
	 * before the fragment is told.
	 */
	private void robOrder(final int position, final PushOrderBean.PushOrderData data, final ViewHolder holder) {
		BaseActivity.showLodingDialog(mContext, "正在抢单...");
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		// An unset CourierID is sent as "".
		params.addBodyParameter("courierId", (String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		params.addBodyParameter("orderId", data.getOrder_id());
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.ROBORDER, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				BaseActivity.dissMissDialog();
				BaseActivity.showNetWorkErrorDialog(mContext, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BaseActivity.dissMissDialog();
						// The retry resends the same order, position and row.
						robOrder(position, data, holder);
					}
				});
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				int code = GsonUtils.code(json, "errorCode");
				String message = GsonUtils.message(json, "message");
				// The loading dialog closes before either answer is handled.
				BaseActivity.dissMissDialog();
				if (code == 200) {
					// IsStartTask holds the taken order's id.
					SharedPreferencesUtils.setParam(mContext, "IsStartTask", data.getOrder_id());
					// Without both coordinates, OrderInfoLocation keeps its previous value.
					if (data.getLatitude() != null && data.getLongitude() != null) {
						OrderInFoLoctionBean location = new OrderInFoLoctionBean();
						location.setLatitude(data.getLatitude());
						location.setLongitude(data.getLongitude());
						SharedPreferencesUtils.setParam(mContext, "OrderInfoLocation", JSON.toJSONString(location));
					}
					ToastUtil.toast(mContext, "抢单成功");
					sendAdapterState(position);
				} else {
					ToastUtil.toast(mContext, message);
					// Stored so that later redraws keep the countdown; the views are changed here
					// directly because no redraw is requested.
					robbedOrderId = data.getOrder_id();
					holder.receiveOrderBtnLL.setVisibility(View.GONE);
					holder.robbedOfBtn.setVisibility(View.VISIBLE);
					// The fragment is told only when onContnet runs, not right away.
					new MyCountTimer(holder.robbedOfBtn, mContext.getString(R.string.robbedof), new MyCountTimerCallback() {
						@Override
						public void onContnet() {
							sendAdapterState(position);
						}
					}).start();
				}
			}
		});
	}

	/**
	 * 拒绝派单: asks first, then opens the refusal form for the order.
	 */
	private void refuseOrder(final String orderId) {
		BaseActivity.showDIYDialog(mContext, R.layout.dialog_dispatchreject,
				R.id.dialogDispatchReject_cacel, R.id.dialogDispatchReject_confirm,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BaseActivity.dissMissDialog();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog closes before the refusal form opens; cancel only closes it.
						BaseActivity.dissMissDialog();
						Intent i = new Intent(mContext, DispatchReject_Activity.class);
						i.putExtra("OrderID", orderId);
						mContext.startActivity(i);
					}
				});
	}

	/** Tells ReceiveOrder_Fragment that the card at position is done with. */
	private void sendAdapterState(int position) {
		// The action string must match the fragment's receiver filter, or the card is never
		// dropped.
		Intent intent = new Intent("com.receiveorder_fragment.receiver");
		intent.putExtra("ReceiveOrderF_AdapterType", "接单适配器状态");
		intent.putExtra("DataSource", dataSource);
		// This is the position at bind time, which the fragment uses to find the card.
		intent.putExtra("Position", position);
		mContext.sendBroadcast(intent);
	}

	class ViewHolder {
		TextView noData;
		LinearLayout item_LL;
		ImageView typeIcon;
		TextView address;
		TextView distance;
		ImageView goodsImg;
		TextView remark;
		TextView completeOrderTime;
		LinearLayout receiveOrderBtnLL;
		Button receiveOrderBtn;
		Button noReceiveOrderBtn;
		View callPhoneBtn;
		TextView robbedOfBtn;
	}
}
