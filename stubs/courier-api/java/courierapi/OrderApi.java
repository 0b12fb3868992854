/*
 * Stand-in for the courier backend: the orders area (order list, seizing, refusing, detail, barcode, quote,
 * cancel, finished lists, today's figures, position upload, stations, new sites, order-taking settings).
 * State: orders.json (orders with their status, stations, refuse reasons, per-courier settings, positions,
 * site applications). What the customer side does (a new order, payment, cancel, renegotiation, another courier
 * taking an order) has no endpoint here: the static methods at the end change the state as the backend would and
 * return the push JSON the backend would send; a test or a run delivers it through the push stand-in.
 * Order status: 0 waiting, 1 taken, 2 waybill bound, 3 quoted, 4 paid (finished), 255 cancelled.
 */
package courierapi;

import static courierapi.CourierApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OrderApi {

	static void register(CourierApi api) {
		JsonObject seed = api.seed("orders");
		for (JsonElement e : seed.getAsJsonArray("orders")) {
			resolveDates(e.getAsJsonObject());
			String id = e.getAsJsonObject().get("order_id").getAsString();
			api.on("courier/order_v2/" + id, r -> detail(api, id));
		}
		api.onCourier("courier/my_orders_v2", (r, c) -> orderList(api, c));
		api.onCourier("courier/seize_order_v2", (r, c) -> seize(api, r, c));
		api.on("common/refuse_reason", r -> CourierApi.ok(seed.getAsJsonArray("refuseReasons")));
		api.onCourier("courier/refuse_order_v2", (r, c) -> refuse(api, r, c));
		api.onCourier("courier/bind_barcode_v2", (r, c) -> bindBarcode(api, r, c));
		api.onCourier("courier/quote_v2", (r, c) -> quote(api, r, c));
		api.onCourier("courier/cancel_order_v2", (r, c) -> cancelOrder(api, r, c));
		api.onCourier("courier/today_v2", (r, c) -> todayIncome(api, c));
		api.onCourier("courier/today_finished_v2", (r, c) -> todayOrders(api, r, c));
		api.onCourier("courier/today_make_money", (r, c) -> dayMoney(api, r, c));
		api.onCourier("courier/order/finished_v2", (r, c) -> finished(api, r, c));
		api.onCourier("courier/remove_order_v2", (r, c) -> removeFinished(api, r, c));
		api.onCourier("courier/update_position_v2", (r, c) -> position(api, r, c));
		api.on("courier/find_station_v2", r -> findStations(api, r));
		api.onCourier("courier/update_station_v2", (r, c) -> bindStation(api, r, c));
		api.onCourier("courier/station_regedit", (r, c) -> applyForSite(api, r, c));
		api.onCourier("courier/setting", (r, c) -> settings(api, r, c));
	}

	// ---- the courier's order list and the order he works on

	private static Object orderList(CourierApi api, JsonObject c) {
		if (str(c, "stationId").isEmpty()) {
			return CourierApi.error(517, "请先绑定站点");
		}
		JsonObject task = order(api, str(c, "taskOrderId"));
		if (task != null) {
			JsonArray data = new JsonArray();
			data.add(task);
			return CourierApi.reply(514, "您还有一个订单正在进行中", data);
		}
		// the courier's own list holds the orders dispatched to him; the others reach him as new-order pushes
		JsonArray data = new JsonArray();
		for (JsonObject o : orders(api)) {
			if (offeredTo(o, c) && str(o, "dispatchedTo").equals(str(c, "id"))) {
				data.add(o);
			}
		}
		return CourierApi.ok(data);
	}

	/** A waiting order of the courier's station, dispatched to nobody or to him, that he has not refused. */
	private static boolean offeredTo(JsonObject o, JsonObject c) {
		String me = str(c, "id");
		String to = str(o, "dispatchedTo");
		return num(o, "status") == 0 && str(o, "stationId").equals(str(c, "stationId"))
				&& (to.isEmpty() || to.equals(me)) && !refusedBy(o, me);
	}

	private static boolean refusedBy(JsonObject o, String courierId) {
		if (o.has("refusals")) {
			for (JsonElement e : o.getAsJsonArray("refusals")) {
				if (str(e.getAsJsonObject(), "courierId").equals(courierId)) {
					return true;
				}
			}
		}
		return false;
	}

	private static Object seize(CourierApi api, CourierApi.Request r, JsonObject c) {
		JsonObject o = order(api, r.param("orderId"));
		if (o == null) {
			return noOrder();
		}
		if (!str(c, "taskOrderId").isEmpty()) {
			return CourierApi.error(514, "您还有一个订单正在进行中");
		}
		if (!offeredTo(o, c)) {
			return CourierApi.error(515, "订单已被其他快递员抢走");
		}
		o.addProperty("status", 1);
		o.addProperty("courierId", str(c, "id"));
		o.addProperty("seizedAt", stamp(new Date()));
		c.addProperty("taskOrderId", str(o, "order_id"));
		c.addProperty("status", 102);
		return CourierApi.ok(o);
	}

	private static Object refuse(CourierApi api, CourierApi.Request r, JsonObject c) {
		JsonObject o = order(api, r.param("orderId"));
		if (o == null) {
			return noOrder();
		}
		if (!offeredTo(o, c)) {
			return CourierApi.error(515, "订单已被其他快递员抢走");
		}
		if (r.param("reason").isEmpty() && r.param("instructions").isEmpty()) {
			return CourierApi.error(400, "请选择或填写拒绝原因");
		}
		JsonObject refusal = new JsonObject();
		refusal.addProperty("courierId", str(c, "id"));
		refusal.addProperty("reason", r.param("reason"));
		refusal.addProperty("instructions", r.param("instructions"));
		refusal.addProperty("at", stamp(new Date()));
		if (!o.has("refusals")) {
			o.add("refusals", new JsonArray());
		}
		o.getAsJsonArray("refusals").add(refusal);
		if (str(o, "dispatchedTo").equals(str(c, "id"))) {
			o.addProperty("dispatchedTo", "");
		}
		return CourierApi.ok(null);
	}

	/** ORDERINFO/{id}: the order; 513 with the order once the customer cancelled it. */
	private static Object detail(CourierApi api, String id) {
		JsonObject o = order(api, id);
		if (num(o, "status") == 255) {
			return CourierApi.reply(513, "订单已被客户取消", o);
		}
		return CourierApi.ok(o);
	}

	/** The courier's own order in progress, or an error answer. */
	private static Object ownTask(CourierApi api, CourierApi.Request r, JsonObject c) {
		JsonObject o = order(api, r.param("orderId"));
		if (o == null) {
			return noOrder();
		}
		if (!str(o, "courierId").equals(str(c, "id"))) {
			return CourierApi.error(403, "这不是您的订单");
		}
		if (num(o, "status") == 255) {
			return CourierApi.error(513, "订单已被客户取消");
		}
		return o;
	}

	private static Object bindBarcode(CourierApi api, CourierApi.Request r, JsonObject c) {
		Object own = ownTask(api, r, c);
		if (!(own instanceof JsonObject)) {
			return own;
		}
		JsonObject o = (JsonObject) own;
		String barcode = r.param("barcode").trim();
		if (barcode.isEmpty()) {
			return CourierApi.error(400, "请填写运单号");
		}
		for (JsonObject other : orders(api)) {
			if (other != o && barcode.equals(str(other, "expressNumber"))) {
				return CourierApi.error(516, "该运单号已被使用");
			}
		}
		int status = num(o, "status");
		if (status != 1 && status != 2) {
			return CourierApi.error(400, "订单当前不能绑定运单号");
		}
		o.addProperty("expressNumber", barcode);
		o.addProperty("status", 2);
		JsonObject data = new JsonObject();
		data.addProperty("status", 2);
		return CourierApi.ok(data);
	}

	private static Object quote(CourierApi api, CourierApi.Request r, JsonObject c) {
		Object own = ownTask(api, r, c);
		if (!(own instanceof JsonObject)) {
			return own;
		}
		JsonObject o = (JsonObject) own;
		if (num(o, "status") != 2) {
			return CourierApi.error(400, num(o, "status") == 3 ? "已报价，等待客户支付" : "请先绑定运单号");
		}
		long transport = r.intParam("transportFee", -1);
		long packaging = r.intParam("packagingFee", -1);
		long other = r.intParam("otherFee", -1);
		if (transport < 0 || packaging < 0 || other < 0) {
			return CourierApi.error(400, "费用不正确");
		}
		o.addProperty("transportFee", transport);
		o.addProperty("packagingFee", packaging);
		o.addProperty("otherFee", other);
		o.addProperty("price", transport + packaging + other);
		o.addProperty("totalPrice", transport + packaging + other);
		o.addProperty("status", 3);
		return CourierApi.ok(null);
	}

	/** The courier confirms a cancelled order (or cancels his own): the task is over. */
	private static Object cancelOrder(CourierApi api, CourierApi.Request r, JsonObject c) {
		JsonObject o = order(api, r.param("orderId"));
		if (o == null) {
			return noOrder();
		}
		if (!str(o, "courierId").equals(str(c, "id"))) {
			return CourierApi.error(403, "这不是您的订单");
		}
		if (num(o, "status") != 255) {
			o.addProperty("status", 255);
			o.addProperty("cancelledAt", stamp(new Date()));
		}
		endTask(c, o);
		return CourierApi.ok(null);
	}

	private static void endTask(JsonObject c, JsonObject o) {
		if (c != null && str(c, "taskOrderId").equals(str(o, "order_id"))) {
			c.addProperty("taskOrderId", "");
			c.addProperty("status", 100);
		}
	}

	// ---- today's figures and the finished lists

	private static Object todayIncome(CourierApi api, JsonObject c) {
		String me = str(c, "id");
		String today = day(new Date());
		Map<String, Long> incomeByCourier = new HashMap<>();
		int seized = 0;
		int missed = 0;
		for (JsonObject o : orders(api)) {
			if (me.equals(str(o, "courierId")) && today.equals(prefix(str(o, "seizedAt")))) {
				seized++;
			}
			if (o.has("refusals")) {
				for (JsonElement e : o.getAsJsonArray("refusals")) {
					JsonObject f = e.getAsJsonObject();
					if (me.equals(str(f, "courierId")) && today.equals(prefix(str(f, "at")))) {
						missed++;
					}
				}
			}
			if (num(o, "status") == 4 && today.equals(prefix(str(o, "paidAt")))
					&& str(o, "stationId").equals(str(c, "stationId"))) {
				incomeByCourier.merge(str(o, "courierId"), earning(o), Long::sum);
			}
		}
		long income = incomeByCourier.getOrDefault(me, 0L);
		int rank = 1;
		for (Map.Entry<String, Long> e : incomeByCourier.entrySet()) {
			if (!e.getKey().equals(me) && e.getValue() > income) {
				rank++;
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("income", income);
		data.addProperty("date", today);
		data.addProperty("rankInZone", rank);
		data.addProperty("missedCount", missed);
		data.addProperty("seizedCount", seized);
		return CourierApi.ok(data);
	}

	/** What the courier earns on a paid order, in fen. */
	private static long earning(JsonObject o) {
		return lng(o, "price") + lng(o, "speedBonus") + lng(o, "writeBonus") - lng(o, "commission");
	}

	/** Today's paid and cancelled orders of the courier, newest first, paged. */
	private static Object todayOrders(CourierApi api, CourierApi.Request r, JsonObject c) {
		String today = day(new Date());
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject o : orders(api)) {
			if (str(o, "courierId").equals(str(c, "id")) && today.equals(prefix(endedAt(o)))) {
				rows.add(o);
			}
		}
		rows.sort((a, b) -> endedAt(b).compareTo(endedAt(a)));
		return CourierApi.ok(CourierApi.page(rows, r));
	}

	private static String endedAt(JsonObject o) {
		int status = num(o, "status");
		return status == 4 ? str(o, "paidAt") : status == 255 ? str(o, "cancelledAt") : "";
	}

	/** One day's income of the courier ("day" = yyyy-MM-dd), amounts in yuan. */
	private static Object dayMoney(CourierApi api, CourierApi.Request r, JsonObject c) {
		String day = r.param("day");
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd").parse(day);
		} catch (java.text.ParseException e) {
			return CourierApi.error(400, "日期不正确");
		}
		long total = 0, express = 0, platform = 0, cash = 0, alipay = 0, wechat = 0, coupon = 0;
		long topSpeed = 0, paperSheet = 0, recommend = 0;
		int num = 0;
		for (JsonObject o : orders(api)) {
			if (num(o, "status") == 4 && str(o, "courierId").equals(str(c, "id")) && day.equals(prefix(str(o, "paidAt")))) {
				num++;
				total += earning(o);
				express += lng(o, "price");
				platform += lng(o, "speedBonus") + lng(o, "writeBonus");
				cash += lng(o, "Cash");
				alipay += lng(o, "AliPay");
				wechat += lng(o, "WeChat");
				coupon += lng(o, "Coupon");
				topSpeed += lng(o, "speedBonus");
				paperSheet += lng(o, "writeBonus");
				recommend += lng(o, "Recommend");
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("date", date.getTime());
		data.addProperty("total", yuan(total));
		data.addProperty("num", String.valueOf(num));
		data.addProperty("express", yuan(express));
		data.addProperty("platform", yuan(platform));
		data.addProperty("cash", yuan(cash));
		data.addProperty("alipay", yuan(alipay));
		data.addProperty("wechat", yuan(wechat));
		data.addProperty("coupon", yuan(coupon));
		data.addProperty("topSpeed", yuan(topSpeed));
		data.addProperty("paperSheet", yuan(paperSheet));
		data.addProperty("recommend", yuan(recommend));
		return CourierApi.ok(data);
	}

	/** The courier's paid orders he has not removed, newest first, paged. */
	private static Object finished(CourierApi api, CourierApi.Request r, JsonObject c) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject o : orders(api)) {
			if (num(o, "status") == 4 && str(o, "courierId").equals(str(c, "id")) && !bool(o, "removed")) {
				rows.add(o);
			}
		}
		rows.sort((a, b) -> str(b, "paidAt").compareTo(str(a, "paidAt")));
		return CourierApi.ok(CourierApi.page(rows, r));
	}

	private static Object removeFinished(CourierApi api, CourierApi.Request r, JsonObject c) {
		JsonObject o = order(api, r.param("orderId"));
		if (o == null || bool(o, "removed")) {
			return noOrder();
		}
		if (!str(o, "courierId").equals(str(c, "id"))) {
			return CourierApi.error(403, "这不是您的订单");
		}
		if (num(o, "status") != 4 && num(o, "status") != 255) {
			return CourierApi.error(400, "订单尚未完成");
		}
		o.addProperty("removed", true);
		return CourierApi.ok(null);
	}

	// ---- position, stations, settings

	private static Object position(CourierApi api, CourierApi.Request r, JsonObject c) {
		double lat, lng;
		try {
			lat = Double.parseDouble(r.param("latitude"));
			lng = Double.parseDouble(r.param("longitude"));
		} catch (NumberFormatException e) {
			return CourierApi.error(400, "位置不正确");
		}
		JsonObject p = new JsonObject();
		p.addProperty("latitude", lat);
		p.addProperty("longitude", lng);
		p.addProperty("at", stamp(new Date()));
		api.seed("orders").getAsJsonObject("positions").add(str(c, "id"), p);
		return CourierApi.ok(null);
	}

	private static Object findStations(CourierApi api, CourierApi.Request r) {
		String key = r.param("key").trim();
		JsonArray stations = new JsonArray();
		for (JsonElement e : api.seed("orders").getAsJsonArray("stations")) {
			JsonObject s = e.getAsJsonObject();
			if (!key.isEmpty() && (str(s, "title").contains(key) || str(s, "snippet").contains(key)
					|| str(s, "adName").contains(key))) {
				stations.add(s);
			}
		}
		JsonObject data = new JsonObject();
		data.add("stations", stations);
		return CourierApi.ok(data);
	}

	private static Object bindStation(CourierApi api, CourierApi.Request r, JsonObject c) {
		JsonObject s = station(api, r.param("poiId"));
		if (s == null) {
			return CourierApi.error(404, "站点不存在");
		}
		c.addProperty("stationId", str(s, "poiId"));
		return CourierApi.ok(s);
	}

	private static Object applyForSite(CourierApi api, CourierApi.Request r, JsonObject c) {
		String[] keys = {"expressBrandName", "title", "snippet", "manager"};
		JsonObject application = new JsonObject();
		for (String k : keys) {
			if (r.param(k).trim().isEmpty()) {
				return CourierApi.error(400, "请填写完整的站点信息");
			}
			application.addProperty(k, r.param(k).trim());
		}
		JsonObject seed = api.seed("orders");
		List<JsonElement> known = new ArrayList<>();
		seed.getAsJsonArray("stations").forEach(known::add);
		seed.getAsJsonArray("siteApplications").forEach(known::add);
		JsonObject data = new JsonObject();
		for (JsonElement e : known) {
			if (str(e.getAsJsonObject(), "title").equals(str(application, "title"))) {
				data.addProperty("success", false);
				return CourierApi.reply(200, "该站点已存在", data);
			}
		}
		application.addProperty("courierId", str(c, "id"));
		application.addProperty("at", stamp(new Date()));
		seed.getAsJsonArray("siteApplications").add(application);
		data.addProperty("success", true);
		return CourierApi.ok(data);
	}

	/** ORDERRECEIVING_SETTING: keeps what was sent under settings.<courierId> (MY_INFO reads it). */
	private static Object settings(CourierApi api, CourierApi.Request r, JsonObject c) {
		JsonObject all = api.seed("orders").getAsJsonObject("settings");
		JsonObject s = all.getAsJsonObject(str(c, "id"));
		if (s == null) {
			s = new JsonObject();
			all.add(str(c, "id"), s);
		}
		for (String k : new String[] {"ring", "vibrate", "fillIn"}) {
			String v = r.param(k);
			if (!v.equals("true") && !v.equals("false")) {
				return CourierApi.error(400, "设置不正确");
			}
			s.addProperty(k, Boolean.parseBoolean(v));
		}
		for (String k : new String[] {"workStartTime", "workEndTime"}) {
			String v = r.param(k);
			if (v.matches("([01]\\d|2[0-3]):[0-5]\\d")) {
				s.addProperty(k, v);
			} else if (!v.isEmpty() && !v.equals("null")) {
				return CourierApi.error(400, "时间不正确");
			}
		}
		return CourierApi.ok(s);
	}

	// ---- what the customer side and the other couriers do (no endpoint; returns the push the backend sends)

	/** The backend offers a waiting order to the couriers of its station: push 0001 with the order. */
	public static String newOrderPush(CourierApi api, String orderId) {
		synchronized (api) {
			JsonObject push = order(api, orderId).deepCopy();
			push.addProperty("message_type", "0001");
			push.addProperty("juspTitle", "新订单");
			push.addProperty("juspContent", "您有新的订单：" + str(push, "pickupAddress"));
			push.addProperty("sound", true);
			push.addProperty("vibrate", true);
			return push.toString();
		}
	}

	/** Another courier takes a waiting order: push 0002. */
	public static String takenByOther(CourierApi api, String orderId, String courierId) {
		synchronized (api) {
			JsonObject o = order(api, orderId);
			o.addProperty("status", 1);
			o.addProperty("courierId", courierId);
			o.addProperty("seizedAt", stamp(new Date()));
			return push("0002", o, "订单已被抢", "订单已被同城快递员接单");
		}
	}

	/** The customer pays the quoted order through channel AliPay / WeChat / Cash: push 0005. */
	public static String pay(CourierApi api, String orderId, String channel) {
		synchronized (api) {
			JsonObject o = order(api, orderId);
			if (num(o, "status") != 3) {
				throw new IllegalStateException("order " + orderId + " is not quoted");
			}
			Date now = new Date();
			long paid = lng(o, "price") - lng(o, "Coupon");
			o.addProperty("status", 4);
			o.addProperty("channel", channel);
			o.addProperty("AliPay", channel.equals("AliPay") ? paid : 0);
			o.addProperty("WeChat", channel.equals("WeChat") ? paid : 0);
			o.addProperty("Cash", channel.equals("Cash") ? paid : 0);
			o.addProperty("TopSpeed", lng(o, "speedBonus"));
			o.addProperty("PaperSheet", lng(o, "writeBonus"));
			o.addProperty("totalPrice", lng(o, "price"));
			o.addProperty("paidAt", stamp(now));
			o.addProperty("paidDate", dayStart(now));
			int serial = 0;
			for (JsonObject other : orders(api)) {
				if (num(other, "status") == 4 && str(other, "courierId").equals(str(o, "courierId"))
						&& day(now).equals(prefix(str(other, "paidAt")))) {
					serial++;
				}
			}
			o.addProperty("serialNumber", serial);
			endTask(api.courier(str(o, "courierId")), o);
			JsonObject push = new JsonObject();
			push.addProperty("message_type", "0005");
			push.addProperty("orderId", orderId);
			for (String k : new String[] {"channel", "AliPay", "WeChat", "Cash", "TopSpeed", "PaperSheet", "Coupon",
					"Recommend", "totalPrice"}) {
				push.add(k, o.get(k));
			}
			push.addProperty("juspTitle", "订单已支付");
			push.addProperty("juspContent", "客户已完成支付");
			return push.toString();
		}
	}

	/** The customer cancels the order: push 0101. */
	public static String cancel(CourierApi api, String orderId) {
		synchronized (api) {
			JsonObject o = order(api, orderId);
			o.addProperty("status", 255);
			o.addProperty("cancelledAt", stamp(new Date()));
			return push("0101", o, "订单已取消", "客户取消了订单");
		}
	}

	/** The customer asks for a new quote: push 0103. */
	public static String renegotiate(CourierApi api, String orderId) {
		synchronized (api) {
			JsonObject o = order(api, orderId);
			if (num(o, "status") != 3) {
				throw new IllegalStateException("order " + orderId + " is not quoted");
			}
			o.addProperty("status", 2);
			return push("0103", o, "重新议价", "客户希望重新报价");
		}
	}

	private static String push(String type, JsonObject o, String title, String content) {
		JsonObject push = new JsonObject();
		push.addProperty("message_type", type);
		push.addProperty("orderId", str(o, "order_id"));
		push.addProperty("juspTitle", title);
		push.addProperty("juspContent", content);
		push.addProperty("sound", true);
		push.addProperty("vibrate", true);
		return push.toString();
	}

	// ---- helpers

	static JsonObject order(CourierApi api, String id) {
		for (JsonObject o : orders(api)) {
			if (str(o, "order_id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	/** The station (orders.json "stations") with that poiId, or null. */
	static JsonObject station(CourierApi api, String poiId) {
		for (JsonElement e : api.seed("orders").getAsJsonArray("stations")) {
			if (str(e.getAsJsonObject(), "poiId").equals(poiId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static List<JsonObject> orders(CourierApi api) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : api.seed("orders").getAsJsonArray("orders")) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	private static Object noOrder() {
		return CourierApi.error(404, "订单不存在");
	}

	private static long lng(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? 0 : e.getAsLong();
	}

	private static int num(JsonObject o, String key) {
		return (int) lng(o, key);
	}

	private static boolean bool(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && !e.isJsonNull() && e.getAsBoolean();
	}

	private static String yuan(long fen) {
		return String.format("%d.%02d", fen / 100, Math.abs(fen % 100));
	}

	/** Timestamps as the app cuts them: "yyyy-MM-dd HH:mm:ss.SSSSSS" (26 characters). */
	private static String stamp(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(d) + "000";
	}

	private static String day(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	private static String prefix(String stamp) {
		return stamp.length() >= 10 ? stamp.substring(0, 10) : "";
	}

	private static long dayStart(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * The seed writes times relative to the day the stand-in starts, "@D HH:mm:ss" (D = days from today), so that
	 * "today's" orders are today's: endBookTime becomes yyyyMMddHHmmss, the others the 26-character stamp; paidAt
	 * also gives the order its paidDate (the day's start in ms).
	 */
	private static void resolveDates(JsonObject o) {
		for (String key : new String[] {"requestedAt", "seizedAt", "paidAt", "cancelledAt", "endBookTime"}) {
			String v = str(o, key);
			if (v.startsWith("@")) {
				String[] t = v.substring(1).split("[ :]");
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(t[0]));
				c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(t[1]));
				c.set(Calendar.MINUTE, Integer.parseInt(t[2]));
				c.set(Calendar.SECOND, Integer.parseInt(t[3]));
				c.set(Calendar.MILLISECOND, 0);
				Date d = c.getTime();
				o.addProperty(key, key.equals("endBookTime") ? new SimpleDateFormat("yyyyMMddHHmmss").format(d) : stamp(d));
				if (key.equals("paidAt")) {
					o.addProperty("paidDate", dayStart(d));
				}
			}
		}
	}
}
