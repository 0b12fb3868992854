/*
 * Walks an order from the tab through taking or refusing it, the detail screen with its waybill
 * scan, the fee quote and payment, and a customer's cancel. Tests put an order in hand with
 * working(orderId, status). After each step they check the screens, the shared preferences
 * IsStartTask and OrderInfoLocation, and the server's order and courier records. Each screen is
 * built from the intent the previous one started, and results are handed back with receiveResult.
 * feedBarcode gives the capture screen's camera a generated preview frame, so a barcode is decoded
 * without a real camera.
 */
package com.prinotor.kuaidiyuan.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.prinotor.kuaidiyuan.MainActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.activity.Clearing_Activity;
import com.prinotor.kuaidiyuan.activity.DispatchReject_Activity;
import com.prinotor.kuaidiyuan.activity.ImageViewer_Activity;
import com.prinotor.kuaidiyuan.activity.OrderInfo_Activity;
import com.prinotor.kuaidiyuan.activity.PayComplete_Activity;
import com.prinotor.kuaidiyuan.activity.ReceiveOrder_Activity;
import com.prinotor.kuaidiyuan.activity.WebViewBase_Activity;
import com.prinotor.kuaidiyuan.bean.ConfigurationInfoBean;
import com.prinotor.kuaidiyuan.bean.DispatchRejectBean;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.HorizontalListView;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.zxing.MipcaActivityCapture;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import courierapi.CourierApi;
import courierapi.OrderApi;

/** Take, refuse, the order detail and waybill, the quote and payment, a customer's cancel. */
public class OrderTaskTest extends OrdersTestBase {

	/** 抢单 -> the order is the courier's; IsStartTask/OrderInfoLocation set; the task opens OrderInfo. */
	@Test
	public void takeOrder() {
		ReceiveOrder_Activity a = orderTabAfterLogin("100");
		ListView list = a.findViewById(R.id.ReceiveOrderF_listview);
		waitFor(() -> rows(list) == 2);
		// Takes the first card, which is O1002.
		row(list, 0).findViewById(R.id.item_ReceiveOrderF_ReceiveOrderBtn).performClick();
		// The server records the courier's task, the order's courier id, and order status 1.
		waitFor(() -> "O1002".equals(api.courier("1001").get("taskOrderId").getAsString()));
		assertEquals("1001", order("O1002").get("courierId").getAsString());
		assertEquals(1, order("O1002").get("status").getAsInt());
		waitFor(() -> "抢单成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("O1002", SharedPreferencesUtils.getParam(app, "IsStartTask", ""));
		// OrderInfoLocation is stored as text holding the pickup latitude 22.5368.
		assertTrue(((String) SharedPreferencesUtils.getParam(app, "OrderInfoLocation", "")).contains("22.5368"));

		View task = a.findViewById(R.id.ReceiveOrderF_DialogRL);
		waitFor(() -> shown(task));
		a.findViewById(R.id.Dialog_task_subMit).performClick();
		assertEquals("O1002", started(OrderInfo_Activity.class).getStringExtra("OrderID"));
	}

	/** Refuse -> confirm -> reasons (first preselected) -> REFUSEORDER -> closes, the list reloads. */
	@Test
	public void refuseOrder() {
		ReceiveOrder_Activity a = orderTabAfterLogin("100");
		ListView list = a.findViewById(R.id.ReceiveOrderF_listview);
		waitFor(() -> rows(list) == 2);
		row(list, 0).findViewById(R.id.item_ReceiveOrderF_NoReceiveOrderBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogDispatchReject_confirm).performClick();
		Intent refuse = started(DispatchReject_Activity.class);
		assertEquals("O1002", refuse.getStringExtra("OrderID"));

		DispatchReject_Activity d = open(DispatchReject_Activity.class, refuse);
		ListView reasons = d.findViewById(R.id.DispatchReject_listView);
		// Four reasons load with the first preselected, so submitting without a choice sends that
		// first reason.
		waitFor(() -> rows(reasons) == 4);
		assertTrue(((DispatchRejectBean.DispatchRejectData) reasons.getAdapter().getItem(0)).getIsSelect());
		d.findViewById(R.id.DispatchReject_subMit).performClick();
		waitFor(d::isFinishing);
		JsonObject refusal = order("O1002").getAsJsonArray("refusals").get(0).getAsJsonObject();
		assertEquals("距离太远，无法按时取件", refusal.get("reason").getAsString());
		// After refusing, the list reloads to a single card at another address.
		waitFor(() -> rows(list) == 1 && text(row(list, 0), R.id.item_ReceiveOrderF_address).equals("彩田路7018号新浩城"));

		// The reasons endpoint answers 500, and its message is shown as a toast.
		api.on("common/refuse_reason", r -> CourierApi.error(500, "服务器繁忙"));
		DispatchReject_Activity failed = open(DispatchReject_Activity.class, refuse);
		waitFor(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
		failed.findViewById(R.id.DispatchReject_otherCausesEd).requestFocus(); // typing a reason of one's own
	}

	/** The detail, pictures, call, reward rules, a scanned waybill (a URL is refused) -> BIND_BARCODE -> Clearing. */
	@Test
	public void orderDetailAndWaybill() throws Exception {
		working("O1001", 1);
		// The courier's latitude yields the "1.1km" pickup distance shown below.
		MainActivity.Latitude = 22.5531;
		// Wraps the seeded configuration in the ok envelope, serializes it and parses it as
		// ConfigurationInfoBean, the shape a server reply has. The result goes into the static
		// field that the screens read.
		MainActivity.mConfigurationInfoBean = GsonUtils.json2bean(CourierApi.GSON.toJson(CourierApi.ok(
				api.seed("auth").get("configuration"))), ConfigurationInfoBean.class);
		OrderInfo_Activity o = open(OrderInfo_Activity.class, new Intent(app, OrderInfo_Activity.class).putExtra("OrderID", "O1001"));
		waitFor(() -> text(o, R.id.OrderInfo_pickUpAddress).equals("深南大道6008号特区报业大厦"));
		assertEquals("距离:1.1km", text(o, R.id.OrderInfo_pickUpdistance));
		assertEquals("物品数量x2", text(o, R.id.OrderInfo_goodsNum));
		assertEquals("共1.5kg", text(o, R.id.OrderInfo_orderWeight));
		// Any month and day are accepted, but the deadline hour is fixed at 20:00.
		assertTrue(text(o, R.id.OrderInfo_CompleteTime).matches("请在\\d\\d-\\d\\d 20:00之前完成订单"));
		assertEquals("深南大道6008号特区报业大厦 12楼1203", text(o, R.id.OrderInfo_senderAddressInfo));

		HorizontalListView pictures = o.findViewById(R.id.OrderInfo_HorizontalListView);
		// getView builds the first picture's item view directly, so its icon can be clicked
		// without a layout pass.
		pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.item_OrderInfoImg_icon).performClick();
		assertTrue(started(ImageViewer_Activity.class).getStringExtra("ImageURL").endsWith("/orders/parcel-1-big.png"));
		o.findViewById(R.id.OrderInfo_pickCallPhone).performClick();
		assertEquals("tel:13712345678", startedAction(Intent.ACTION_CALL).getDataString());
		o.findViewById(R.id.OrderInfo_CompleteTimeRL).performClick();
		assertEquals("奖励规则", started(WebViewBase_Activity.class).getStringExtra("TitleName"));

		o.findViewById(R.id.OrderInfo_ScanBtn).performClick();
		Intent scan = started(MipcaActivityCapture.class);
		// A scanned URL is refused with a toast and does not count as a waybill.
		shadowOf(o).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "http://t.cn/abc"));
		assertEquals("请扫描正确的条形码", ShadowToast.getTextOfLatestToast());
		// The real capture screen is opened on the scan intent. Its RESULT_OK result intent is
		// then passed back to OrderInfo as the camera's answer.
		MipcaActivityCapture capture = open(MipcaActivityCapture.class, scan);
		feedBarcode(capture, "SF20240501");
		waitFor(capture::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		shadowOf(o).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		assertEquals("SF20240501", text(o, R.id.OrderInfo_ExpressNumEd2));

		View submit = o.findViewById(R.id.OrderInfo_Btn_subMitExpressNum);
		assertTrue(shown(submit));
		submit.performClick();
		Intent clearing = started(Clearing_Activity.class);
		assertEquals("O1001", clearing.getStringExtra("OrderID"));
		// Binding the waybill moves the order to Clearing with Status 2 and stores the number on
		// the server.
		assertEquals(2, clearing.getIntExtra("Status", 0));
		assertEquals("SF20240501", order("O1001").get("expressNumber").getAsString());
	}

	/** The camera's preview frame (NV21) showing a Code 128 barcode of text. */
	private static void feedBarcode(MipcaActivityCapture capture, String text) throws Exception {
		// Reads the private camera field by reflection and takes its preview size. For a 640x480
		// preview the frame is 640 * 480 * 3 / 2 = 460800 bytes and the barcode is about 480x160
		// px, centred at left 80 and top 160.
		Field f = MipcaActivityCapture.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix bars = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, size.width * 3 / 4, size.height / 3);
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// The first width*height bytes are luma, set to white. The chroma bytes after them are set
		// to 128, which carries no colour.
		Arrays.fill(frame, (byte) 255);
		Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
		// Centres the bars using the matrix's own size, since the writer may return a wider matrix
		// than requested.
		int left = (size.width - bars.getWidth()) / 2, top = (size.height - bars.getHeight()) / 2;
		for (int y = 0; y < bars.getHeight(); y++) {
			for (int x = 0; x < bars.getWidth(); x++) {
				if (bars.get(x, y)) {
					// Each dark module becomes black luma at its row-major pixel index.
					frame[(top + y) * size.width + left + x] = 0;
				}
			}
		}
		// Hands the frame to the preview callback as the camera would.
		shadowOf(camera).invokePreviewCallback(frame);
	}

	/** Fees -> QUOTE -> waiting for payment; the paid push opens PayComplete; "完成" ends the task. */
	@Test
	public void quoteAndPayment() {
		working("O1001", 2);
		OrderInfo_Activity o = open(OrderInfo_Activity.class, new Intent(app, OrderInfo_Activity.class).putExtra("OrderID", "O1001"));
		Clearing_Activity c = open(Clearing_Activity.class,
				new Intent(app, Clearing_Activity.class).putExtra("OrderID", "O1001").putExtra("Status", 2));
		assertEquals("确认", text(c, R.id.Clearing_submit));
		String express = text(c, R.id.Clearing_expressFee);
		c.findViewById(R.id.Clearing_expressFee).requestFocus();
		// A typed 8 with focus on the express fee leaves it unchanged.
		c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8));
		c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8));
		assertEquals(express, text(c, R.id.Clearing_expressFee)); // the fees change by − and + only
		View plus = c.findViewById(R.id.Clearing_packagingFee_addBtn);
		long t = SystemClock.uptimeMillis();
		// Holding plus raises the packaging fee repeatedly until the UP event.
		plus.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		waitFor(() -> !text(c, R.id.Clearing_packagingFee).isEmpty() && !text(c, R.id.Clearing_packagingFee).startsWith("0.0"));
		plus.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 5, 5, 0));
		String held = text(c, R.id.Clearing_packagingFee); // held again, then a scrolling parent cancels the touch
		plus.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_DOWN, 5, 5, 0));
		waitFor(() -> !text(c, R.id.Clearing_packagingFee).equals(held));
		// The second hold ends with CANCEL. The value read after 300 ms must not change over the
		// next 600 ms, so CANCEL stops the repeat just as UP does.
		plus.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_CANCEL, 5, 5, 0));
		idleAwhile(300);
		String cancelled = text(c, R.id.Clearing_packagingFee);
		idleAwhile(600);
		assertEquals(cancelled, text(c, R.id.Clearing_packagingFee));
		String packaging = text(c, R.id.Clearing_packagingFee);
		String total = text(c, R.id.Clearing_totalPrice);
		c.findViewById(R.id.Clearing_submit).performClick();
		waitFor(() -> text(c, R.id.Clearing_submit).equals("等待客户支付"));
		assertEquals(3, order("O1001").get("status").getAsInt());
		// The server stores cents, so packagingFee 150 reads "1.5"; price is checked the same way
		// against the total.
		assertEquals(packaging, String.valueOf(order("O1001").get("packagingFee").getAsLong() / 100.0));
		assertEquals(total, String.valueOf(order("O1001").get("price").getAsLong() / 100.0));

		// A WeChat pay push opens PayComplete with its channel label. The paid price is formatted
		// with %.2f from the order's WeChat cents.
		push(OrderApi.pay(api, "O1001", "WeChat"));
		Intent paid = started(PayComplete_Activity.class);
		assertEquals("微信支付", paid.getStringExtra("channel"));
		PayComplete_Activity p = open(PayComplete_Activity.class, paid);
		assertEquals(String.format("+%.2f", order("O1001").get("WeChat").getAsLong() / 100.0), text(p, R.id.PayComplete_payPrice));
		// The submit clears IsStartTask, finishes all three screens and clears the task on the
		// server.
		p.findViewById(R.id.PayComplete_subMit).performClick();
		assertEquals("", SharedPreferencesUtils.getParam(app, "IsStartTask", "?"));
		assertTrue(o.isFinishing() && c.isFinishing() && p.isFinishing());
		assertEquals("", api.courier("1001").get("taskOrderId").getAsString());
	}

	/** Pushes while waiting for payment: renegotiate re-enables the quote, a cancel closes the screen. */
	@Test
	public void quotePushes() {
		working("O1001", 3);
		Clearing_Activity c = open(Clearing_Activity.class, new Intent(app, Clearing_Activity.class)
				.putExtra("OrderID", "O1001").putExtra("Status", 3).putExtra("TransportFee", 1000L));
		assertFalse(c.findViewById(R.id.Clearing_submit).isEnabled());
		push(OrderApi.renegotiate(api, "O1001"));
		waitFor(() -> c.findViewById(R.id.Clearing_submit).isEnabled());
		assertEquals("确认", text(c, R.id.Clearing_submit));
		c.findViewById(R.id.Clearing_submit).performClick();
		// Resubmitting after renegotiation leaves the order at status 3.
		waitFor(() -> order("O1001").get("status").getAsInt() == 3);
		push(OrderApi.cancel(api, "O1001"));
		waitFor(c::isFinishing);
	}

	/** The customer cancels while OrderInfo and the list are open. */
	@Test
	public void customerCancels() {
		working("O1001", 1);
		// A stored location, so that the cancel can be seen clearing it.
		SharedPreferencesUtils.setParam(app, "OrderInfoLocation", "{\"latitude\":22.5431,\"longitude\":114.0579}");
		ReceiveOrder_Activity tab = orderTabAfterLogin("102");
		View dialog = tab.findViewById(R.id.ReceiveOrderF_DialogRL);
		waitFor(() -> shown(dialog));
		OrderInfo_Activity o = open(OrderInfo_Activity.class, new Intent(app, OrderInfo_Activity.class).putExtra("OrderID", "O1001"));
		waitFor(() -> !text(o, R.id.OrderInfo_pickUpAddress).isEmpty());

		// The cancel reaches both screens. OrderInfo shows its ok button, the tab's dialog changes
		// its message, OrderInfoLocation is cleared, and the location-upload service is stopped.
		push(OrderApi.cancel(api, "O1001"));
		View ok = o.findViewById(R.id.OrderInfo_cancelOkBtn);
		waitFor(() -> shown(ok));
		assertEquals("当前订单已被客户取消", text(tab, R.id.Dialog_task_message));
		assertEquals("", SharedPreferencesUtils.getParam(app, "OrderInfoLocation", "?"));
		assertEquals("com.prinotor.kuaidi.uploading_location", shadowOf(app).getNextStoppedService().getAction());

		// OK finishes OrderInfo and clears IsStartTask and the server's task.
		ok.performClick();
		waitFor(o::isFinishing);
		assertEquals("", SharedPreferencesUtils.getParam(app, "IsStartTask", "?"));
		assertEquals("", api.courier("1001").get("taskOrderId").getAsString());
		// The dialog's button closes it, and the list reloads to two cards.
		tab.findViewById(R.id.Dialog_task_subMit).performClick();
		ListView list = tab.findViewById(R.id.ReceiveOrderF_listview);
		waitFor(() -> !shown(dialog) && rows(list) == 2);

		working("O1002", 1); // a task again: the dialog offers it, not the cancel's 知道了
		// A refresh while a new task is in hand reopens the dialog with its task label.
		pull(tab.findViewById(R.id.ReceiveOrderF_AbPullToRefreshView), 400);
		waitFor(() -> shown(dialog));
		assertEquals("查看任务", text(tab, R.id.Dialog_task_subMit));
	}
}
