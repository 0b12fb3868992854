/*
 * Stand-in for the courier backend: the endpoints of the "my" area (profile, wallet and its records, bank card,
 * withdrawals to the card or the station, recommending friends, feedback, logout), written from the app's callers
 * (see CourierApi). State: courierapi/my.json ("couriers" keyed by courier id with profile, wallet in fen, bank card,
 * sales and withdrawal records, recommended people; "stationAccounts" keyed by station id; "banks" by card prefix;
 * "recommend"; "defaultSettings"; "pages", the agreement and contact pages MY_INFO names; "feedback"; "messages", the
 * recommending SMS sent). Name, company, verification and station come from the courier record (auth.json); the
 * order-taking settings and the station list from orders.json.
 */
package courierapi;

import static courierapi.CourierApi.now;
import static courierapi.CourierApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

final class MyApi {

	static void register(CourierApi api) {
		api.onCourier("courier/my_info_v2", (r, c) -> myInfo(api, c));
		api.onCourier("courier/update_myinfo_v2", (r, c) -> updateMyInfo(api, r, c));
		api.onCourier("courier/income_history_v2", (r, c) -> records(api, r, c, "sales"));
		api.onCourier("courier/cashing_history_v2", (r, c) -> records(api, r, c, "withdrawals"));
		api.onCourier("courier/withdrawal_limit_v2", (r, c) -> withdrawInfo(api, c));
		api.on("common/check", r -> checkCard(api, r));
		api.onCourier("courier/bind_bank_card_v2", (r, c) -> bindCard(api, r, c, false));
		api.onCourier("courier/change_bank_card_v2", (r, c) -> bindCard(api, r, c, true));
		api.onCourier("courier/withdrawal_v2", (r, c) -> withdraw(api, r, c));
		api.onCourier("courier/get_station_account", (r, c) -> stationAccount(api, c));
		api.onCourier("courier/withdraw_c2s", (r, c) -> withdrawToStation(api, r, c));
		api.onCourier("recommend/recommend_info", (r, c) -> recommendInfo(api, c));
		api.onCourier("recommend/recommend_WeChat_params", (r, c) -> weChatParams(api, c));
		api.onCourier("recommend/my_recommend",
				(r, c) -> CourierApi.ok(mine(api, str(c, "id")).getAsJsonArray("recommended")));
		api.onCourier("recommend/recommend_message", (r, c) -> recommendMessage(api, r, c));
		api.onCourier("recommend/send_recommend_sms", (r, c) -> sendRecommend(api, r, c));
		api.on("common/user_feedback", r -> feedback(api, r));
		api.onCourier("courier/logout_v2", (r, c) -> {
			c.addProperty("token", ""); // the push token of the session is dropped
			return CourierApi.ok(null);
		});
	}

	// ---- profile

	/** MY_INFO (courierId): MyInfoBean.data. */
	private static Object myInfo(CourierApi api, JsonObject c) {
		String id = str(c, "id");
		JsonObject m = mine(api, id);
		JsonObject d = new JsonObject();
		d.addProperty("name", str(c, "name"));
		d.addProperty("phone", str(m, "phone").isEmpty() ? str(c, "phone") : str(m, "phone"));
		d.addProperty("company", str(c, "company"));
		d.addProperty("status", c.get("verfiedStatus").getAsInt());
		for (String k : new String[] {"gender", "signature", "avatar"}) {
			d.addProperty(k, str(m, k));
		}
		for (String k : new String[] {"wallet", "points", "luckyDraw", "rank", "rate"}) {
			d.addProperty(k, m.get(k).getAsInt());
		}
		int seized = 0;
		for (JsonElement o : api.seed("orders").getAsJsonArray("orders")) {
			if (str(o.getAsJsonObject(), "courierId").equals(id)) {
				seized++;
			}
		}
		d.addProperty("seizedCount", seized);
		JsonObject station = OrderApi.station(api, str(c, "stationId"));
		for (String k : new String[] {"title", "cityName", "adName", "snippet"}) {
			d.addProperty(k, str(station, k));
		}
		// the order-taking settings the courier saved, or the defaults of a courier who never saved any
		JsonObject settings = api.seed("orders").getAsJsonObject("settings").getAsJsonObject(id);
		for (Map.Entry<String, JsonElement> e : (settings != null ? settings : my(api).getAsJsonObject("defaultSettings"))
				.entrySet()) {
			d.add(e.getKey(), e.getValue());
		}
		// the pages' paths below URL_Utils.URL (WebViewBase_Activity joins them)
		for (Map.Entry<String, JsonElement> e : my(api).getAsJsonObject("pages").entrySet()) {
			d.add(e.getKey(), e.getValue());
		}
		return CourierApi.ok(d);
	}

	/** UPDATA_MY_INFO (multipart: courierId, gender, signature, phone, file avatar). */
	private static Object updateMyInfo(CourierApi api, CourierApi.Request r, JsonObject c) {
		if (!r.param("phone").matches("1[3-9]\\d{9}")) {
			return CourierApi.error(400, "手机号格式不正确");
		}
		if (!r.param("gender").equals("男") && !r.param("gender").equals("女")) {
			return CourierApi.error(400, "请选择性别");
		}
		byte[] avatar = r.files.get("avatar");
		if (avatar == null || avatar.length == 0) {
			return CourierApi.error(400, "请上传头像");
		}
		JsonObject m = mine(api, str(c, "id"));
		m.addProperty("phone", r.param("phone"));
		m.addProperty("gender", r.param("gender"));
		m.addProperty("signature", r.param("signature"));
		// The uploaded picture is kept and served under a new address (the old one may be cached by the app).
		int version = m.has("avatarVersion") ? m.get("avatarVersion").getAsInt() + 1 : 1;
		String path = "my/avatar/" + str(c, "id") + "-" + version + ".png";
		m.addProperty("avatarVersion", version);
		m.addProperty("avatarBytes", avatar.length);
		m.addProperty("avatar", "http://courier-api.example:8080/api/" + path);
		api.on(path, q -> avatar);
		return CourierApi.ok(null);
	}

	// ---- wallet

	/** SALESRECORDS / WITHDRAWCASH_LIST (courierId, page): WithdrawListBean.data.rows, newest first. */
	private static Object records(CourierApi api, CourierApi.Request r, JsonObject c, String which) {
		JsonObject data = new JsonObject();
		data.add("rows", CourierApi.page(mine(api, str(c, "id")).getAsJsonArray(which), r));
		return CourierApi.ok(data);
	}

	/** WITHDRAWINFO (courierId): WithdrawCashBean.data; amount_limit = the balance, count_limit = withdrawals left today. */
	private static Object withdrawInfo(CourierApi api, JsonObject c) {
		JsonObject m = mine(api, str(c, "id"));
		JsonObject d = new JsonObject();
		d.addProperty("courierName", str(c, "name"));
		d.addProperty("amount_limit", m.get("wallet").getAsInt());
		d.addProperty("count_limit", withdrawalsLeft(api, m));
		d.addProperty("isBindBankCard", m.get("bankCard").isJsonObject());
		return CourierApi.ok(d);
	}

	/** VERIFICATION_BANKCARD (bankno): data.checked true for a 16-19 digit number of a known bank passing Luhn. */
	private static Object checkCard(CourierApi api, CourierApi.Request r) {
		String bank = bank(api, r.param("bankno"));
		JsonObject d = new JsonObject();
		d.addProperty("checked", bank != null);
		d.addProperty("bankName", bank == null ? "" : bank);
		return CourierApi.reply(200, bank == null ? "银行卡号有误，请核对后重新输入" : "成功", d);
	}

	/** BIND_BANKCARD (courierId, bankAccount) or UPDATA_BANKCARD (also nationalId, which must be the verified one). */
	private static Object bindCard(CourierApi api, CourierApi.Request r, JsonObject c, boolean change) {
		JsonObject m = mine(api, str(c, "id"));
		if (change && !m.get("bankCard").isJsonObject()) {
			return CourierApi.error(400, "您还没有绑定银行卡");
		}
		if (!change && m.get("bankCard").isJsonObject()) {
			return CourierApi.error(400, "您已绑定银行卡");
		}
		if (change && !r.param("nationalId").equalsIgnoreCase(str(c, "nationalId"))) {
			return CourierApi.error(400, "身份证号与实名认证信息不符");
		}
		String account = r.param("bankAccount").trim();
		String bank = bank(api, account);
		if (bank == null) {
			return CourierApi.error(400, "银行卡号有误，请核对后重新输入");
		}
		JsonObject card = new JsonObject();
		card.addProperty("bankAccount", account);
		card.addProperty("bankName", bank);
		card.addProperty("holder", str(c, "name"));
		card.addProperty("time", now());
		m.add("bankCard", card);
		return CourierApi.ok(null);
	}

	/** POSTWITHDRAWCASH (courierId, amount in yuan as typed): to the bound card; lowers the balance. */
	private static Object withdraw(CourierApi api, CourierApi.Request r, JsonObject c) {
		JsonObject m = mine(api, str(c, "id"));
		if (!m.get("bankCard").isJsonObject()) {
			return CourierApi.error(400, "请先绑定银行卡");
		}
		int fen;
		try {
			fen = new BigDecimal(r.param("amount").trim()).movePointRight(2).intValueExact();
		} catch (ArithmeticException | NumberFormatException e) {
			return CourierApi.error(400, "请输入正确的提现金额");
		}
		String refused = refuse(api, m, fen);
		if (refused != null) {
			return CourierApi.error(400, refused);
		}
		String account = str(m.getAsJsonObject("bankCard"), "bankAccount");
		pay(m, fen, "提现到银行卡(尾号" + account.substring(account.length() - 4) + ")");
		return CourierApi.ok(null);
	}

	/** SITEPRINCIPALBINDINGINFO (courierId): the payee of the courier's station; isBind false without one. */
	private static Object stationAccount(CourierApi api, JsonObject c) {
		JsonObject m = mine(api, str(c, "id"));
		String stationId = str(c, "stationId");
		JsonObject account = my(api).getAsJsonObject("stationAccounts").getAsJsonObject(stationId);
		JsonObject d = new JsonObject();
		d.addProperty("isBind", !stationId.isEmpty() && account != null);
		d.addProperty("stationId", stationId);
		d.addProperty("title", str(OrderApi.station(api, stationId), "title"));
		d.addProperty("courierName", str(c, "name"));
		d.addProperty("courierPhone", str(c, "phone"));
		d.addProperty("courierBlance", m.get("wallet").getAsInt());
		d.addProperty("count_limit", withdrawalsLeft(api, m));
		if (account != null) {
			for (Map.Entry<String, JsonElement> e : account.entrySet()) {
				d.add(e.getKey(), e.getValue());
			}
		}
		return CourierApi.ok(d);
	}

	/** SITEWITHDRAWCASH (courierId, stationId, stationActCode, amount in fen, withdrawRemark, ...): data.success/message. */
	private static Object withdrawToStation(CourierApi api, CourierApi.Request r, JsonObject c) {
		JsonObject m = mine(api, str(c, "id"));
		String stationId = r.param("stationId");
		JsonObject account = my(api).getAsJsonObject("stationAccounts").getAsJsonObject(stationId);
		String refused;
		if (!stationId.equals(str(c, "stationId")) || account == null) {
			refused = "您没有绑定该站点";
		} else if (!hasAccount(account, r.param("stationActCode"))) {
			refused = "站点收款账户不正确";
		} else {
			refused = refuse(api, m, r.intParam("amount", 0));
		}
		JsonObject d = new JsonObject();
		d.addProperty("success", refused == null);
		d.addProperty("message", refused == null ? "提现申请已提交" : refused);
		if (refused == null) {
			String title = str(OrderApi.station(api, stationId), "title");
			pay(m, r.intParam("amount", 0), "提现到站点(" + title + ")").addProperty("remark", r.param("withdrawRemark"));
		}
		return CourierApi.ok(d);
	}

	// ---- recommending friends

	/** RECOMMENDREWARD (courierId): rewards in yuan; totalAcount = reward x friends who registered (status 1). */
	private static Object recommendInfo(CourierApi api, JsonObject c) {
		JsonObject rules = my(api).getAsJsonObject("recommend");
		long reward = rules.get("recommenderReward").getAsLong();
		long joined = 0;
		for (JsonElement e : mine(api, str(c, "id")).getAsJsonArray("recommended")) {
			if (e.getAsJsonObject().get("status").getAsInt() == 1) {
				joined++;
			}
		}
		JsonObject d = new JsonObject();
		d.addProperty("recommenderReward", reward);
		d.addProperty("beRecommenderReward", rules.get("beRecommenderReward").getAsLong());
		d.addProperty("totalAcount", reward * joined);
		return CourierApi.ok(d);
	}

	/** RECOMMEND_WXPARAMETER (courierId): the page to share, carrying the courier's code. */
	private static Object weChatParams(CourierApi api, JsonObject c) {
		JsonObject rules = my(api).getAsJsonObject("recommend");
		JsonObject d = new JsonObject();
		d.addProperty("WeChatRecommendTitle", str(rules, "weChatTitle"));
		d.addProperty("WeChatRecommendWord", fill(api, str(rules, "weChatWord"), c, ""));
		d.addProperty("WeChatRecommendURL", str(rules, "url") + "?code=" + str(c, "id"));
		return CourierApi.ok(d);
	}

	/** RECOMMEND_MESSAGETEMPLATE (courierId, recipients = "name;name;"): data.context, the SMS text. */
	private static Object recommendMessage(CourierApi api, CourierApi.Request r, JsonObject c) {
		JsonObject d = new JsonObject();
		d.addProperty("context", fill(api, str(my(api).getAsJsonObject("recommend"), "message"), c,
				r.param("recipients")));
		return CourierApi.ok(d);
	}

	/** SENDRECOMMEND_MESSAGE (courierId, beRecommenderPhones/Names "a;b;"): sends the SMS, records the people. */
	private static Object sendRecommend(CourierApi api, CourierApi.Request r, JsonObject c) {
		String[] phones = r.param("beRecommenderPhones").split(";");
		JsonArray people = mine(api, str(c, "id")).getAsJsonArray("recommended");
		for (String p : phones) {
			if (!p.matches("1[3-9]\\d{9}")) {
				return CourierApi.error(400, "手机号码不正确：" + p);
			}
			for (JsonElement e : people) {
				if (str(e.getAsJsonObject(), "beRecommenderPhone").equals(p)) {
					return CourierApi.error(400, p + "已被推荐过");
				}
			}
		}
		String text = fill(api, str(my(api).getAsJsonObject("recommend"), "message"), c, r.param("beRecommenderNames"));
		for (String p : phones) {
			JsonObject person = new JsonObject();
			person.addProperty("beRecommenderPhone", p);
			person.addProperty("status", 0);
			people.add(person);
			JsonObject sms = new JsonObject();
			sms.addProperty("phone", p);
			sms.addProperty("text", text);
			my(api).getAsJsonArray("messages").add(sms);
		}
		return CourierApi.ok(null);
	}

	// ---- feedback

	/** FEEDBACK (context, role, userId). */
	private static Object feedback(CourierApi api, CourierApi.Request r) {
		if (api.courier(r.param("userId")) == null) {
			return CourierApi.error(401, "快递员不存在，请重新登录");
		}
		if (r.param("context").trim().isEmpty()) {
			return CourierApi.error(400, "请填写您的意见");
		}
		JsonObject f = new JsonObject();
		f.addProperty("userId", r.param("userId"));
		f.addProperty("role", r.param("role"));
		f.addProperty("context", r.param("context"));
		f.addProperty("time", now());
		my(api).getAsJsonArray("feedback").add(f);
		return CourierApi.ok(null);
	}

	// ---- helpers

	private static JsonObject my(CourierApi api) {
		return api.seed("my");
	}

	/** The courier's entry in my.json; a courier registered since the start gets an empty one. */
	private static JsonObject mine(CourierApi api, String id) {
		JsonObject all = my(api).getAsJsonObject("couriers");
		if (!all.has(id)) {
			JsonObject m = new JsonObject();
			for (String k : new String[] {"gender", "signature", "avatar", "phone"}) {
				m.addProperty(k, "");
			}
			for (String k : new String[] {"rank", "rate", "points", "luckyDraw", "wallet"}) {
				m.addProperty(k, 0);
			}
			m.add("bankCard", JsonNull.INSTANCE);
			for (String k : new String[] {"sales", "withdrawals", "recommended"}) {
				m.add(k, new JsonArray());
			}
			all.add(id, m);
		}
		return all.getAsJsonObject(id);
	}

	private static int withdrawalsLeft(CourierApi api, JsonObject m) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		int left = my(api).getAsJsonObject("rules").get("dailyWithdrawals").getAsInt();
		for (JsonElement e : m.getAsJsonArray("withdrawals")) {
			if (str(e.getAsJsonObject(), "time").startsWith(today)) {
				left--;
			}
		}
		return Math.max(left, 0);
	}

	/** Why a withdrawal of fen cannot be made, or null. */
	private static String refuse(CourierApi api, JsonObject m, int fen) {
		if (fen <= 0) {
			return "请输入正确的提现金额";
		}
		if (fen > m.get("wallet").getAsInt()) {
			return "提现金额超过账户余额";
		}
		if (withdrawalsLeft(api, m) == 0) {
			return "今日提现次数已用完";
		}
		return null;
	}

	/** Lowers the balance and adds the withdrawal record on top. */
	private static JsonObject pay(JsonObject m, int fen, String type) {
		m.addProperty("wallet", m.get("wallet").getAsInt() - fen);
		JsonObject row = new JsonObject();
		row.addProperty("type", type);
		row.addProperty("time", now());
		row.addProperty("money", fen);
		JsonArray rows = new JsonArray();
		rows.add(row);
		rows.addAll(m.getAsJsonArray("withdrawals"));
		m.add("withdrawals", rows);
		return row;
	}

	private static boolean hasAccount(JsonObject account, String code) {
		for (JsonElement e : account.getAsJsonArray("accountList")) {
			if (str(e.getAsJsonObject(), "stationActCode").equals(code)) {
				return true;
			}
		}
		return false;
	}

	/** The bank of a card number, or null when it is not 16-19 digits, fails the Luhn check or has no known prefix. */
	private static String bank(CourierApi api, String card) {
		if (!card.matches("\\d{16,19}")) {
			return null;
		}
		int sum = 0;
		for (int i = 0; i < card.length(); i++) {
			int d = card.charAt(card.length() - 1 - i) - '0';
			sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
		}
		JsonElement bank = my(api).getAsJsonObject("banks").get(card.substring(0, 6));
		return sum % 10 != 0 || bank == null ? null : bank.getAsString();
	}

	private static String fill(CourierApi api, String text, JsonObject c, String names) {
		JsonObject rules = my(api).getAsJsonObject("recommend");
		Map<String, String> values = new LinkedHashMap<>();
		values.put("{names}", names.replaceAll(";+$", "").replace(";", "、"));
		values.put("{courier}", str(c, "name"));
		values.put("{reward}", str(rules, "beRecommenderReward"));
		values.put("{url}", str(rules, "url") + "?code=" + str(c, "id"));
		for (Map.Entry<String, String> e : values.entrySet()) {
			text = text.replace(e.getKey(), e.getValue());
		}
		return text;
	}
}
