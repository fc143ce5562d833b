// A stand-in for the app's backend (http://203.0.113.10:9090/yiyuanshuren), which cannot be had here:
// the answers to the requests of the app's service classes, computed from the state in BackendData.
// A reply is {status, errCode, message, data}: status 1 is success; errCode 1000 (no such session)
// and 2000 (replaced by a later login) send the app back to login.
package backend;

import backend.BackendData.Account;
import backend.BackendData.Depart;
import backend.BackendData.Hospital;
import backend.BackendData.Message;
import backend.BackendData.Region;
import backend.BackendData.Version;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

class BackendApi {

	/** OrderingData's keys; an open order (OrdersData) has fewer, some under another name (out:stored). */
	private static final String[] ORDERING_KEYS = {"orderId", "orderSn", "status", "statusName", "type", "typeName",
			"userinfoId", "userinfoName", "mobile", "myPic", "hospitalName", "departmentName", "address", "expert",
			"professionalTitle", "needsType", "needs", "timeLong", "hasUnreadMsg", "refundReason", "comment", "minPrice",
			"maxPrice", "quotedPrice", "createdOn", "tookOrderOn", "finishedOn", "serverOn", "serverEndOn", "serverTime",
			"serverEndTime", "terminalType"};
	private static final String[] OPEN_KEYS = {"orderId", "orderSn", "status", "statusName", "type", "typeName",
			"userId:userinfoId", "userName:userinfoName", "mobile", "userPic:myPic", "hospitalName", "departmentName",
			"address", "expert", "professionalTitle", "needsType", "needs", "timeLong", "minPrice", "maxPrice",
			"quotedPrice", "createdOn", "serverOn", "serverEndOn", "serverTime", "serverEndTime", "terminalType"};

	/** A failed request: answered with status 0, this errCode and message. */
	static class Fail extends RuntimeException {
		final int errCode;

		Fail(int errCode, String message) {
			super(message);
			this.errCode = errCode;
		}
	}

	final BackendData d;
	/** The last SMS code sent to each mobile, until a login uses it. */
	final Map<String, String> codes = new HashMap<>();
	/** Tokens given up by a later login of the same account. */
	private final Set<String> replaced = new HashSet<>();
	private final Random random = new Random();

	BackendApi(BackendData d) {
		this.d = d;
	}

	/** route is the path after /yiyuanshuren, with "#" and the method parameter when there is one. */
	Map<String, Object> call(String route, Map<String, String> p, byte[] file) {
		try {
			switch (route) {
			case "/api/user/sendIdentify.do":
				return sendIdentify(p.get("mobile"));
			case "/api/common/login.do#AttendantLogin":
				return login(p.get("mobile"), p.get("identifyCode"));
			case "/api/common/logout.do#AttendantLogout":
				auth(p).token = null;
				return ok("您已退出登录", null);
			case "/api/user/srhLoginData.do#srhAttendantLoginData":
				return ok("获取成功", loginData(auth(p)));
			case "/api/user/remindFlg.do":
				return remindFlg(auth(p), p.get("action"));
			case "/api/order/attendantOrder.do#srhCanTakeOrder":
				// open to guests too: OrdersAdapter sends a row's quote tap to login when no token is saved
				return ok("获取成功", orders(blank(p.get("token")) ? null : auth(p), "srhCanTakeOrder"));
			case "/api/order/attendantOrder.do#srhOngoingOrder":
			case "/api/order/attendantOrder.do#srhEndedOrder":
				return ok("获取成功", orders(auth(p), route.substring(route.indexOf('#') + 1)));
			case "/api/order/attendantOrder.do#recieveOrder":
				return recieveOrder(auth(p), p.get("orderId"), p.get("quotedPrice"));
			case "/api/order/attendantOrder.do#endedOrder":
				return setStatus(auth(p), p.get("orderId"), "45", "6", "服务已结束，等待用户确认");
			case "/wallet/agreeRefund.do":
				return setStatus(auth(p), p.get("orderId"), "c", "d", "已同意退款");
			case "/wallet/refuseRefund.do":
				return setStatus(auth(p), p.get("orderId"), "c", "e", "已拒绝退款，客服将介入处理");
			case "/api/attendantData.do#saveAttendantBaseInfo":
				return saveBaseInfo(auth(p), p.get("name"), p.get("sex"));
			case "/api/attendantData.do#accessAttendantData":
				return ok("获取成功", attendantData(auth(p)));
			case "/api/attendantData.do#saveAttendantData":
				return saveAttendantData(auth(p), p);
			case "/api/user/hospitalDepart.do":
				auth(p);
				return ok("获取成功", d.hospitals);
			case "/api/user/srhRegion.do":
				return regions(p.get("regionId"));
			case "/api/user/uploadPic.do#uploadIdPic":
			case "/api/user/uploadPic.do#uploadJobPic":
			case "/api/user/uploadPic.do#uploadHeadPic":
				return upload(auth(p), route.substring(route.indexOf('#') + 1), file);
			case "/api/user/srhMyWallet.do":
				return ok("获取成功", wallet(auth(p)));
			case "/api/user/addBankCard.do":
				return addBankCard(auth(p), p.get("cardNum"), p.get("bank"), p.get("password"));
			case "/api/user/resetBankCardPass.do":
				return resetPassword(auth(p), p.get("password"), p.get("idNumber"));
			case "/api/user/cashWithdrawal.do":
				return withdraw(auth(p), p.get("password"));
			case "/api/sysMsg.do#srhSysMsg":
				return ok("获取成功", messages(auth(p)));
			case "/api/sysMsg.do#msgBeReaded":
				return readMessages(auth(p), p.get("msgIds"), p.get("type"));
			case "/api/user/systemInt.do#srhNewVersion":
				return ok("获取成功", version(versions(p).get(0), false));
			case "/api/user/systemInt.do#srhVersionHistory": {
				auth(p);
				List<Object> list = new ArrayList<>();
				for (Version v : versions(p)) {
					list.add(version(v, true));
				}
				return ok("获取成功", list);
			}
			case "/api/user/systemInt.do#feedback":
				return feedback(auth(p), p.get("fromName"), p.get("comment"));
			default:
				throw new Fail(404, "没有这个接口：" + route);
			}
		} catch (Fail f) {
			Map<String, Object> res = new LinkedHashMap<>();
			res.put("status", 0);
			res.put("errCode", f.errCode);
			res.put("message", f.getMessage());
			return res;
		}
	}

	private static Map<String, Object> ok(String message, Object data) {
		Map<String, Object> res = new LinkedHashMap<>();
		res.put("status", 1);
		res.put("errCode", 0);
		res.put("message", message);
		res.put("data", data);
		return res;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String require(String value, String message) {
		if (blank(value)) {
			throw new Fail(10001, message);
		}
		return value.trim();
	}

	private Account auth(Map<String, String> p) {
		String token = p.get("token");
		if (!blank(token)) {
			for (Account a : d.accounts) {
				if (token.equals(a.token)) {
					return a;
				}
			}
			if (replaced.contains(token)) {
				throw new Fail(2000, "您的账号已在其他设备登录，请重新登录");
			}
		}
		throw new Fail(1000, "您已下线，请重新登录");
	}

	private Map<String, Object> sendIdentify(String mobile) {
		if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) {
			throw new Fail(10001, "手机号码格式不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		// The code is only printed to standard output and kept in codes for login() to check,
		// where the app's real backend would send it to the phone as an SMS.
		System.out.println("[backend stand-in] SMS to " + mobile + ": 您的验证码是 " + code);
		return ok("验证码已发送，请注意查收", null);
	}

	/** A mobile seen for the first time gets a new account that still has to fill in its profile. */
	private Map<String, Object> login(String mobile, String identifyCode) {
		String code = mobile == null ? null : codes.get(mobile);
		if (code == null || !code.equals(identifyCode)) {
			throw new Fail(10002, "验证码错误");
		}
		codes.remove(mobile);
		Account a = d.account(mobile);
		if (a == null) {
			a = new Account();
			int id = 0;
			for (Account other : d.accounts) {
				id = Math.max(id, Integer.parseInt(other.id));
			}
			a.id = String.valueOf(id + 1);
			a.mobile = mobile;
			d.accounts.add(a);
		}
		if (a.token != null) {
			replaced.add(a.token);
		}
		a.token = UUID.randomUUID().toString().replace("-", "");
		return ok("登录成功", loginData(a));
	}

	private Map<String, Object> loginData(Account a) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("id", a.id);
		data.put("mobile", a.mobile);
		data.put("name", a.name);
		data.put("status", a.status);
		data.put("remindFlg", a.remindFlg);
		data.put("myPicUrl", a.myPicUrl);
		data.put("hospital", a.hospital);
		data.put("token", a.token);
		// "1" and "2": unread news on an ongoing or a finished order; "3": an unread system message
		List<String> unread = new ArrayList<>();
		for (JsonObject o : d.orders) {
			String type = isEnded(o) ? "2" : "1";
			if (mine(a, o) && "1".equals(BackendData.get(o, "hasUnreadMsg")) && !unread.contains(type)) {
				unread.add(type);
			}
		}
		for (Message m : a.messages) {
			if ("0".equals(m.status) && !unread.contains("3")) {
				unread.add("3");
			}
		}
		data.put("unreadMsgType", unread);
		return data;
	}

	private Map<String, Object> remindFlg(Account a, String action) {
		if (!"0".equals(action) && !"1".equals(action)) {
			throw new Fail(10001, "参数错误");
		}
		a.remindFlg = action;
		return ok("1".equals(action) ? "已开启接单提醒" : "已关闭接单提醒", null);
	}

	private boolean mine(Account a, JsonObject o) {
		return a.mobile.equals(BackendData.get(o, "attendant"));
	}

	private boolean isEnded(JsonObject o) {
		return d.endedStatuses.contains(BackendData.get(o, "status"));
	}

	private List<Object> orders(Account a, String which) {
		List<Object> list = new ArrayList<>();
		for (JsonObject o : d.orders) {
			boolean open = "0".equals(BackendData.get(o, "status")) && BackendData.get(o, "attendant").isEmpty();
			if (which.equals("srhCanTakeOrder") ? open
					: mine(a, o) && isEnded(o) == which.equals("srhEndedOrder")) {
				Map<String, String> out = new LinkedHashMap<>();
				for (String key : open ? OPEN_KEYS : ORDERING_KEYS) {
					String[] names = key.split(":");
					String value = names[0].equals("statusName")
							? d.orderStatusNames.getOrDefault(BackendData.get(o, "status"), "")
							: BackendData.get(o, names[names.length - 1]);
					out.put(names[0], value);
				}
				list.add(out);
			}
		}
		return list;
	}

	/** 10013: profile not filled in; 10017: profile rejected; 10016: under review; 10011/10012: order gone/taken. */
	private Map<String, Object> recieveOrder(Account a, String orderId, String quotedPrice) {
		if ("1".equals(a.status)) {
			throw new Fail(10013, "请先完善个人资料，审核通过后才能接单");
		} else if ("3".equals(a.status)) {
			throw new Fail(10017, "您的资料审核未通过，请修改后重新提交");
		} else if ("2".equals(a.status)) {
			throw new Fail(10016, "您的资料正在审核中，审核通过后才能接单");
		}
		JsonObject o = d.order(orderId);
		if (o == null) {
			throw new Fail(10011, "该订单已取消");
		}
		if (!"0".equals(BackendData.get(o, "status")) || !BackendData.get(o, "attendant").isEmpty()) {
			throw new Fail(10012, "该订单已被其他陪护接走");
		}
		BigDecimal price;
		try {
			price = new BigDecimal(quotedPrice.trim());
		} catch (RuntimeException e) {
			throw new Fail(10001, "报价不正确");
		}
		if (price.signum() <= 0) {
			throw new Fail(10001, "报价不正确");
		}
		o.addProperty("attendant", a.mobile);
		o.addProperty("status", "1");
		o.addProperty("quotedPrice", price.stripTrailingZeros().toPlainString());
		o.addProperty("tookOrderOn", now());
		o.addProperty("hasUnreadMsg", "0");
		return ok("报价成功，等待用户确认", null);
	}

	/** Moves one of the attendant's orders from a status in from (one character each) to the status to. */
	private Map<String, Object> setStatus(Account a, String orderId, String from, String to, String message) {
		JsonObject o = d.order(orderId);
		if (o == null || !mine(a, o)) {
			throw new Fail(10011, "订单不存在");
		}
		String status = BackendData.get(o, "status");
		if (status.length() != 1 || !from.contains(status)) {
			throw new Fail(10004, "订单当前状态为" + d.orderStatusNames.getOrDefault(status, status) + "，不能进行此操作");
		}
		o.addProperty("status", to);
		if (!to.equals("e")) {
			o.addProperty("finishedOn", now());
		}
		return ok(message, null);
	}

	/** The first profile is under review once it has both the name and the ID card picture. */
	private void submitted(Account a) {
		if (("1".equals(a.status) || "3".equals(a.status)) && !a.name.isEmpty() && !a.idPicUrl.isEmpty()) {
			a.status = "2";
		}
	}

	private Map<String, Object> saveBaseInfo(Account a, String name, String sex) {
		a.name = require(name, "请填写姓名");
		a.sex = sex == null ? "" : sex;
		submitted(a);
		return ok("保存成功", null);
	}

	private Map<String, Object> attendantData(Account a) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("name", a.name);
		data.put("introduce", a.introduce);
		data.put("status", a.status);
		data.put("myPicUrl", a.myPicUrl);
		data.put("hasDocFn", a.hasDocFn);
		data.put("hasPzFn", a.hasPzFn);
		data.put("hasNursingworkerFn", a.hasNursingworkerFn);
		data.put("hasHomenursingFn", a.hasHomenursingFn);
		data.put("hasFindmedicineFn", a.hasFindmedicineFn);
		data.put("homenursingStatus", a.homenursingStatus);
		data.put("serviceRelaOfDoctor", departs(a.relaIdOfDoctor));
		data.put("serviceRelaOfPz", departs(a.relaIdOfPz));
		List<Object> escort = new ArrayList<>();
		for (String id : a.relaIdOfNursingWorker) {
			Hospital h = hospital(id);
			escort.add(Map.of("hospitalId", h.id, "hospitalName", h.name));
		}
		data.put("serviceRelaOfNursingWorker", escort);
		List<Object> drugs = new ArrayList<>();
		for (String id : a.relaIdOfMedicine) {
			drugs.add(Map.of("regionId", id, "regionName", region(id).name));
		}
		data.put("serviceRelaOfMedicine", drugs);
		return data;
	}

	private List<Object> departs(List<String> ids) {
		List<Object> list = new ArrayList<>();
		for (String id : ids) {
			for (Hospital h : d.hospitals) {
				for (Depart dep : h.departmentList) {
					if (dep.id.equals(id)) {
						list.add(Map.of("hospitalId", h.id, "hospitalName", h.name, "departId", dep.id, "departName", dep.name));
					}
				}
			}
		}
		return list;
	}

	private Hospital hospital(String id) {
		for (Hospital h : d.hospitals) {
			if (h.id.equals(id)) {
				return h;
			}
		}
		throw new Fail(10001, "医院不存在：" + id);
	}

	private Region region(String id) {
		for (Region r : d.regions) {
			if (r.id.equals(id)) {
				return r;
			}
		}
		throw new Fail(10001, "地区不存在：" + id);
	}

	/** Splits the comma-joined ids, checking each one. */
	private List<String> ids(String joined, String kind) {
		List<String> list = new ArrayList<>();
		for (String id : blank(joined) ? new String[0] : joined.split(",")) {
			id = id.trim();
			if (kind.equals("depart") && departs(List.of(id)).isEmpty()) {
				throw new Fail(10001, "科室不存在：" + id);
			}
			if (kind.equals("hospital")) {
				hospital(id);
			} else if (kind.equals("region")) {
				region(id);
			}
			list.add(id);
		}
		return list;
	}

	private Map<String, Object> saveAttendantData(Account a, Map<String, String> p) {
		String name = require(p.get("name"), "请填写姓名");
		List<String> doctor = ids(p.get("relaIdOfDoctor"), "depart"), pz = ids(p.get("relaIdOfPz"), "depart");
		List<String> escort = ids(p.get("relaIdOfNursingWorker"), "hospital"), drugs = ids(p.get("relaIdOfMedicine"), "region");
		a.name = name;
		a.introduce = p.get("introduce") == null ? "" : p.get("introduce");
		a.hasDocFn = "1".equals(p.get("hasDocFn")) ? "1" : "0";
		a.hasPzFn = "1".equals(p.get("hasPzFn")) ? "1" : "0";
		a.hasNursingworkerFn = "1".equals(p.get("hasNursingworkerFn")) ? "1" : "0";
		a.hasHomenursingFn = "1".equals(p.get("hasHomenursingFn")) ? "1" : "0";
		a.hasFindmedicineFn = "1".equals(p.get("hasFindmedicineFn")) ? "1" : "0";
		a.relaIdOfDoctor = doctor;
		a.relaIdOfPz = pz;
		a.relaIdOfNursingWorker = escort;
		a.relaIdOfMedicine = drugs;
		return ok("保存成功", null);
	}

	private Map<String, Object> regions(String parentId) {
		require(parentId, "缺少地区编号");
		List<Object> list = new ArrayList<>();
		for (Region r : d.regions) {
			if (parentId.equals(r.parentId)) {
				list.add(Map.of("id", r.id, "name", r.name));
			}
		}
		return ok("获取成功", list);
	}

	/** Stores the picture; the ID card completes the first profile, the certificate is on file, the head is shown. */
	private Map<String, Object> upload(Account a, String method, byte[] file) {
		if (file == null || file.length == 0) {
			throw new Fail(10001, "没有收到图片");
		}
		String folder = method.equals("uploadIdPic") ? "idcard" : method.equals("uploadJobPic") ? "job" : "head";
		String path = "/upload/" + folder + "/" + a.id + ".png";
		d.files.put(path, file);
		if (folder.equals("idcard")) {
			a.idPicUrl = path;
			submitted(a);
		} else if (folder.equals("job")) {
			a.jobPicUrl = path;
			a.homenursingStatus = "2";
		} else {
			a.myPicUrl = path;
		}
		return ok("上传成功", path);
	}

	private Map<String, Object> wallet(Account a) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("status", a.status);
		data.put("balance", a.balance);
		data.put("realName", a.name);
		data.put("bank", a.bank);
		data.put("last4Num", a.cardNum.length() >= 4 ? a.cardNum.substring(a.cardNum.length() - 4) : a.cardNum);
		return data;
	}

	private Map<String, Object> addBankCard(Account a, String cardNum, String bank, String password) {
		String card = require(cardNum, "请填写银行卡号");
		if (!card.matches("\\d{12,19}")) {
			throw new Fail(10001, "银行卡号不正确");
		}
		a.bank = require(bank, "请选择开户银行");
		a.password = require(password, "请设置提现密码");
		a.cardNum = card;
		return ok("银行卡绑定成功", null);
	}

	/** The ID number must match the one on record; an account with none on record keeps the one given. */
	private Map<String, Object> resetPassword(Account a, String password, String idNumber) {
		String id = require(idNumber, "请填写身份证号");
		String pass = require(password, "请设置提现密码");
		if (!a.idNumber.isEmpty() && !a.idNumber.equalsIgnoreCase(id)) {
			throw new Fail(10001, "身份证号与实名信息不一致");
		}
		a.idNumber = id;
		a.password = pass;
		return ok("提现密码设置成功", null);
	}

	/** Withdraws the whole balance to the bound card. */
	private Map<String, Object> withdraw(Account a, String password) {
		if (blank(a.password)) {
			throw new Fail(10009, "您还没有设置提现密码，是否现在设置？");
		}
		if (!a.password.equals(password)) {
			throw new Fail(10010, "提现密码错误");
		}
		if (a.cardNum.isEmpty()) {
			throw new Fail(10001, "请先绑定银行卡");
		}
		BigDecimal balance = new BigDecimal(a.balance);
		if (balance.signum() <= 0) {
			throw new Fail(10004, "余额不足，无法提现");
		}
		a.balance = "0.00";
		return ok("提现申请已提交，" + balance.toPlainString() + "元将转入尾号" + wallet(a).get("last4Num") + "的银行卡", null);
	}

	private List<Object> messages(Account a) {
		List<Object> list = new ArrayList<>();
		for (Message m : a.messages) {
			Map<String, String> out = new LinkedHashMap<>();
			out.put("id", m.id);
			out.put("msgTitle", m.msgTitle);
			out.put("msgContent", m.msgContent);
			out.put("createdOn", m.createdOn);
			out.put("status", m.status);
			out.put("statusName", "0".equals(m.status) ? "未读" : "已读");
			list.add(out);
		}
		return list;
	}

	/** Type "3" marks system messages read, "1"/"2" the news on ongoing/finished orders; msgIds narrows it to those ids. */
	private Map<String, Object> readMessages(Account a, String msgIds, String type) {
		List<String> ids = blank(msgIds) ? null : Arrays.asList(msgIds.replace(" ", "").split(","));
		int count = 0;
		if ("3".equals(type)) {
			for (Message m : a.messages) {
				if ((ids == null || ids.contains(m.id)) && "0".equals(m.status)) {
					m.status = "1";
					count++;
				}
			}
		} else if ("1".equals(type) || "2".equals(type)) {
			for (JsonObject o : d.orders) {
				if (mine(a, o) && isEnded(o) == type.equals("2") && "1".equals(BackendData.get(o, "hasUnreadMsg"))
						&& (ids == null || ids.contains(BackendData.get(o, "orderId")))) {
					o.addProperty("hasUnreadMsg", "0");
					count++;
				}
			}
		} else {
			throw new Fail(10001, "消息类型不正确");
		}
		// the call by msgIds reads back how many it marked (MsgReadRes.data); the call by type has no data
		return ok("已读", msgIds == null ? null : String.valueOf(count));
	}

	/** The versions of the platform and app asked for, newest first. */
	private List<Version> versions(Map<String, String> p) {
		List<Version> list = new ArrayList<>();
		for (Version v : d.versions) {
			if (v.platform.equals(p.get("platform")) && v.appUsed.equals(p.get("appUsed"))) {
				list.add(v);
			}
		}
		if (list.isEmpty()) {
			throw new Fail(10001, "没有找到版本信息");
		}
		list.sort((x, y) -> Integer.parseInt(y.versionNo) - Integer.parseInt(x.versionNo));
		return list;
	}

	private Map<String, Object> version(Version v, boolean withDate) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("versionNo", v.versionNo);
		data.put("versionName", v.versionName);
		data.put("platform", v.platform);
		data.put("packageName", v.packageName);
		data.put("packagePath", v.packagePath);
		data.put("downloadUrl", v.downloadUrl);
		byte[] apk = d.files.get(v.packagePath);
		data.put("fileSize", String.valueOf(apk == null ? 0 : apk.length));
		data.put("isForceUpgrade", v.isForceUpgrade);
		data.put("status", v.status);
		data.put("updContent", v.updContent);
		if (withDate) {
			data.put("createdOn", v.createdOn);
		}
		return data;
	}

	private Map<String, Object> feedback(Account a, String fromName, String comment) {
		String text = require(comment, "请填写反馈内容");
		if (text.length() > 250) {
			throw new Fail(10001, "反馈内容不能超过250字");
		}
		BackendData.Feedback f = new BackendData.Feedback();
		f.mobile = a.mobile;
		f.fromName = fromName;
		f.comment = text;
		f.createdOn = now();
		d.feedback.add(f);
		return ok("感谢您的反馈，我们会尽快处理", null);
	}
}
