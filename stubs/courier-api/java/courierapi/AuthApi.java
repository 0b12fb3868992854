/*
 * Stand-in for the courier backend: the endpoints of the "auth" area (version check, login, configuration, SMS codes,
 * password change, registration, express companies, verification upload, work status), written from the app's callers
 * (see CourierApi). State: courierapi/auth.json ("couriers", "version", "configuration", "companies", "smsCodes").
 */
package courierapi;

import static courierapi.CourierApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

final class AuthApi {

	static void register(CourierApi api) {
		// VERSIONUPDATA (GET): the newest package; the app compares data.versionCode with its own.
		api.on("common/kdyupdate", r -> CourierApi.ok(auth(api).getAsJsonObject("version")));

		// LOGIN (POST phone, password or the SMS login's verification, token, zmuaID, versionCode):
		// LoginBean.data {id, verfiedStatus, numbering, status}.
		api.on("courier/auth_v2", r -> {
			JsonObject c = byPhone(api, r.param("phone"));
			if (c == null) {
				return CourierApi.error(400, "该手机号尚未注册");
			}
			if (!r.param("verification").isEmpty()) {
				if (!takeCode(api, r.param("phone"), r.param("verification"))) {
					return CourierApi.error(400, "验证码错误");
				}
			} else if (!c.get("password").getAsString().equals(r.param("password"))) {
				return CourierApi.error(401, "密码错误，请重新输入");
			}
			c.addProperty("token", r.param("token"));
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("id", c.get("id").getAsString());
			data.put("verfiedStatus", c.get("verfiedStatus").getAsInt());
			data.put("numbering", c.get("numbering").getAsBoolean());
			// 100 taking orders, 101 not taking orders, 102 serving an order (one is in progress)
			data.put("status", busy(c) ? 102 : c.get("status").getAsInt());
			return CourierApi.ok(data);
		});

		// CONFIGURATION_INFO (POST, no parameters): ConfigurationInfoBean.data.
		api.on("common/courier/configurantion", r -> CourierApi.ok(auth(api).getAsJsonObject("configuration")));

		// GETVERIFICATIONCODE (POST phone): the callers read only the top-level "success".
		api.on("common/sms_verification", r -> {
			String phone = r.param("phone");
			if (!phone.matches("1\\d{10}")) {
				return withSuccess(CourierApi.error(400, "手机号格式不正确"), false);
			}
			String code = String.valueOf(ThreadLocalRandom.current().nextInt(1000, 10000));
			auth(api).getAsJsonObject("smsCodes").addProperty(phone, code);
			return withSuccess(CourierApi.ok(null), true);
		});

		// UPDATAPASSWORD (POST phone, password, verification).
		api.on("courier/update_password_v2", r -> {
			JsonObject c = byPhone(api, r.param("phone"));
			if (c == null) {
				return CourierApi.error(400, "该手机号尚未注册");
			}
			if (!takeCode(api, r.param("phone"), r.param("verification"))) {
				return CourierApi.error(400, "验证码错误");
			}
			c.addProperty("password", r.param("password"));
			return CourierApi.ok(null);
		});

		// RIFICATIONACCOUNT (POST phone, password, captcha, token, zmuaID): adds a courier; data.courierId.
		api.on("courier/register_v2", r -> {
			String phone = r.param("phone");
			if (byPhone(api, phone) != null) {
				return CourierApi.error(400, "该手机号已注册，请直接登录");
			}
			if (!takeCode(api, phone, r.param("captcha"))) {
				return CourierApi.error(400, "验证码错误");
			}
			JsonArray couriers = auth(api).getAsJsonArray("couriers");
			int id = 0;
			for (JsonElement e : couriers) {
				id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
			}
			JsonObject c = new JsonObject();
			c.addProperty("id", String.valueOf(id + 1));
			c.addProperty("phone", phone);
			c.addProperty("password", r.param("password"));
			c.addProperty("token", r.param("token"));
			c.addProperty("verfiedStatus", -100);
			c.addProperty("status", 101);
			c.addProperty("numbering", false);
			couriers.add(c);
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("courierId", c.get("id").getAsString());
			return CourierApi.ok(data);
		});

		// GERCOMPANY (GET): CompanyBean.data, a list of CompanyData.
		api.on("common/express_brand_list", r -> CourierApi.ok(auth(api).getAsJsonArray("companies")));

		// POSTREVIEW (POST multipart: nationalPicURL file, name, company, staffNumber, nationalId, courierId, zmuaID):
		// the verification goes under review (verfiedStatus 0).
		api.onCourier("courier/update_profile_v2", (r, c) -> {
			byte[] pic = r.files.get("nationalPicURL");
			if (pic == null || pic.length == 0) {
				return CourierApi.error(400, "请上传本人照片");
			}
			if (r.param("name").isEmpty() || r.param("company").isEmpty() || r.param("staffNumber").isEmpty()
					|| r.param("nationalId").isEmpty()) {
				return CourierApi.error(400, "资料填写不完整");
			}
			c.addProperty("name", r.param("name"));
			c.addProperty("company", r.param("company"));
			c.addProperty("staffNumber", r.param("staffNumber"));
			c.addProperty("nationalId", r.param("nationalId"));
			c.addProperty("nationalPicBytes", pic.length);
			c.addProperty("verfiedStatus", 0);
			return CourierApi.ok(null);
		});

		// UPDATASTATUS (POST courierId, status[, zmuaID]): "2" = the verified courier confirmed the review result (enters
		// the app not taking orders), "100" = on duty, "101" = off duty.
		api.onCourier("courier/update_status_v2", (r, c) -> {
			String status = r.param("status");
			int verfied = c.get("verfiedStatus").getAsInt();
			if (verfied != 1 && verfied != 2) {
				return CourierApi.error(400, "您的身份尚未通过验证");
			}
			if ("100".equals(status)) {
				// Going on duty needs a station; an order in progress is then answered by the order list (514).
				if (str(c, "stationId").isEmpty()) {
					return CourierApi.error(517, "请先绑定站点");
				}
				c.addProperty("status", 100);
			} else if ("101".equals(status) || "2".equals(status)) {
				if (busy(c)) {
					return CourierApi.error(514, "您还有一个订单正在进行中");
				}
				if ("2".equals(status)) {
					c.addProperty("verfiedStatus", 2);
				}
				c.addProperty("status", 101);
			} else {
				return CourierApi.error(400, "状态不正确");
			}
			return CourierApi.ok(null);
		});
	}

	private static JsonObject auth(CourierApi api) {
		return api.seed("auth");
	}

	private static JsonObject byPhone(CourierApi api, String phone) {
		for (JsonElement e : auth(api).getAsJsonArray("couriers")) {
			if (e.getAsJsonObject().get("phone").getAsString().equals(phone)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Whether the courier has an order in progress (the orders area sets "taskOrderId" when one is taken). */
	private static boolean busy(JsonObject c) {
		return !str(c, "taskOrderId").isEmpty();
	}

	/** The code sent to the phone matches: it is used up. */
	private static boolean takeCode(CourierApi api, String phone, String code) {
		JsonObject codes = auth(api).getAsJsonObject("smsCodes");
		if (code.isEmpty() || !codes.has(phone) || !codes.get(phone).getAsString().equals(code)) {
			return false;
		}
		codes.remove(phone);
		return true;
	}

	private static Map<String, Object> withSuccess(Map<String, Object> reply, boolean success) {
		reply.put("success", success);
		return reply;
	}
}
