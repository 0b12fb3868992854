/*
 * Stand-in for the courier backend: the endpoints of the distribution area (free SMS templates and sends,
 * their delivery states, the one-parcel conversation, deleting phones, the old-data upload), written from the
 * app's callers. State: distribution.json ("templates" every courier may use, "unreachable" phones whose SMS
 * fail, and per courier id its groups, messages, template applications and uploaded old data).
 */
package courierapi;

import static courierapi.CourierApi.now;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

final class DistributionApi {

	static void register(CourierApi api) {
		api.onCourier("courier/sms_template_v2", (r, c) -> templates(api, c));
		api.onCourier("courier/distribution/free_send_message", (r, c) -> send(api, r, c));
		api.onCourier("courier/numbering", (r, c) -> numbering(r, c));
		api.onCourier("courier/upload_template_v2", (r, c) -> applyForTemplate(api, r, c));
		api.onCourier("courier/sms_status/list", (r, c) -> status(api, r, c));
		api.onCourier("courier/distribution/messageLog", (r, c) -> conversation(api, r, c));
		api.onCourier("courier/distribution/custom_message", (r, c) -> customMessage(api, r, c));
		api.onCourier("courier/del_phone", (r, c) -> deletePhones(api, r, c));
		api.onCourier("courier/distribution/upload_old_data", (r, c) -> uploadOldData(api, r, c));
	}

	/** GET_TEMPLATE: the shared templates plus the courier's own applications that were approved. */
	private static Object templates(CourierApi api, JsonObject c) {
		JsonObject mine = mine(api, c);
		JsonArray out = new JsonArray();
		for (JsonElement t : api.seed("distribution").getAsJsonArray("templates")) {
			out.add(t);
		}
		for (JsonElement a : mine.getAsJsonArray("applications")) {
			JsonObject app = a.getAsJsonObject();
			if ("通过".equals(app.get("status").getAsString())) {
				JsonObject t = new JsonObject();
				t.addProperty("templateId", app.get("templateId").getAsString());
				t.addProperty("title", "自定义模板");
				t.addProperty("num", out.size() + 1);
				t.addProperty("context", app.get("context").getAsString());
				t.add("means", new JsonArray());
				out.add(t);
			}
		}
		return CourierApi.ok(out);
	}

	/** SENDMESSAGE: one group with one message per phone; answers the group id and each phone's message id. */
	private static Object send(CourierApi api, CourierApi.Request r, JsonObject c) {
		JsonObject mine = mine(api, c);
		JsonObject template = template(api, mine, r.param("templateId"));
		if (template == null) {
			return CourierApi.error(400, "短信模板不存在或未通过审核");
		}
		List<String> phones = split(r.param("phone"));
		if (phones.isEmpty()) {
			return CourierApi.error(400, "请选择联系人");
		}
		for (String phone : phones) {
			if (!phone.matches("1\\d{10}")) {
				return CourierApi.error(400, "手机号码不正确：" + phone);
			}
		}
		List<String> numbers = split(r.param("memberNum"));
		// The user's own text comes last in "means" (the app turns its commas into full-width ones).
		String means = r.param("means");
		String extra = means.substring(means.lastIndexOf(',') + 1);
		boolean numbering = c.get("numbering").getAsBoolean();
		String groupId = nextId(api, "G");
		JsonObject group = new JsonObject();
		group.addProperty("groupId", groupId);
		group.addProperty("templateId", template.get("templateId").getAsString());
		group.addProperty("context", r.param("context"));
		group.addProperty("date", now());
		mine.getAsJsonArray("groups").add(group);
		JsonArray list = new JsonArray();
		for (int i = 0; i < phones.size(); i++) {
			String number = i < numbers.size() ? numbers.get(i) : "";
			String text = r.param("context") + extra + (numbering && !number.isEmpty() ? "[编号：" + number + "]" : "");
			JsonObject message = message(api, phones.get(i), number, text);
			message.addProperty("groupId", groupId);
			mine.getAsJsonArray("messages").add(message);
			JsonObject m = new JsonObject();
			m.addProperty("phone", phones.get(i));
			m.addProperty("messageId", message.get("messageId").getAsString());
			list.add(m);
		}
		JsonObject data = new JsonObject();
		data.addProperty("groupId", groupId);
		data.add("list", list);
		return CourierApi.ok(data);
	}

	/** SENDMESSAGE_ISGENERATEPACKAGENUM: the courier's numbering flag (which login answers) becomes the one sent. */
	private static Object numbering(CourierApi.Request r, JsonObject c) {
		String value = r.param("numbering");
		if (!"true".equals(value) && !"false".equals(value)) {
			return CourierApi.error(400, "参数错误");
		}
		c.addProperty("numbering", Boolean.parseBoolean(value));
		return CourierApi.ok(null);
	}

	/** APPLYFORTEMPLATE: the text is kept as an application waiting for review. */
	private static Object applyForTemplate(CourierApi api, CourierApi.Request r, JsonObject c) {
		JsonObject mine = mine(api, c);
		String context = r.param("context").trim();
		if (context.isEmpty()) {
			return CourierApi.error(400, "模板内容不能为空");
		}
		JsonObject app = new JsonObject();
		app.addProperty("templateId", nextId(api, "T"));
		app.addProperty("context", context);
		app.addProperty("status", "审核中");
		app.addProperty("date", now());
		mine.getAsJsonArray("applications").add(app);
		return CourierApi.ok(app);
	}

	/** MESSAGE_STATUS: each phone of the group with its SMS delivery state. */
	private static Object status(CourierApi api, CourierApi.Request r, JsonObject c) {
		JsonObject mine = mine(api, c);
		String groupId = r.param("groupId");
		boolean known = false;
		for (JsonElement g : mine.getAsJsonArray("groups")) {
			known |= groupId.equals(g.getAsJsonObject().get("groupId").getAsString());
		}
		if (!known) {
			return CourierApi.error(404, "没有找到这条群发记录");
		}
		JsonArray out = new JsonArray();
		for (JsonElement e : mine.getAsJsonArray("messages")) {
			JsonObject m = e.getAsJsonObject();
			if (m.has("groupId") && groupId.equals(m.get("groupId").getAsString())) {
				JsonObject s = new JsonObject();
				s.addProperty("phone", m.get("phone").getAsString());
				s.add("smsStatus", m.get("status"));
				out.add(s);
			}
		}
		return CourierApi.ok(out);
	}

	/** SINGLECHATINFO: the courier's messages with that phone and the phone's replies, oldest first. */
	private static Object conversation(CourierApi api, CourierApi.Request r, JsonObject c) {
		JsonObject mine = mine(api, c);
		String phone = r.param("phone");
		if (!phone.matches("1\\d{10}")) {
			return CourierApi.error(400, "手机号码不正确");
		}
		JsonArray out = new JsonArray();
		for (JsonElement e : mine.getAsJsonArray("messages")) {
			JsonObject m = e.getAsJsonObject();
			if (phone.equals(m.get("phone").getAsString())) {
				JsonObject h = new JsonObject();
				h.add("messageType", m.get("messageType"));
				h.add("msg", m.get("msg"));
				h.add("status", m.get("status"));
				h.add("date", m.get("date"));
				out.add(h);
			}
		}
		return CourierApi.ok(out);
	}

	/** SENDSINGLECHAMESSAGE: the courier's own text to one phone. */
	private static Object customMessage(CourierApi api, CourierApi.Request r, JsonObject c) {
		JsonObject mine = mine(api, c);
		String phone = r.param("phone");
		if (!phone.matches("1\\d{10}")) {
			return CourierApi.error(400, "手机号码不正确");
		}
		if (r.param("content").trim().isEmpty()) {
			return CourierApi.error(400, "短信内容不能为空");
		}
		mine.getAsJsonArray("messages").add(message(api, phone, r.param("memberNum"), r.param("content")));
		return CourierApi.ok(null);
	}

	/** DELETESERVERMESSAGE: the server forgets the courier's messages with the phones "p1;p2;" (none: nothing to do). */
	private static Object deletePhones(CourierApi api, CourierApi.Request r, JsonObject c) {
		JsonObject mine = mine(api, c);
		List<String> phones = split(r.param("phone"));
		JsonArray kept = new JsonArray();
		for (JsonElement e : mine.getAsJsonArray("messages")) {
			if (!phones.contains(e.getAsJsonObject().get("phone").getAsString())) {
				kept.add(e);
			}
		}
		mine.add("messages", kept);
		return CourierApi.ok(null);
	}

	/** POST_OLDDBDATA: the old version's phone list (a JSON array in "data") is kept for the courier; the configuration says it is uploaded. */
	private static Object uploadOldData(CourierApi api, CourierApi.Request r, JsonObject c) {
		JsonObject mine = mine(api, c);
		JsonElement data;
		try {
			data = JsonParser.parseString(r.param("data"));
		} catch (RuntimeException e) {
			data = null;
		}
		if (data == null || !data.isJsonArray()) {
			return CourierApi.error(400, "数据格式错误");
		}
		mine.getAsJsonArray("oldData").addAll(data.getAsJsonArray());
		api.seed("auth").getAsJsonObject("configuration").addProperty("isUploadOldData", true);
		return CourierApi.ok(null);
	}

	/** The courier's distribution state (made empty on first use). */
	private static JsonObject mine(CourierApi api, JsonObject c) {
		JsonObject couriers = api.seed("distribution").getAsJsonObject("couriers");
		String id = c.get("id").getAsString();
		if (!couriers.has(id)) {
			couriers.add(id, new JsonObject());
		}
		JsonObject mine = couriers.getAsJsonObject(id);
		for (String key : new String[] {"groups", "messages", "applications", "oldData"}) {
			if (!mine.has(key)) {
				mine.add(key, new JsonArray());
			}
		}
		return mine;
	}

	private static JsonObject template(CourierApi api, JsonObject mine, String templateId) {
		for (JsonElement t : api.seed("distribution").getAsJsonArray("templates")) {
			if (templateId.equals(t.getAsJsonObject().get("templateId").getAsString())) {
				return t.getAsJsonObject();
			}
		}
		for (JsonElement a : mine.getAsJsonArray("applications")) {
			JsonObject app = a.getAsJsonObject();
			if (templateId.equals(app.get("templateId").getAsString()) && "通过".equals(app.get("status").getAsString())) {
				return app;
			}
		}
		return null;
	}

	/** A message the courier sent: delivered unless the phone is listed as unreachable. */
	private static JsonObject message(CourierApi api, String phone, String number, String text) {
		boolean unreachable = false;
		for (JsonElement u : api.seed("distribution").getAsJsonArray("unreachable")) {
			unreachable |= phone.equals(u.getAsString());
		}
		JsonObject m = new JsonObject();
		m.addProperty("messageId", nextId(api, "M"));
		m.addProperty("phone", phone);
		m.addProperty("memberNum", number);
		m.addProperty("messageType", 0);
		m.addProperty("msg", text);
		m.addProperty("status", unreachable ? "UNDELIV" : "DELIVRD");
		m.addProperty("date", now());
		return m;
	}

	private static String nextId(CourierApi api, String prefix) {
		JsonObject seed = api.seed("distribution");
		int next = seed.get("nextId").getAsInt();
		seed.addProperty("nextId", next + 1);
		return prefix + next;
	}

	/** "a;b;" into [a, b]. */
	private static List<String> split(String joined) {
		List<String> out = new ArrayList<>();
		for (String s : joined.split(";")) {
			if (!s.trim().isEmpty()) {
				out.add(s.trim());
			}
		}
		return out;
	}
}
