// Stands in for the app's backend: the logic of every API endpoint the app calls, over data held in memory.
// Replies are {"state","msg","data"}; "00" is success, "98" a missing/invalid token, "03" a profile without a phone.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Backend {

	private static final int PAGE = 10;
	private static final long SMS_TTL = 5 * 60 * 1000L;
	private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** A refused call: its state and the message the app shows. */
	static final class Fail extends RuntimeException {
		final String state;

		Fail(String state, String msg) {
			super(msg, null, false, false);
			this.state = state;
		}
	}

	private static Fail fail(String msg) { return new Fail("01", msg); }

	private final StandInServer _srv;
	private final JsonObject _config, _pay;
	private final JsonArray _categories, _banks, _recommends;
	private final Map<String, JsonObject> _users = new LinkedHashMap<>(), _talents = new LinkedHashMap<>(),
			_services = new LinkedHashMap<>(), _reviews = new LinkedHashMap<>(), _addresses = new LinkedHashMap<>(),
			_cards = new LinkedHashMap<>(), _auths = new LinkedHashMap<>(), _orders = new LinkedHashMap<>(),
			_evals = new LinkedHashMap<>(), _records = new LinkedHashMap<>();
	private final Map<String, String> _tokens = new HashMap<>();
	/** phone → {code, time made (0 once used or expired)} */
	private final Map<String, Object[]> _sms = new HashMap<>();
	/** third-party bindings {user_id, type, openId, openNo, openName}, withdrawals, error logs */
	private final List<JsonObject> _binds = new ArrayList<>(), _withdrawals = new ArrayList<>(), _logs = new ArrayList<>();
	/** "userId/kind/id" of each like given */
	private final Set<String> _likes = new HashSet<>();
	private final Random _random = new Random();
	private JsonObject _version;
	private long _seq = 1000;
	private String _msg;

	Backend(StandInServer srv) {
		_srv = srv;
		_config = read("config.json").getAsJsonObject();
		_pay = read("pay.json").getAsJsonObject();
		_categories = read("categories.json").getAsJsonArray();
		_banks = read("banks.json").getAsJsonArray();
		_recommends = read("recommends.json").getAsJsonArray();
		// By default the latest version is the app's own (from its manifest), so no update is offered.
		String code = "1", name = "1.0";
		Path manifest = Paths.get(System.getProperty("standin.manifest", "src/main/AndroidManifest.xml"));
		try {
			String xml = Files.readString(manifest);
			Matcher m = Pattern.compile("android:versionCode=\"(\\d+)\"").matcher(xml);
			if (m.find()) code = m.group(1);
			m = Pattern.compile("android:versionName=\"([^\"]*)\"").matcher(xml);
			if (m.find()) name = m.group(1);
		} catch (Exception ignored) {
			// no manifest at hand: keep 1 / "1.0"
		}
		_version = obj("currentVersion", name, "currentVersionCode", Integer.parseInt(code), "downloadUrl", "", "currentFileSize", "");
	}

	private JsonElement read(String file) {
		try {
			String text = new String(Files.readAllBytes(_srv.data().resolve(file)), StandardCharsets.UTF_8);
			text = text.replace("{base}", _srv.baseUrl()).replace("{oss}", "http://" + StandInServer.OSS_HOST + ":" + _srv.ossPort());
			return JsonParser.parseString(text);
		} catch (Exception e) {
			throw new IllegalStateException("stand-in data " + file + ": " + e, e);
		}
	}

	String config(String key) { return s(_config, key); }

	// ------------------------------------------------------------------ JSON helpers

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int k = 0; k < kv.length; k += 2)
			put(o, (String) kv[k], kv[k + 1]);
		return o;
	}

	static void put(JsonObject o, String k, Object v) {
		if (v instanceof JsonElement) o.add(k, (JsonElement) v);
		else if (v instanceof Number) o.addProperty(k, (Number) v);
		else o.addProperty(k, v == null ? "" : v.toString());
	}

	static boolean has(JsonObject o, String k) { return o != null && o.has(k) && !o.get(k).isJsonNull(); }

	static String s(JsonObject o, String k) {
		if (!has(o, k)) return "";
		JsonElement e = o.get(k);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int i(JsonObject o, String k) {
		try {
			return (int) Double.parseDouble(s(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double d(JsonObject o, String k) {
		try {
			return Double.parseDouble(s(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A copy without the internal keys (those starting with '_'). */
	private static JsonObject pub(JsonObject o) {
		JsonObject c = new JsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet())
			if (!e.getKey().startsWith("_")) c.add(e.getKey(), e.getValue().deepCopy());
		return c;
	}

	private static List<JsonObject> newest(Iterable<JsonObject> all, Predicate<JsonObject> keep) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : all)
			if (keep.test(o)) l.add(o);
		Collections.reverse(l);
		return l;
	}

	/** One page (1-based "index"; past the end an empty array), wrapped as {"data":[…]} or bare. */
	private static JsonElement page(List<JsonObject> all, JsonObject c, Function<JsonObject, JsonObject> f, boolean wrapped) {
		int index = Math.max(1, i(c, "index")), size = i(c, "size") > 0 ? i(c, "size") : PAGE;
		long from = (long) (index - 1) * size;
		JsonArray arr = new JsonArray();
		for (long k = from; k < Math.min(all.size(), from + size); k++) {
			JsonObject o = f.apply(all.get((int) k));
			o.addProperty("RowRank", k + 1);
			arr.add(o);
		}
		return wrapped ? obj("data", arr, "index", index, "size", size, "total", all.size()) : arr;
	}

	private String newId() { return String.valueOf(++_seq); }

	private static String now() { return LocalDateTime.now().format(FMT); }

	private static int epoch() { return (int) (System.currentTimeMillis() / 1000); }

	private static double round2(double v) { return Math.round(v * 100) / 100.0; }

	/** Absolute URL of an image: OSS keys get ossImgUrl + key + ossImgStyleAll; URLs stay as they are. */
	private String img(String key) {
		if (key.isEmpty() || key.startsWith("http://") || key.startsWith("https://")) return key;
		return config("ossImgUrl") + key + config("ossImgStyleAll");
	}

	// ------------------------------------------------------------------ test hooks

	synchronized String smsCode(String phone) {
		Object[] e = _sms.get(phone);
		return e == null ? null : (String) e[0];
	}

	synchronized String pushToken(String phone) {
		for (JsonObject u : _users.values())
			if (s(u, "phone").equals(phone)) return s(u, "_push_device_token");
		return null;
	}

	synchronized void expireSmsCode(String phone) {
		Object[] e = _sms.get(phone);
		if (e != null) e[1] = 0L;
	}

	private JsonObject orderByIdOrNo(String idOrNo) {
		for (JsonObject o : _orders.values())
			if (s(o, "id").equals(idOrNo) || s(o, "no").equals(idOrNo)) return o;
		throw new IllegalArgumentException("no such order: " + idOrNo);
	}

	synchronized void markOrderPaid(String idOrNo) {
		JsonObject o = orderByIdOrNo(idOrNo);
		if (i(o, "order_state") != 0) throw new IllegalStateException("order " + idOrNo + " is in state " + i(o, "order_state"));
		put(o, "order_state", 1);
		put(o, "pay_state", 1);
		put(o, "pay_date", now());
		bump(o);
	}

	synchronized void completeRefund(String idOrNo) {
		JsonObject o = orderByIdOrNo(idOrNo);
		if (i(o, "order_state") != 4) throw new IllegalStateException("order " + idOrNo + " is in state " + i(o, "order_state"));
		put(o, "order_state", 5);
		put(o, "refund", 1);
		put(o, "refund_date", now());
		bump(o);
	}

	synchronized void nominate(String id) {
		JsonObject t = _talents.containsKey(id) ? _talents.get(id) : _services.get(id);
		if (t == null) throw new IllegalArgumentException("no such talent or service: " + id);
		put(t, "nominate", 1);
		put(t, "nominate_date", now());
	}

	synchronized void publishVersion(String name, int code, String url, int size) {
		_version = obj("currentVersion", name, "currentVersionCode", code, "downloadUrl", url,
				"currentFileSize", String.format("%.2fM", size / 1048576.0), "currentDescription", "新版本 " + name);
	}

	synchronized List<String> errorLogs() {
		List<String> l = new ArrayList<>();
		for (JsonObject o : _logs) l.add(o.toString());
		return l;
	}

	// ------------------------------------------------------------------ dispatch

	/** Answers one API call; seg are the path segments (the last three: Custom|UnCustom, controller, method). */
	synchronized String call(String[] seg, String token, JsonObject c, boolean checkToken) {
		int n = seg.length;
		String uid = token == null || token.isEmpty() ? null : _tokens.get(token);
		JsonObject out = new JsonObject();
		_msg = "";
		try {
			if (checkToken && seg[n - 3].equals("Custom") && uid == null)
				throw new Fail("98", token == null || token.isEmpty() ? "请先登录" : "登录已失效，请重新登录");
			JsonElement data = route(seg[n - 2] + "/" + seg[n - 1], c, uid);
			out.addProperty("state", "00");
			out.addProperty("msg", _msg);
			if (data != null) out.add("data", data);
		} catch (Fail f) {
			out.addProperty("state", f.state);
			out.addProperty("msg", f.getMessage());
		}
		return out.toString();
	}

	private JsonElement route(String name, JsonObject c, String uid) {
		switch (name) {
			// ---- start-up and reference data
			case "AppEdition/Get": {
				JsonObject v = _version.deepCopy();
				for (Object[] kv : new Object[][]{{"id", "1"}, {"name", "android"}, {"minVersion", ""}, {"minVersionCode", 0},
						{"forec", 0}, {"mandatesUpdate", 0}, {"deviceOs", 1}, {"index", 0}, {"size", 0}, {"editDate", ""},
						{"editId", ""}, {"sysId", "sys1"}, {"currentDescription", ""}})
					if (!v.has((String) kv[0])) put(v, (String) kv[0], kv[1]);
				return v;
			}
			case "CmsCategory/List": {
				JsonArray a = new JsonArray();
				for (JsonElement e : _categories)
					if (i(e.getAsJsonObject(), "type") == i(c, "type")) a.add(e.deepCopy());
				return a;
			}
			case "CustomAppLocalConfigure/GetInfo":
				return _config.deepCopy();
			case "Recommend/GetRecommendListList": {
				List<JsonObject> l = new ArrayList<>();
				for (JsonElement e : _recommends) {
					JsonObject r = e.getAsJsonObject();
					if (s(r, "groupId").equals(s(c, "groupKey")) && s(r, "expirationDate").compareTo(now()) > 0) l.add(r);
				}
				l.sort((a, b) -> i(a, "sort") - i(b, "sort"));
				JsonArray a = new JsonArray();
				l.forEach(r -> a.add(r.deepCopy()));
				return a;
			}
			case "UserLable/List": {
				Set<String> labels = new LinkedHashSet<>();
				for (JsonObject t : concat(_talents.values(), _services.values()))
					if (i(t, "del_flag") == 0)
						for (String l : s(t, "label").split(","))
							if (!l.trim().isEmpty()) labels.add(l.trim());
				JsonArray a = new JsonArray();
				labels.forEach(a::add);
				return a;
			}
			case "BankList/GetList":
				return _banks.deepCopy();
			case "Sts/GetSTSOSS":
				// The credentials are made up on each call, with a random key id and token and a
				// far-off expiry, rather than issued by a token service.
				return obj("AccessKeyId", "STS.standin" + Long.toHexString(_random.nextLong()), "AccessKeySecret", "standin-secret",
						"SecurityToken", "standin-" + UUID.randomUUID(), "Expiration", "2099-12-31T00:00:00Z");
			case "ErrorLog/Save": {
				JsonObject l = c.deepCopy();
				put(l, "create_date", now());
				_logs.add(l);
				return null;
			}
			// ---- sign-in
			case "UnCustomLogin/sendMsg": {
				String phone = s(c, "phone");
				if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号码");
				String code = String.format("%06d", _random.nextInt(1000000));
				_sms.put(phone, new Object[]{code, System.currentTimeMillis()});
				// The code is only printed to standard output and kept in _sms; no text message is
				// sent, so the "sent" message is returned without any delivery, and tests read the
				// code back through smsCode.
				System.out.println("[standin-server] SMS code for " + phone + ": " + code);
				_msg = "验证码已发送";
				return null;
			}
			case "UnCustomLogin/Login": {
				String phone = s(c, "phone");
				checkCode(phone, s(c, "code"));
				JsonObject u = null;
				for (JsonObject x : _users.values())
					if (s(x, "phone").equals(phone)) u = x;
				if (u == null) u = newUser(phone, "用户" + phone.substring(phone.length() - 4), "");
				_msg = "登录成功";
				return signIn(u, s(c, "push_device_token"));
			}
			case "UnCustomLogin/ThirdLogin": {
				int type = i(c, "type");
				String openId = s(c, "openId");
				if (openId.isEmpty() || type < 0 || type > 2) throw fail("第三方账号信息有误");
				JsonObject b = bind(type, openId);
				JsonObject u = b == null ? null : _users.get(s(b, "user_id"));
				if (u == null) {
					u = newUser("000000", s(c, "userName"), s(c, "iconUrl"));
					_binds.add(obj("user_id", s(u, "id"), "type", type, "openId", openId, "openNo", s(c, "openNo"), "openName", s(c, "userName")));
				}
				_msg = "登录成功";
				return signIn(u, s(c, "push_device_token"));
			}
			case "UnCustomLogin/BindUser": {
				if (uid == null) throw fail("请先登录");
				String phone = s(c, "phone");
				checkCode(phone, s(c, "code"));
				for (JsonObject x : _users.values())
					if (s(x, "phone").equals(phone) && !s(x, "id").equals(uid)) throw fail("该手机号已绑定其他账号");
				JsonObject u = _users.get(uid);
				put(u, "phone", phone);
				put(u, "editDate", epoch());
				_msg = "绑定成功";
				return userJson(u, true);
			}
			// ---- me
			case "CustomCtrl/Get":
				return userJson(_users.get(uid), true);
			case "CustomCtrl/GetUser": {
				JsonObject u = _users.get(s(c, "user_id"));
				if (u == null) throw fail("用户不存在");
				return userJson(u, s(u, "id").equals(uid));
			}
			case "CustomCtrl/Save": {
				JsonObject u = _users.get(uid);
				if (s(c, "name").trim().isEmpty()) throw fail("昵称不能为空");
				for (String k : new String[]{"name", "autograph", "headUrl", "backgroundUrl"})
					if (has(c, k)) put(u, k, k.equals("name") ? s(c, k).trim() : s(c, k));
				put(u, "sex", i(c, "sex"));
				put(u, "age", i(c, "age"));
				put(u, "editDate", epoch());
				put(u, "editId", uid);
				_msg = "保存成功";
				return userJson(u, true);
			}
			case "CustomCtrl/CustomPersonal":
				return detail(uid);
			case "CustomCtrl/GetAddress": {
				JsonArray a = new JsonArray();
				for (JsonObject x : _addresses.values())
					if (s(x, "custom_id").equals(uid)) a.add(pub(x));
				return a;
			}
			case "CustomCtrl/SaveAddress":
				return saveAddress(c, uid);
			case "CustomThirdparty/BindThirdparty": {
				JsonArray a = new JsonArray();
				for (JsonObject b : _binds)
					if (s(b, "user_id").equals(uid)) a.add(s(b, "type"));
				return a;
			}
			case "CustomThirdparty/Save": {
				int type = i(c, "type");
				String openId = s(c, "openId");
				if (openId.isEmpty() || type < 0 || type > 2) throw fail("第三方账号信息有误");
				JsonObject b = bind(type, openId);
				if (b != null && !s(b, "user_id").equals(uid)) throw fail("该第三方账号已绑定其他用户");
				_binds.removeIf(x -> s(x, "user_id").equals(uid) && i(x, "type") == type);
				_binds.add(obj("user_id", uid, "type", type, "openId", openId, "openNo", s(c, "openNo"), "openName", s(c, "openName")));
				_msg = "绑定成功";
				return null;
			}
			case "UserAuthentication/Get": {
				JsonObject a = _auths.get(uid);
				if (a == null) throw fail("尚未提交实名认证");
				return pub(a);
			}
			case "UserAuthentication/Save":
				return saveAuth(c, uid);
			// ---- money
			case "FinancialAccount/GetList": {
				JsonArray a = new JsonArray();
				for (JsonObject x : _cards.values())
					if (s(x, "customId").equals(uid)) a.add(pub(x));
				return a;
			}
			case "FinancialAccount/Save":
				return saveCard(c, uid);
			case "Withdrawal/Save": {
				double money = round2(d(c, "money"));
				JsonObject card = _cards.get(s(c, "financialAccountId"));
				if (card == null || !s(card, "customId").equals(uid)) throw fail("请选择银行卡");
				if (money <= 0) throw fail("请输入提现金额");
				if (money > balance(uid)) throw fail("提现金额不能大于账户余额");
				_withdrawals.add(obj("id", newId(), "user_id", uid, "financialAccountId", s(card, "id"), "money", money,
						"description", s(c, "description"), "create_date", now()));
				_msg = "提现申请已提交";
				return null;
			}
			// ---- talents (作品) and services
			case "UnTalent/List":
				return page(works(_talents, c, uid, false), c, t -> work(t, c, false), true);
			case "Talent/List":
				return page(newest(_talents.values(), t -> i(t, "del_flag") == 0 && s(t, "user_id").equals(uid)), c, t -> work(t, c, false), true);
			case "Talent/Save":
				return saveWork(c, uid, false);
			case "Talent/LikesNum":
				return like(live(_talents, s(c, "id")), uid, "talent");
			case "Talent/ReadNum":
				return read(live(_talents, s(c, "id")));
			case "TalentReview/Save":
				return saveReview(c, uid);
			case "UnTalentReview/GetList": {
				String tid = s(c, "talentId");
				return page(newest(_reviews.values(), r -> s(r, "talent_id").equals(tid) && s(r, "parent_id").equals("0")), c, r -> {
					JsonObject o = review(r);
					JsonArray child = new JsonArray();
					for (JsonObject x : _reviews.values())
						if (s(x, "parent_id").equals(s(r, "id"))) child.add(review(x));
					o.add("child", child);
					return o;
				}, true);
			}
			case "UnUserService/List":
				return page(works(_services, c, uid, true), c, t -> work(t, c, true), true);
			case "UserService/GetList":
				return page(newest(_services.values(), t -> i(t, "del_flag") == 0 && s(t, "user_id").equals(uid)
						&& i(t, "shelves") == i(c, "shelves")), c, t -> work(t, c, true), true);
			case "UserService/Save":
				return saveWork(c, uid, true);
			case "UserService/ServiceShelves": {
				JsonObject t = mine(_services, s(c, "id"), uid);
				int shelves = i(c, "shelves");
				if (shelves != 0 && shelves != 1) throw fail("参数错误");
				put(t, "shelves", shelves);
				_msg = shelves == 1 ? "下架成功" : "上架成功";
				return null;
			}
			case "UserService/LikesNum":
				return like(live(_services, s(c, "id")), uid, "service");
			case "UserService/ReadNum":
				return read(live(_services, s(c, "id")));
			case "UserServiceEvaluation/Save":
				return saveEvaluation(c, uid);
			case "UnUserServiceEvaluation/GetList": {
				String oid = s(c, "userServiceId");
				return page(newest(_evals.values(), e -> s(e, "_order").equals(oid)), c, this::evaluation, true);
			}
			case "UnUserServiceEvaluation/GetListService": {
				String sid = s(c, "service_id");
				return page(newest(_evals.values(), e -> s(e, "user_service_id").equals(sid)), c, this::evaluation, true);
			}
			case "UnRetrievalName/Retrieval": {
				String key = s(c, "name").trim().toLowerCase();
				boolean service = i(c, "type") == 1;
				return page(newest((service ? _services : _talents).values(), t -> i(t, "del_flag") == 0 && (!service || i(t, "shelves") == 0)
						&& (s(t, "name") + "\n" + s(t, "describe") + "\n" + s(t, "label")).toLowerCase().contains(key)), c, t -> work(t, c, service), false);
			}
			// ---- collections and follows
			case "ConllentionUserService/Save":
				return saveRecord(c, uid);
			case "ConllentionUserService/GetList":
				return follows(c, uid);
			case "ConllentionUserService/GetContent": {
				boolean service = i(c, "type") == 1;
				Map<String, JsonObject> map = service ? _services : _talents;
				List<JsonObject> l = newest(_records.values(), r -> s(r, "user_id").equals(uid) && i(r, "type") == (service ? 0 : 1)
						&& map.containsKey(s(r, "content_id")) && i(map.get(s(r, "content_id")), "del_flag") == 0);
				return page(l, c, r -> {
					JsonObject o = work(map.get(s(r, "content_id")), c, service);
					put(o, "con_id", s(r, "id"));
					return o;
				}, true);
			}
			// ---- orders
			case "OrderService/Save":
				return saveOrder(c, uid);
			case "OrderService/Payment": {
				JsonObject o = order(s(c, "id"), uid);
				if (!s(o, "buy_user_id").equals(uid)) throw fail("只有买家可以支付");
				if (i(o, "order_state") != 0) throw fail("订单已支付或已关闭");
				// No order is placed with WeChat Pay: prepay_id is built from the current time and
				// the order id, and the nonce_str and sign below are random values, not a
				// signature over the other fields as WeChat Pay requires. Only the WXAPIFactory in
				// this program, which never checks them, accepts such a request.
				String prepay = "wx" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + s(o, "id");
				put(o, "_prepay_id", prepay);
				return obj("appid", s(_pay, "appid"), "partnerid", s(_pay, "partnerid"), "mch_id", s(_pay, "partnerid"),
						"prepay_id", prepay, "package", "Sign=WXPay", "nonce_str", UUID.randomUUID().toString().replace("-", ""),
						"sign", UUID.randomUUID().toString().replace("-", "").toUpperCase(), "timestamp", String.valueOf(epoch()),
						"result_code", "SUCCESS", "return_code", "SUCCESS", "return_msg", "OK", "trade_type", "APP");
			}
			case "OrderService/GetPaymentOrder": {
				JsonObject o = null;
				for (JsonObject x : _orders.values())
					if (s(x, "no").equals(s(c, "no"))) o = x;
				if (o == null || !(s(o, "buy_user_id").equals(uid) || s(o, "sell_user_id").equals(uid))) throw fail("订单不存在");
				if (i(o, "pay_state") != 1) throw fail("订单尚未支付");
				_msg = "支付成功";
				return pub(o);
			}
			case "OrderService/GetOrder":
				return pub(order(s(c, "order_id"), uid));
			case "OrderService/BuyGetList":
			case "OrderService/SellGetList": {
				boolean buy = name.endsWith("BuyGetList");
				return page(newest(_orders.values(), o -> (buy ? s(o, "buy_user_id").equals(uid) : s(o, "sell_user_id").equals(uid) && i(o, "pay_state") == 1)
						&& match(c, "orderState", o, "order_state") && match(c, "finish", o, "finish") && match(c, "refund", o, "refund")
						&& match(c, "evalcust", o, "evalcust")), c, Backend::pub, true);
			}
			case "OrderService/DetermineService":
				return determine(c, uid);
			case "OrderService/ArefundApply": {
				JsonObject o = order(s(c, "orderId"), uid);
				if (!s(o, "buy_user_id").equals(uid)) throw fail("只有买家可以申请退款");
				checkVersion(o, s(c, "data_version"));
				int st = i(o, "order_state");
				if (st != 2 && st != 6) throw fail("当前订单状态不能申请退款");
				double price = round2(d(c, "price"));
				if (s(c, "description").trim().isEmpty()) throw fail("请填写退款说明");
				if (price <= 0 || price > d(o, "total")) throw fail("退款金额应大于0且不超过订单金额");
				put(o, "order_state", 3);
				put(o, "arefund_description", s(c, "description").trim());
				put(o, "_refund_price", price);
				bump(o);
				_msg = "退款申请已提交";
				return null;
			}
			case "OrderService/ArefundApplyDetermine": {
				JsonObject o = order(s(c, "order_id"), uid);
				if (!s(o, "sell_user_id").equals(uid)) throw fail("只有卖家可以处理退款");
				checkVersion(o, s(c, "data_version"));
				if (i(o, "order_state") != 3) throw fail("该订单没有待处理的退款");
				int a = i(c, "arefund_state");
				if (a != 1 && a != 2) throw fail("参数错误");
				put(o, "order_state", a == 1 ? 4 : 6);
				bump(o);
				_msg = a == 1 ? "已同意退款" : "已拒绝退款";
				return null;
			}
			default:
				throw new Fail("04", "未知的接口: " + name);
		}
	}

	@SafeVarargs
	private static List<JsonObject> concat(Iterable<JsonObject>... all) {
		List<JsonObject> l = new ArrayList<>();
		for (Iterable<JsonObject> a : all) a.forEach(l::add);
		return l;
	}

	// ------------------------------------------------------------------ users

	private JsonObject newUser(String phone, String name, String head) {
		String id = newId();
		JsonObject u = obj("id", id, "phone", phone, "name", name, "sex", 1, "age", 0, "autograph", "", "headUrl", head,
				"backgroundUrl", "", "imPassword", UUID.randomUUID().toString().substring(0, 12), "label", "", "qq", "", "wechat", "",
				"authen", 0, "createDate", epoch(), "editDate", epoch(), "editId", id, "delFlag", 0, "deviceOs", 1, "sysId", "sys1",
				"s_date", "", "e_date", "", "index", 0, "size", 0, "versionCode", 0);
		_users.put(id, u);
		return u;
	}

	private JsonObject userJson(JsonObject u, boolean own) {
		JsonObject o = pub(u);
		put(o, "headUrl", img(s(u, "headUrl")));
		put(o, "backgroundUrl", img(s(u, "backgroundUrl")));
		if (!own) {
			put(o, "phone", "");
			put(o, "imPassword", "");
		}
		return o;
	}

	private void checkCode(String phone, String code) {
		Object[] e = _sms.get(phone);
		if (e == null) throw fail("请先获取验证码");
		if (!e[0].equals(code)) throw fail("验证码错误");
		if (System.currentTimeMillis() - (Long) e[1] > SMS_TTL) throw fail("验证码已过期，请重新获取");
		e[1] = 0L; // a code is used once
	}

	private JsonObject signIn(JsonObject u, String push) {
		String token = UUID.randomUUID().toString().replace("-", "");
		_tokens.put(token, s(u, "id"));
		if (!push.isEmpty()) put(u, "_push_device_token", push);
		return obj("token", token, "custom", userJson(u, true));
	}

	private JsonObject bind(int type, String openId) {
		for (JsonObject b : _binds)
			if (i(b, "type") == type && s(b, "openId").equals(openId)) return b;
		return null;
	}

	private double balance(String uid) {
		double b = 0;
		for (JsonObject o : _orders.values()) {
			if (!s(o, "sell_user_id").equals(uid)) continue;
			if (i(o, "order_state") == 7) b += d(o, "total");
			else if (i(o, "order_state") == 5) b += d(o, "total") - d(o, "_refund_price");
		}
		for (JsonObject w : _withdrawals)
			if (s(w, "user_id").equals(uid)) b -= d(w, "money");
		return round2(b);
	}

	private JsonObject detail(String uid) {
		int buy = 0, sell = 0, talents = 0, services = 0, users = 0, cons = 0;
		for (JsonObject o : _orders.values()) {
			if (s(o, "buy_user_id").equals(uid)) buy++;
			if (s(o, "sell_user_id").equals(uid) && i(o, "pay_state") == 1) sell++;
		}
		for (JsonObject t : _talents.values())
			if (s(t, "user_id").equals(uid) && i(t, "del_flag") == 0) talents++;
		for (JsonObject t : _services.values())
			if (s(t, "user_id").equals(uid) && i(t, "del_flag") == 0) services++;
		for (JsonObject r : _records.values()) {
			if (!s(r, "user_id").equals(uid)) continue;
			if (i(r, "type") == 2) users++;
			else if (i(r, "type") <= 1) cons++;
		}
		return obj("balance", balance(uid), "buy_num", buy, "sell_num", sell, "talent_num", talents, "service_num", services,
				"user_num", users, "con_num", cons);
	}

	private JsonElement saveAddress(JsonObject c, String uid) {
		if (i(c, "delFlag") == 1) {
			JsonObject a = _addresses.get(s(c, "id"));
			if (a == null || !s(a, "custom_id").equals(uid)) throw fail("地址不存在");
			_addresses.remove(s(a, "id"));
			_msg = "删除成功";
			return null;
		}
		if (s(c, "contacts").trim().isEmpty() || s(c, "phone").trim().isEmpty() || s(c, "address").trim().isEmpty())
			throw fail("请填写完整的联系人、电话和地址");
		JsonObject a;
		if (has(c, "id")) {
			a = _addresses.get(s(c, "id"));
			if (a == null || !s(a, "custom_id").equals(uid)) throw fail("地址不存在");
		} else {
			String id = newId();
			a = obj("id", id, "custom_id", uid, "custom_name", s(_users.get(uid), "name"), "create_date", now(), "del_flag", 0);
			_addresses.put(id, a);
		}
		put(a, "contacts", s(c, "contacts").trim());
		put(a, "phone", s(c, "phone").trim());
		put(a, "address", s(c, "address").trim());
		put(a, "defult", i(c, "defult"));
		if (i(c, "defult") == 0) // 0 is the default address: only one
			for (JsonObject x : _addresses.values())
				if (x != a && s(x, "custom_id").equals(uid)) put(x, "defult", 1);
		_msg = "保存成功";
		return null;
	}

	private JsonElement saveAuth(JsonObject c, String uid) {
		String name = s(c, "name").trim(), idNo = s(c, "idNo").trim().toUpperCase(), phone = s(c, "phone").trim();
		if (name.isEmpty()) throw fail("请输入真实姓名");
		if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号码");
		if (!idNo.matches("\\d{17}[0-9X]")) throw fail("请输入18位身份证号码");
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int k = 0; k < 17; k++) sum += (idNo.charAt(k) - '0') * w[k];
		if ("10X98765432".charAt(sum % 11) != idNo.charAt(17)) throw fail("身份证号码校验未通过");
		JsonObject u = _users.get(uid);
		_auths.put(uid, obj("id", newId(), "custom_id", uid, "custom_name", s(u, "name"), "name", name, "id_no", idNo,
				"phone", phone, "describe", s(c, "describe"), "state", 1));
		put(u, "authen", 1); // the check digit holds: verified at once
		_msg = "实名认证成功";
		return null;
	}

	private JsonElement saveCard(JsonObject c, String uid) {
		if (has(c, "delFlag") && i(c, "delFlag") == 1) {
			JsonObject card = _cards.get(s(c, "id"));
			if (card == null || !s(card, "customId").equals(uid)) throw fail("银行卡不存在");
			_cards.remove(s(card, "id"));
			_msg = "删除成功";
			return null;
		}
		if (i(_users.get(uid), "authen") != 1) throw fail("请先完成实名认证");
		boolean bank = false;
		for (JsonElement b : _banks)
			bank |= s(b.getAsJsonObject(), "id").equals(s(c, "accountType"));
		if (!bank) throw fail("请选择银行");
		String account = s(c, "account").replace(" ", "");
		if (!account.matches("\\d{12,19}")) throw fail("请输入正确的银行卡号");
		if (s(c, "name").trim().isEmpty()) throw fail("请输入持卡人姓名");
		String id = newId();
		_cards.put(id, obj("id", id, "account", account, "accountType", s(c, "accountType"), "otherName", s(c, "otherName").trim(),
				"name", s(c, "name").trim(), "customId", uid, "bindDate", epoch(), "delFlag", 0, "editDate", now(), "editId", uid, "sysId", "sys1"));
		_msg = "添加成功";
		return null;
	}

	// ------------------------------------------------------------------ talents and services

	private JsonObject live(Map<String, JsonObject> map, String id) {
		JsonObject t = map.get(id);
		if (t == null || i(t, "del_flag") != 0) throw fail("内容不存在或已删除");
		return t;
	}

	private JsonObject mine(Map<String, JsonObject> map, String id, String uid) {
		JsonObject t = live(map, id);
		if (!s(t, "user_id").equals(uid)) throw fail("只能修改自己发布的内容");
		return t;
	}

	private JsonObject category(int type, String id) {
		for (JsonElement e : _categories) {
			JsonObject k = e.getAsJsonObject();
			if (i(k, "type") == type && s(k, "id").equals(id) && !id.equals("-1")) return k;
		}
		return null;
	}

	private boolean follows(String uid, String other) {
		for (JsonObject r : _records.values())
			if (i(r, "type") == 2 && s(r, "user_id").equals(uid) && s(r, "content_id").equals(other)) return true;
		return false;
	}

	private List<JsonObject> works(Map<String, JsonObject> map, JsonObject c, String uid, boolean service) {
		int type = i(c, "type");
		return newest(map.values(), t -> i(t, "del_flag") == 0
				&& (!service || i(t, "shelves") == i(c, "shelves"))
				&& (!has(c, "classId") || s(c, "classId").equals(s(t, "class_id")))
				&& (!has(c, "userId") || s(c, "userId").equals(s(t, "user_id")))
				&& (type != 2 || (uid != null && follows(uid, s(t, "user_id"))))
				&& (type != 3 || i(t, "nominate") == 1));
	}

	/** A talent or service as the lists and detail screens read it. */
	private JsonObject work(JsonObject t, JsonObject c, boolean service) {
		JsonObject o = pub(t);
		JsonObject a = _users.get(s(t, "user_id"));
		int fans = 0;
		for (JsonObject r : _records.values())
			if (i(r, "type") == 2 && s(r, "content_id").equals(s(t, "user_id"))) fans++;
		put(o, "custom_name", s(a, "name"));
		put(o, "head_url", img(s(a, "headUrl")));
		put(o, "age", i(a, "age"));
		put(o, "authen", i(a, "authen"));
		put(o, "fans_num", fans);
		put(o, "follow_num", i(t, "likes_num")); // the lists show it at the like icon
		put(o, "classFenleu", 0);
		put(o, "userFenleu", 0);
		put(o, "con_id", "");
		double la1 = d(c, "lat"), lo1 = d(c, "lng"), la2 = d(t, "lat"), lo2 = d(t, "lng");
		if ((la1 == 0 && lo1 == 0) || (la2 == 0 && lo2 == 0)) {
			put(o, "distance", -1);
		} else {
			double p1 = Math.toRadians(la1), p2 = Math.toRadians(la2), dp = p2 - p1, dl = Math.toRadians(lo2 - lo1);
			double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
			put(o, "distance", (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(Math.min(1, h)))));
		}
		o.add("resource", obj("imgs", t.get("_imgs").deepCopy(), "mvs", t.get("_mvs").deepCopy()));
		if (service) {
			int n = 0;
			double sum = 0;
			for (JsonObject e : _evals.values())
				if (s(e, "user_service_id").equals(s(t, "id"))) {
					n++;
					sum += d(e, "grade");
				}
			put(o, "evaluation_num", n);
			put(o, "evaluation_grade", n == 0 ? 0 : Math.round(sum / n * 10) / 10.0);
		}
		return o;
	}

	private JsonArray media(JsonObject c, String key, String owner, boolean video) {
		JsonArray out = new JsonArray();
		if (!has(c, key)) return out;
		for (JsonElement e : c.getAsJsonArray(key)) {
			JsonObject m = e.getAsJsonObject();
			if (s(m, "url").isEmpty()) continue;
			out.add(obj("id", newId(), "resource_id", owner, "url", s(m, "url"), "resource_url", video ? s(m, "resourceUrl") : "",
					"play_length", video ? s(m, "playLength") : "", "cover_type", i(m, "coverType"), "type", video ? 1 : 0, "source", 0));
		}
		return out;
	}

	private JsonElement saveWork(JsonObject c, String uid, boolean service) {
		Map<String, JsonObject> map = service ? _services : _talents;
		if (i(c, "delFlag") == 1) {
			put(mine(map, s(c, "id"), uid), "del_flag", 1);
			_msg = "删除成功";
			return null;
		}
		if (s(_users.get(uid), "phone").equals("000000")) throw new Fail("03", "发布前请先绑定手机号");
		String name = s(c, "name").trim();
		if (name.isEmpty()) throw fail("标题不能为空");
		if (name.length() > 20) throw fail("标题不能超过20个字");
		JsonObject cat = category(service ? 1 : 0, s(c, "classId"));
		if (cat == null) throw fail("请选择分类");
		if (service && d(c, "price") <= 0) throw fail("请输入服务价格");
		if (service && (s(c, "number").trim().isEmpty() || s(c, "number").trim().length() > 6)) throw fail("请输入服务单位(不超过6个字)");
		JsonObject t;
		if (has(c, "id")) {
			t = mine(map, s(c, "id"), uid);
		} else {
			String id = newId();
			t = obj("id", id, "user_id", uid, "create_date", now(), "read_num", 0, "likes_num", 0, "nominate", 0,
					"nominate_date", "", "nominate_user_id", "", "del_flag", 0, "sys_id", "sys1");
			if (service) {
				put(t, "shelves", 0);
				put(t, "selled", 0);
				put(t, "completeSellTime", "");
			} else {
				put(t, "review_num", 0);
			}
		}
		JsonArray imgs = media(c, "imgs", s(t, "id"), false), mvs = media(c, "mvs", s(t, "id"), true);
		if (imgs.size() == 0) throw fail("请添加封面图");
		map.put(s(t, "id"), t);
		put(t, "name", name);
		put(t, "class_id", s(cat, "id"));
		put(t, "class_name", s(cat, "name"));
		put(t, "describe", s(c, "describe"));
		put(t, "label", s(c, "label"));
		put(t, "location", s(c, "location"));
		put(t, "lat", d(c, "lat"));
		put(t, "lng", d(c, "lng"));
		put(t, "edit_date", now());
		put(t, "edit_id", uid);
		if (service) {
			put(t, "price", round2(d(c, "price")));
			put(t, "number", s(c, "number").trim());
		}
		t.add("_imgs", imgs);
		t.add("_mvs", mvs);
		_msg = has(c, "id") ? "保存成功" : "发布成功";
		return null;
	}

	private JsonElement like(JsonObject t, String uid, String kind) {
		if (_likes.add(uid + "/" + kind + "/" + s(t, "id"))) {
			put(t, "likes_num", i(t, "likes_num") + 1);
			_msg = "点赞成功";
		} else {
			_msg = "已经赞过了";
		}
		return new com.google.gson.JsonPrimitive(i(t, "likes_num"));
	}

	private JsonElement read(JsonObject t) {
		put(t, "read_num", i(t, "read_num") + 1);
		return null;
	}

	private JsonElement saveReview(JsonObject c, String uid) {
		JsonObject t = live(_talents, s(c, "talentId"));
		String content = s(c, "content").trim(), parent = s(c, "parentId").isEmpty() ? "0" : s(c, "parentId"), to = s(c, "contentUserId");
		if (content.isEmpty()) throw fail("请输入评论内容");
		if (!parent.equals("0")) {
			JsonObject p = _reviews.get(parent);
			if (p == null || !s(p, "talent_id").equals(s(t, "id")) || !s(p, "parent_id").equals("0")) throw fail("回复的评论不存在");
		}
		if (!to.isEmpty() && !_users.containsKey(to)) throw fail("回复的用户不存在");
		String id = newId();
		_reviews.put(id, obj("id", id, "talent_id", s(t, "id"), "parent_id", parent, "content", content, "create_id", uid,
				"content_user_id", to, "create_date", now(), "edit_date", "", "edit_id", "", "sys_id", "sys1", "del_flag", 0, "state", 0));
		put(t, "review_num", i(t, "review_num") + 1);
		_msg = "评论成功";
		return null;
	}

	private JsonObject review(JsonObject r) {
		JsonObject o = pub(r), a = _users.get(s(r, "create_id")), to = _users.get(s(r, "content_user_id"));
		put(o, "custom_name", s(a, "name"));
		put(o, "head_url", img(s(a, "headUrl")));
		put(o, "authen", i(a, "authen"));
		put(o, "content_user_name", s(to, "name"));
		return o;
	}

	// ------------------------------------------------------------------ collections and follows
	// record types: 0 service, 1 talent, 2 user (follow), 3 talent category, 4 service category

	private JsonElement saveRecord(JsonObject c, String uid) {
		if (i(c, "delFlag") == 1) {
			JsonObject r = _records.get(s(c, "id"));
			if (r == null || !s(r, "user_id").equals(uid)) throw fail("记录不存在");
			_records.remove(s(r, "id"));
			_msg = i(r, "type") >= 2 ? "已取消关注" : "已取消收藏";
			return null;
		}
		int type = i(c, "type");
		String cid = s(c, "contentId");
		if (type == 0) live(_services, cid);
		else if (type == 1) live(_talents, cid);
		else if (type == 2 && !_users.containsKey(cid)) throw fail("用户不存在");
		else if (type == 2 && cid.equals(uid)) throw fail("不能关注自己");
		else if ((type == 3 || type == 4) && category(type - 3, cid) == null) throw fail("分类不存在");
		else if (type < 0 || type > 4) throw fail("参数错误");
		for (JsonObject r : _records.values())
			if (s(r, "user_id").equals(uid) && i(r, "type") == type && s(r, "content_id").equals(cid)) {
				_msg = type == 2 || type >= 3 ? "已经关注过了" : "已经收藏过了";
				return null;
			}
		String id = newId();
		_records.put(id, obj("id", id, "user_id", uid, "type", type, "content_id", cid, "create_date", now()));
		_msg = type == 2 || type >= 3 ? "关注成功" : "收藏成功";
		return null;
	}

	private JsonElement follows(JsonObject c, String uid) {
		int type = i(c, "type");
		List<JsonObject> l = newest(_records.values(), r -> type == 1 ? i(r, "type") == 2 && s(r, "user_id").equals(uid)
				: type == 2 ? i(r, "type") == 2 && s(r, "content_id").equals(uid)
				: (i(r, "type") == 3 || i(r, "type") == 4) && s(r, "user_id").equals(uid));
		return page(l, c, r -> {
			if (type == 3) {
				JsonObject k = category(i(r, "type") - 3, s(r, "content_id"));
				return obj("id", s(r, "id"), "cust_id", s(r, "content_id"), "name", s(k, "name"),
						"img_url", s(k, "img_url").isEmpty() ? "" : config("ossFileUrl") + s(k, "img_url"), "create_date", s(r, "create_date"), "follow", 0);
			}
			String other = type == 1 ? s(r, "content_id") : s(r, "user_id");
			JsonObject u = _users.get(other);
			return obj("id", s(r, "id"), "cust_id", other, "name", s(u, "name"), "img_url", img(s(u, "headUrl")),
					"create_date", s(r, "create_date"), "follow", follows(other, uid) && follows(uid, other) ? 1 : 0);
		}, true);
	}

	// ------------------------------------------------------------------ orders

	private JsonObject order(String id, String uid) {
		JsonObject o = _orders.get(id);
		if (o == null || !(s(o, "buy_user_id").equals(uid) || s(o, "sell_user_id").equals(uid))) throw fail("订单不存在");
		return o;
	}

	private static boolean match(JsonObject c, String key, JsonObject o, String field) {
		return !has(c, key) || i(c, key) == i(o, field);
	}

	private static void checkVersion(JsonObject o, String version) {
		if (!s(o, "data_version").equals(version)) throw fail("订单已有变化，请刷新后再试");
	}

	private static void bump(JsonObject o) { put(o, "data_version", String.valueOf(i(o, "data_version") + 1)); }

	private JsonElement saveOrder(JsonObject c, String uid) {
		JsonObject buyer = _users.get(uid);
		if (s(buyer, "phone").equals("000000")) throw new Fail("03", "下单前请先绑定手机号");
		JsonObject sv = live(_services, s(c, "serviceId"));
		if (i(sv, "shelves") != 0) throw fail("该服务已下架");
		if (s(sv, "user_id").equals(uid)) throw fail("不能购买自己的服务");
		if (has(c, "sellUserId") && !s(c, "sellUserId").equals(s(sv, "user_id"))) throw fail("卖家信息有误");
		int num = i(c, "num");
		if (num < 1) throw fail("购买数量至少为1");
		JsonObject a = _addresses.get(s(c, "buyUserAddressId"));
		if (a == null || !s(a, "custom_id").equals(uid)) throw fail("请选择服务地址");
		JsonObject seller = _users.get(s(sv, "user_id"));
		String cover = "";
		for (JsonElement e : sv.getAsJsonArray("_imgs")) { // the cover: the first with cover_type 1, else the first
			JsonObject m = e.getAsJsonObject();
			if (cover.isEmpty() || i(m, "cover_type") == 1) cover = s(m, "url");
			if (i(m, "cover_type") == 1) break;
		}
		String id = newId();
		JsonObject o = obj("id", id, "no", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + id, "type", 0,
				"num", num, "price", d(sv, "price"), "total", round2(d(sv, "price") * num), "order_state", 0, "pay_state", 0,
				"finish", 0, "refund", 0, "evalcust", 0, "service_id", s(sv, "id"), "service_name", s(sv, "name"),
				"service_describe", s(sv, "describe"), "class_name", s(sv, "class_name"), "label", s(sv, "label"), "url", cover,
				"buy_user_id", uid, "buy_name", s(buyer, "name"), "buy_phone", s(buyer, "phone"), "buy_head_url", img(s(buyer, "headUrl")),
				"buy_mssage", s(c, "buyMssage"), "buy_user_address_id", s(a, "id"), "address", s(a, "address"),
				"address_contacts", s(a, "contacts"), "address_phone", s(a, "phone"), "sell_user_id", s(seller, "id"),
				"sell_name", s(seller, "name"), "sell_phone", s(seller, "phone"), "head_url", img(s(seller, "headUrl")),
				"arefund_description", "", "data_version", "1", "create_date", now(), "pay_date", "", "service_date", "",
				"sure_date", "", "finish_date", "", "refund_date", "", "sys_id", "sys1");
		_orders.put(id, o);
		_msg = "下单成功";
		return pub(o);
	}

	private JsonElement determine(JsonObject c, String uid) {
		JsonObject o = order(s(c, "id"), uid);
		checkVersion(o, s(c, "dataVersion"));
		boolean buyer = s(o, "buy_user_id").equals(uid), seller = s(o, "sell_user_id").equals(uid);
		int from = i(o, "order_state"), to = i(c, "orderState");
		if (buyer && from == 0 && to == 8) {
			_msg = "订单已取消";
		} else if (buyer && (from == 2 || from == 6) && to == 7) {
			put(o, "finish", 1);
			put(o, "evalcust", 1);
			put(o, "sure_date", now());
			put(o, "finish_date", now());
			JsonObject sv = _services.get(s(o, "service_id"));
			if (sv != null) {
				put(sv, "selled", i(sv, "selled") + i(o, "num"));
				put(sv, "completeSellTime", now());
			}
			_msg = "已确认完成";
		} else if (seller && from == 1 && to == 2) {
			put(o, "service_date", now());
			_msg = "已完成服务，等待买家确认";
		} else if (seller && from == 1 && to == 8) {
			put(o, "refund", 1); // paid: the money goes back to the buyer
			put(o, "refund_date", now());
			put(o, "_refund_price", d(o, "total"));
			_msg = "已拒绝该订单，款项将退还买家";
		} else {
			throw fail("当前订单状态不能进行此操作");
		}
		put(o, "order_state", to);
		bump(o);
		return null;
	}

	private JsonElement saveEvaluation(JsonObject c, String uid) {
		JsonObject o = order(s(c, "userServiceId"), uid);
		if (!s(o, "buy_user_id").equals(uid)) throw fail("只有买家可以评价");
		if (i(o, "order_state") != 7 || i(o, "evalcust") != 1) throw fail("该订单不能评价");
		double grade = d(c, "grade");
		if (grade < 0 || grade > 5) throw fail("评分应在0到5之间");
		if (s(c, "content").trim().isEmpty()) throw fail("请输入评价内容");
		String id = newId();
		JsonArray imgs = media(c, "imgs", id, false);
		if (imgs.size() > 3) throw fail("评价图片最多3张");
		_evals.put(id, obj("id", id, "_order", s(o, "id"), "user_service_id", s(o, "service_id"), "create_id", uid,
				"content", s(c, "content").trim(), "grade", grade, "create_date", now(), "edit_date", "", "edit_id", "",
				"del_flag", 0, "state", 0, "sys_id", "sys1", "_imgs", imgs));
		put(o, "evalcust", 0);
		bump(o);
		_msg = "评价成功";
		return null;
	}

	private JsonObject evaluation(JsonObject e) {
		JsonObject o = pub(e), a = _users.get(s(e, "create_id"));
		put(o, "custom_name", s(a, "name"));
		put(o, "head_url", img(s(a, "headUrl")));
		o.add("resource", obj("imgs", e.get("_imgs").deepCopy()));
		return o;
	}

	// ------------------------------------------------------------------ share pages

	synchronized String sharePage(String kind, String id) {
		String title, text;
		if (kind.equals("app")) {
			JsonObject u = _users.get(id);
			title = "邀请你加入";
			text = u == null ? "" : s(u, "name") + " 邀请你一起来分享才艺与服务";
		} else {
			JsonObject t = kind.equals("talent") ? _talents.get(id) : kind.equals("service") ? _services.get(id) : null;
			if (t == null || i(t, "del_flag") != 0) return null;
			title = s(t, "name");
			text = s(t, "describe");
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + StandInServer.esc(title) + "</title></head><body><h1>"
				+ StandInServer.esc(title) + "</h1><p>" + StandInServer.esc(text) + "</p></body></html>";
	}
}
