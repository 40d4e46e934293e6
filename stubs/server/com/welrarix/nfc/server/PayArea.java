package com.welrarix.nfc.server;

import static com.welrarix.nfc.server.StandInServer.json;
import static com.welrarix.nfc.server.StandInServer.orders;
import static com.welrarix.nfc.server.StandInServer.redPackets;
import static com.welrarix.nfc.server.StandInServer.reply;

import com.welrarix.nfc.server.StandInServer.Request;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pay screens' message types: account balance (0034), recharge orders (0154 Alipay, 0082 UnionPay, 0172, 0303 WeChat),
 * pay result checks (0187), pay channels (0217, 0300), card writing and card payments (0009/0012, 0103/0016/0019, 0220),
 * refunds (0160, 0175, 0211, 0208, 0253/0256), order details (0306, 0079, 0297), red packets (0202, 0205, 0214, 0223, 0262)
 * and lottery orders (0199). Orders live in StandInServer.orders: "paid" only by a test's markPaid (the payment
 * services' notice) or by a card debit the card answered; "written" once the card took the money; "refunded".
 * The stand-in holds no card keys: a card write or debit is sent in as many APDU packages as the app expects for the card
 * (0013, 0020 the next), each answered in 9000; it checks no MAC.
 */
public class PayArea {

	public static final Map<String, Double> accounts = new HashMap<String, Double>();   // mobile -> account balance (yuan)
	public static final Map<String, String> payPasswords = new HashMap<String, String>(); // mobile -> MD5 hex of the pay password
	/** Pay channels offered, by "client/business" (0217, 0300): channel code -> description. */
	public static final Map<String, Map<String, String>> channels = new HashMap<String, Map<String, String>>();
	public static double reward;                                                        // red packet a recharge earns (0214); 0 none
	private static int serial;

	static void reset() {
		accounts.clear();
		payPasswords.clear();
		channels.clear();
		offer("NFC/recharge", "ALIPAY", "", "CCB", "建行储蓄卡", "ZX", "");
		offer("NFC/expense", "ALIPAY", "", "ZLINEPAY", "");
		offer("FNFC/expense", "ALIPAY", "");
		offer("FNFC/recharge", "ALIPAY", "", "WXPAY", "");
		reward = 0;
	}

	static void offer(String key, String... codeDesc) {
		Map<String, String> list = new LinkedHashMap<String, String>();
		for (int i = 0; i < codeDesc.length; i += 2) {
			list.put(codeDesc[i], codeDesc[i + 1]);
		}
		channels.put(key, list);
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	static String yuan(double amount) {
		return String.format("%.2f", amount);
	}

	/** A new order of the user (type recharge, expense, redpacket, lottery), unpaid. */
	public static JSONObject order(String mobile, String type, double amount, String channel, String cardNo) throws Exception {
		String code = now("yyyyMMddHHmmss") + String.format("%04d", ++serial);
		JSONObject order = json("orderCode", code, "orderID", code, "mobile", mobile, "orderType", type, "orderAmount", yuan(amount),
				"channel", channel, "cardNo", cardNo == null ? "" : cardNo, "orderCreateDate", now("yyyyMMddHHmmss"), "paid", false);
		orders.put(code, order);
		return order;
	}

	static JSONObject find(String code) {
		for (JSONObject order : orders.values()) {
			if (order.optString("orderID").equals(code) || order.optString("orderCode").equals(code)) {
				return order;
			}
		}
		return null;
	}

	/** The user's order by its code, else the user's latest paid order for the card not yet written nor refunded. */
	static JSONObject pending(String mobile, String code, String cardNo) {
		JSONObject found = code.isEmpty() ? null : find(code);
		if (found != null) {
			return mobile.equals(found.optString("mobile")) ? found : null;
		}
		for (JSONObject order : orders.values()) {
			if (mobile.equals(order.optString("mobile")) && cardNo.equals(order.optString("cardNo")) && abnormal(order)) {
				found = order;
			}
		}
		return found;
	}

	/** A recharge paid, but the money never reached the card and was not given back. */
	static boolean abnormal(JSONObject order) {
		return "recharge".equals(order.optString("orderType")) && order.optBoolean("paid") && !order.optBoolean("written") && !order.optBoolean("refunded");
	}

	static String status(JSONObject order) {
		if (order.optBoolean("refunded")) {
			return "已退款";
		} else if (order.optBoolean("written")) {
			return "recharge".equals(order.optString("orderType")) ? "充值成功" : "发货成功";
		}
		return order.optBoolean("paid") ? "已支付待写卡" : "待支付";
	}

	/** The order string the Alipay client pays (0155, 0260). */
	static String alipayOrder(JSONObject order, String subject) throws Exception {
		return "partner=\"2088000000000000\"&out_trade_no=\"" + order.getString("orderCode") + "\"&subject=\"" + subject
				+ "\"&total_fee=\"" + order.getString("orderAmount") + "\"&sign_type=\"RSA\"&sign=\"standin\"";
	}

	static double amount(Request r, String key) {
		try {
			return Double.parseDouble(r.get(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String error(String type, String msg) throws Exception {
		return reply(type, json("errorCode", type, "errorMsg", msg));
	}

	// 0034 account balance of the user -> 0035 (with the pay password's MD5 when one is set)
	static String on0034(Request r) throws Exception {
		String mobile = r.user();
		Double balance = accounts.get(mobile);
		String password = payPasswords.get(mobile);
		return reply("0035", json("accountBalance", balance == null ? 0.0 : balance, "password", password == null ? "" : password,
				"mobileCode", mobile, "passIdentifying", password == null ? "N" : "Y"));
	}

	// 0154 Alipay recharge order of the amount for the card -> 0155 the order string, 0156 for no amount
	static String on0154(Request r) throws Exception {
		String mobile = r.user();
		double amount = amount(r, "amount");
		if (amount <= 0) {
			return error("0156", "充值金额有误");
		}
		return reply("0155", json("repMsg", alipayOrder(order(mobile, "recharge", amount, "ALIPAY", r.form.get("cardNo")), "公交卡充值")));
	}

	// 0082 UnionPay recharge order -> 0083 its tn and code
	static String on0082(Request r) throws Exception {
		double amount = amount(r, "orderAmount");
		if (amount <= 0) {
			return error("0084", "充值金额有误");
		}
		JSONObject order = order(r.user(), "recharge", amount, "ZX", r.form.get("cardNo"));
		return reply("0083", json("tn", "tn" + order.getString("orderCode"), "orderCode", order.getString("orderCode")));
	}

	// 0172 pay order of the amount -> 0173 merchant and order number
	static String on0172(Request r) throws Exception {
		JSONObject order = order(r.user(), "recharge", amount(r, "amount"), "CHINAPAY", r.form.get("cardNo"));
		return reply("0173", json("merId", "898000000000001", "orderNo", order.getString("orderCode")));
	}

	// 0303 WeChat recharge order -> 0304 the fields of the WeChat PayReq
	static String on0303(Request r) throws Exception {
		JSONObject order = order(r.user(), "recharge", amount(r, "amount"), "WXPAY", r.form.get("cardNo"));
		String code = order.getString("orderCode");
		return reply("0304", json("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", "wx" + code, "packaged",
				"Sign=WXPay", "noncestr", code, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "standin",
				"orderCode", code));
	}

	// 0187 the payment client's result (it names out_trade_no): 0188 when the order is paid, else 0189
	static String on0187(Request r) throws Exception {
		Matcher m = Pattern.compile("out_trade_no=\"?([^\"&}]+)").matcher(r.get("orderId"));
		JSONObject order = m.find() ? find(m.group(1)) : null;
		if (order != null && order.optBoolean("paid")) {
			return reply("0188", json("errorMsg", ""));
		}
		return error("0189", "订单未支付");
	}

	// 0217 pay channels for client (NFC/FNFC) and business (recharge/expense) -> 0218 [{bankName: code, bankDesc}]
	static String on0217(Request r) throws Exception {
		Map<String, String> list = channels.get(r.get("client") + "/" + r.get("business"));
		return list == null ? error("0219", "暂无支付渠道") : reply("0218", channelList(list));
	}

	static JSONArray channelList(Map<String, String> offered) throws Exception {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, String> e : offered.entrySet()) {
			list.put(json("bankName", e.getKey(), "bankDesc", e.getValue()));
		}
		return list;
	}

	// 0300 recharge channels for a bound card -> 0301 repCode "0000" (no upgrade, channels follow), "1100" while the server's
	// version is a forced upgrade (0300 carries no app version); 0302 for a card not bound
	static String on0300(Request r) throws Exception {
		List<String> cards = StandInServer.cards.get(r.user());
		Map<String, String> offered = channels.get(r.get("client") + "/" + r.get("business"));
		if (cards == null || !cards.contains(r.get("cardNo")) || offered == null) {
			return error("0302", offered == null ? "暂无支付渠道" : "请先添加充值卡");
		}
		String version = StandInServer.version;
		return reply("0301", json("repCode", StandInServer.mustUpgrade ? "1100" : "0000", "repMsg", StandInServer.mustUpgrade
				? version + "$最新版本" + version + "$请升级后充值" : version + "$$", "channels", channelList(offered)));
	}

	static final Map<String, String> channelNames = Map.of("ALIPAY", "支付宝", "CCB", "建设银行", "ZX", "银联", "WXPAY", "微信支付",
			"ACCOUNT", "账户余额", "REDPACKET", "e乐红包", "ZLINEPAY", "银联", "CARD", "一卡通", "CHINAPAY", "银联");

	static String channelName(JSONObject order) {
		String name = channelNames.get(order.optString("channel"));
		return name == null ? "" : name;
	}

	/** The packages the app expects for the card: 4 for a 1000 card, 2 for a 4000 card (AppState.maxApdu, apduLimit), else one. */
	static int packages(String cardNo) {
		return cardNo.startsWith("1000") ? 4 : cardNo.startsWith("4000") ? 2 : 1;
	}

	/** Package no of the card's load (tradeType 02: 0010, 0013) or purchase (06: 0017, 0020): select, balance, initialize, credit
	 * or debit, shared out over the card's packages; each is answered by 0012/0019. */
	static JSONObject apduPackage(JSONObject order, String tradeType, String cardNo, int no) throws Exception {
		String fen = String.valueOf(Math.round(order.getDouble("orderAmount") * 100));
		boolean load = "02".equals(tradeType);
		String[] apdus = { "00A40000021001", "805C000204", (load ? "805000020B01" : "805001020B01")
				+ String.format("%08X", Long.parseLong(fen)) + "112233445566", (load ? "805200000B" : "805401000F00000001") + now("yyyyMMddHHmmss") + "00000000" };
		int count = packages(cardNo), each = apdus.length / count;
		return json("apduPackLen", "1", "tradeType", tradeType, "cardCsn", "", "phyType", "2", "commSeq", "1", "currencyId", "156",
				"pageUrl", "", "apduPacNo", String.valueOf(no), "apduSeq", String.join(",", Arrays.copyOfRange(apdus, (no - 1) * each, no * each)),
				"reserved", "", "txnAmt", fen, "cardNo", cardNo, "pacNum", String.valueOf(count), "bgUrl", "", "apduNo", String.valueOf(each), "txnType", tradeType,
				"mchntid", "898000000000001", "orderId", order.getString("orderCode"), "sysDatetime", now("yyyyMMddHHmmss"),
				"addInfo", "", "loadType", "20");
	}

	/** The number of the package whose answers came, or 0. */
	static int packageNo(Request r) {
		return r.get("apduPacNo").matches("\\d+") ? Integer.parseInt(r.get("apduPacNo")) : 0;
	}

	static boolean cardAnswered(Request r) {
		String answers = r.get("apduSeq");
		return !answers.isEmpty() && answers.endsWith("9000");
	}

	// 0009 write money to the card: a paid order of the card of that amount, else the account pays -> 0010 (initialize for load)
	static String on0009(Request r) throws Exception {
		String mobile = r.user();
		String cardNo = r.get("cardNo");
		double amount = amount(r, "orderAmount") / 100;
		JSONObject order = pending(mobile, "", cardNo);
		if (order == null || order.getDouble("orderAmount") != amount) {
			Double balance = accounts.get(mobile);
			if (balance == null || balance < amount) {
				return error("0011", "账户余额不足");
			}
			accounts.put(mobile, balance - amount);
			order = order(mobile, "recharge", amount, "ACCOUNT", cardNo).put("paid", true);
		}
		return reply("0010", apduPackage(order, "02", cardNo, 1));
	}

	// 0012 the card's answers to a load package -> 0013 the next package, after the last 0014 the money is on the card, 0015 it is not
	static String on0012(Request r) throws Exception {
		JSONObject order = find(r.get("orderId"));
		if (order == null || !cardAnswered(r)) {
			return error("0015", "写卡失败");
		}
		if (packageNo(r) < packages(r.get("cardNo"))) {
			return reply("0013", apduPackage(order, "02", r.get("cardNo"), packageNo(r) + 1));
		}
		order.put("written", true);
		for (JSONObject packet : redPackets) {
			if (order.getString("orderCode").equals(packet.optString("orderCode"))) {
				packet.put("applyStatus", "2");
			}
		}
		return reply("0014", json("txnAmt", Math.round(order.getDouble("orderAmount") * 100)));
	}

	// 0103 pay a merchant order: 0104 its pay data (nfcFlag "0": the card pays, the app goes on with 0016), 0105 why not
	static String on0103(Request r) throws Exception {
		String mobile = r.user();
		JSONObject order = find(r.get("orderId"));
		if (order == null || !mobile.equals(order.optString("mobile"))) {
			return error("0105", "订单不存在");
		}
		if (order.optBoolean("paid")) {
			return error("0105", "订单已支付");
		}
		return reply("0104", json("mchntid", "898000000000001", "orderId", order.getString("orderCode"), "txnAmt",
				String.valueOf(Math.round(order.getDouble("orderAmount") * 100)), "customerName", mobile, "currencyId", "156",
				"txnType", "01", "pageUrl", "", "bgUrl", "", "productDesc", r.get("productDesc"), "reserved", r.get("reserved")));
	}

	// 0016 the card of the csn pays the order (channel CARD) -> 0017 (initialize for purchase), 0018 why not
	static String on0016(Request r) throws Exception {
		JSONObject order = find(r.get("orderId"));
		if (order == null || order.optBoolean("paid") || r.get("cardCsn").isEmpty()) {
			return reply("0018", json("errorMsg", order == null ? "订单不存在" : order.optBoolean("paid") ? "订单已支付" : "卡片信息不全"));
		}
		return reply("0017", apduPackage(order.put("channel", "CARD"), "06", r.get("cardNo"), 1).put("cardCsn", r.get("cardCsn")));
	}

	// 0019 the card's answers to a purchase package -> 0020 the next package, after the last 0021 paid (a red packet order sends its
	// packet), 0022 not
	static String on0019(Request r) throws Exception {
		JSONObject order = find(r.get("orderId"));
		if (order == null || !cardAnswered(r)) {
			return reply("0022", json("errorCode", "orderId=" + r.get("orderId") + "&cardNo=" + r.get("cardNo") + "&mchntid="
					+ r.get("mchntid") + "&txnAmt=" + r.get("txnAmt") + "&responseCode=1"));
		}
		if (packageNo(r) < packages(r.get("cardNo"))) {
			return reply("0020", apduPackage(order, "06", r.get("cardNo"), packageNo(r) + 1).put("cardCsn", r.get("cardCsn")));
		}
		order.put("paid", true).put("written", true).put("channel", "CARD");
		if ("redpacket".equals(order.optString("orderType"))) {
			redPackets.add(packet(order.getString("toMobile"), order.getString("mobile"), order.getDouble("orderAmount"), "e乐红包"));
		}
		return reply("0021", json("txnAmt", Math.round(order.getDouble("orderAmount") * 100)));
	}

	// 0259 pay the order through a channel -> 0260 repType the channel, repMsg what its client pays; 0261 for another channel
	static String on0259(Request r) throws Exception {
		String mobile = r.user();
		JSONObject order = find(r.get("orderId"));
		String channel = r.get("payChannel");
		if (order == null || !mobile.equals(order.optString("mobile")) || order.optBoolean("paid")) {
			return error("0261", "订单不存在或已支付");
		}
		if (!channels.get("NFC/expense").containsKey(channel) && !channels.get("FNFC/expense").containsKey(channel)) {
			return error("0261", "不支持的支付方式");
		}
		order.put("channel", channel);
		String pay = "ALIPAY".equals(channel) ? alipayOrder(order, "订单支付")
				: "orderId=" + order.getString("orderCode") + "&txnAmt=" + order.getString("orderAmount");
		return reply("0260", json("repCode", "0", "repType", channel, "repMsg", pay));
	}

	// 0220 the app reports how a card payment ended -> 0221, 0222 for an unknown order
	static String on0220(Request r) throws Exception {
		if (find(r.get("orderId")) == null) {
			return error("0222", "订单不存在");
		}
		return reply("0221", json("repCode", "0", "repMsg", ""));
	}

	/** A refund of the user's order the card never got (by code, else the card's): refunded, or null. */
	static JSONObject refund(Request r, String code) throws Exception {
		JSONObject order = pending(r.user(), code, r.form.get("cardNo") == null ? "" : r.form.get("cardNo"));
		if (order == null || !abnormal(order)) {
			return null;
		}
		if ("ACCOUNT".equals(order.optString("channel"))) {
			Double balance = accounts.get(order.getString("mobile"));
			accounts.put(order.getString("mobile"), (balance == null ? 0 : balance) + order.getDouble("orderAmount"));
		}
		return order.put("refunded", true);
	}

	// 0160 a failed card write: account money goes back to the account (0162, errorCode 001), paid money to the payer (0161)
	static String on0160(Request r) throws Exception {
		JSONObject order = refund(r, r.get("orderNo"));
		if (order == null) {
			return reply("0162", json("errorCode", "002", "errorMsg", "订单不存在"));
		}
		if ("ACCOUNT".equals(order.optString("channel"))) {
			return reply("0162", json("errorCode", "001", "errorMsg", "已回退到账户"));
		}
		return reply("0161", json("repCode", "0", "repMsg", "退款成功"));
	}

	// 0175 refund of an Alipay recharge the card never got -> 0176, 0177
	static String on0175(Request r) throws Exception {
		return refund(r, r.get("serialNumber")) == null ? error("0177", "订单不存在") : reply("0176", json("repCode", "0", "repMsg", "0"));
	}

	// 0211 refund of a CCB recharge the card never got -> 0212, 0213
	static String on0211(Request r) throws Exception {
		return refund(r, r.get("ccbOrderNo")) == null ? error("0213", "订单不存在") : reply("0212", json("errorMsg", ""));
	}

	// 0253 the user's abnormal orders (paid, never written, not refunded) -> 0254, or 0255 when there are none
	static String on0253(Request r) throws Exception {
		String mobile = r.user();
		JSONArray list = new JSONArray();
		for (JSONObject order : orders.values()) {
			if (mobile.equals(order.optString("mobile")) && abnormal(order)) {
				list.put(json("bankCode", order.optString("channel"), "bankName", channelName(order), "hztDateTime",
						order.getString("orderCreateDate"), "orderCode", order.getString("orderCode"), "transActionAmount",
						order.getString("orderAmount"), "cardNo", order.optString("cardNo")));
			}
		}
		return list.length() == 0 ? reply("0255", json("errorMsg", "")) : reply("0254", list);
	}

	// 0256 refund of an abnormal order -> 0257, 0258
	static String on0256(Request r) throws Exception {
		JSONObject order = find(r.get("orderCode"));
		if (order == null || !abnormal(order) || !r.user().equals(order.optString("mobile"))) {
			return error("0258", "该订单不能退款");
		}
		refund(r, order.getString("orderCode"));
		return reply("0257", json("repCode", "0", "repMsg", "退款申请已提交，" + order.getString("orderAmount") + "元将退回到您的付款账户"));
	}

	// 0297 may the paid order be written to the card? -> 0298 (tap the card), 0299 why not
	static String on0297(Request r) throws Exception {
		JSONObject order = pending(r.user(), r.get("orderCode"), r.get("cardNo"));
		if (order == null || !abnormal(order) || !order.optString("cardNo").equals(r.get("cardNo"))) {
			return error("0299", "该订单不能写卡");
		}
		return error("0298", "请将卡号为" + r.get("cardNo") + "的卡片贴于手机背面写卡");
	}

	static JSONObject userOrder(Request r, String code) {
		JSONObject order = find(code);
		return order != null && r.user().equals(order.optString("mobile")) ? order : null;
	}

	// 0306 the detail of the user's order: head rows "label+value", its data, the buttons its state allows, a tip -> 0307, 0308
	static String on0306(Request r) throws Exception {
		JSONObject order = userOrder(r, r.get("orderMsg"));
		if (order == null) {
			return error("0308", "订单不存在");
		}
		String card = order.optString("cardNo");
		String status = status(order);
		boolean redPacket = "REDPACKET".equals(order.optString("channel"));
		JSONArray head = new JSONArray(List.of("订单编号+" + order.getString("orderCode"), "卡片+" + (card.length() > 4 ? card.substring(0, 4) : card),
				"交易状态+" + status, "充值金额+" + order.getString("orderAmount") + "元", "支付方式+" + channelName(order)));
		boolean writable = abnormal(order);
		return reply("0307", json("orderDateilsByHead", head.toString(), "orderDateilsByNextTripsData", details(order).toString(),
				"orderDateilsByHandleButton", json("lightenStep", writable ? "写卡" : "", "firstGrayStep", writable ? (redPacket ? "返还" : "退款") : "",
						"secondGrayStep", "").toString(),
				"orderDateilsByBody", json("warmTips", writable ? "已支付：请贴卡写卡，或申请退款" : "").toString()));
	}

	static JSONObject details(JSONObject order) throws Exception {
		String date = order.getString("orderCreateDate");
		return json("orderCode", order.getString("orderCode"), "orderAmount", order.getString("orderAmount"), "bankName", channelName(order),
				"transStatus", status(order), "transDateTime", date, "cardNo", order.optString("cardNo"), "originalTransactionDate", date.substring(0, 8),
				"originalTransactionSequence", order.getString("orderCode"), "thirdPlatseqNo", order.optBoolean("paid") ? "1" : "");
	}

	// 0079 the user's order detail -> 0080 (goods, lottery and recharge fields), 0081
	static String on0079(Request r) throws Exception {
		JSONObject order = userOrder(r, r.get("orderNo"));
		if (order == null) {
			return error("0081", "订单不存在");
		}
		JSONObject detail = details(order);
		for (String key : new String[] { "orderType", "phoneNum", "orderRemark", "cardCode", "cardPwd", "validDate", "lotIssue", "lotCode",
				"lotStatus", "lotWinFee", "lotWinTaxFee" }) {
			detail.put(key, order.optString(key));
		}
		return reply("0080", detail.put("orderStatus", status(order)).put("recipientMobileCode", order.optString("toMobile")));
	}

	// 0199 a lottery order: 2 yuan a bet (bets split by ";") times the multiple -> 0200, 0201
	static String on0199(Request r) throws Exception {
		String mobile = r.user();
		int multi;
		try {
			multi = Integer.parseInt(r.get("lotMulti"));
		} catch (NumberFormatException e) {
			multi = 0;
		}
		if (r.get("lotCode").isEmpty() || r.get("lotIssue").isEmpty() || multi < 1) {
			return error("0201", "投注信息有误");
		}
		JSONObject order = order(mobile, "lottery", 2.0 * r.get("lotCode").split(";").length * multi, "", "")
				.put("lotIssue", r.get("lotIssue")).put("lotCode", r.get("lotCode")).put("lotStatus", "-2");
		return reply("0200", goodsOrder(order, "双色球").put("freeAmount", "0").put("validDate", ""));
	}

	static JSONObject goodsOrder(JSONObject order, String goodsName) throws Exception {
		return json("orderID", order.getString("orderID"), "orderCode", order.getString("orderCode"), "orderAmount", order.getString("orderAmount"),
				"orderStatus", "0", "orderCreateDate", order.getString("orderCreateDate"), "deliveryMap", json("mobile", order.optString("toMobile")).toString(),
				"orderItems", new JSONArray().put(json("goodsName", goodsName)).toString());
	}

	// 0262 a red packet order for another mobile number, paid from the card -> 0263, 0264
	static String on0262(Request r) throws Exception {
		String mobile = r.user();
		double amount = amount(r, "amount");
		if (amount <= 0 || !r.get("mobileCode").matches("1\\d{10}")) {
			return reply("0264", json("errorCode", 264, "errorMsg", "红包信息有误"));
		}
		JSONObject order = order(mobile, "redpacket", amount, "CARD", r.form.get("cardNo")).put("toMobile", r.get("mobileCode"));
		return reply("0263", goodsOrder(order, "e乐红包"));
	}

	/** A red packet for a mobile number, unused. */
	public static JSONObject packet(String mobile, String from, double amount, String remark) throws Exception {
		return json("recordId", now("yyyyMMddHHmmss") + String.format("%04d", ++serial), "mobile", mobile, "fromMobile", from, "fromOpenId", from,
				"mobileCode", mobile, "openId", "", "activeId", "", "amount", yuan(amount), "remark", remark, "packetType", "红包", "applyStatus", "0",
				"packetCraetDate", now("yyyy-MM-dd HH:mm:ss"), "packetValidDate", "", "orderCode", "");
	}

	// 0202 the user's red packets, page by page: "get" the unused ones received, "send" the ones sent -> 0203
	static String on0202(Request r) throws Exception {
		String mobile = r.user();
		boolean sent = "send".equals(r.get("op"));
		JSONArray members = new JSONArray();
		for (JSONObject packet : redPackets) {
			if (sent ? mobile.equals(packet.optString("fromMobile")) : mobile.equals(packet.optString("mobile")) && "0".equals(packet.optString("applyStatus"))) {
				members.put(packet);
			}
		}
		int size = Math.max(1, (int) amount(r, "pageSize"));
		int page = Math.max(1, (int) amount(r, "currentPage"));
		JSONArray shown = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(members.length(), page * size); i++) {
			shown.put(members.get(i));
		}
		int pages = (members.length() + size - 1) / size;
		return reply("0203", json("sortType", "desc", "pageSize", String.valueOf(size), "currentPage", String.valueOf(page), "totalRow",
				String.valueOf(members.length()), "totalPage", String.valueOf(pages), "sortElement", "packetCraetDate", "first",
				String.valueOf(page == 1), "last", String.valueOf(page >= pages), "members", shown.toString()));
	}

	/** The user's red packet by its recordId, or by the code of the order it paid. */
	static JSONObject userPacket(String mobile, String id) {
		for (JSONObject packet : redPackets) {
			if ((packet.optString("recordId").equals(id) || !id.isEmpty() && packet.optString("orderCode").equals(id)) && mobile.equals(packet.optString("mobile"))) {
				return packet;
			}
		}
		return null;
	}

	// 0205 use an unused red packet for the card: a paid order of its amount the card write (0009) takes -> 0206, 0207
	static String on0205(Request r) throws Exception {
		String mobile = r.user();
		JSONObject packet = userPacket(mobile, r.get("recordId"));
		if (packet == null || !"0".equals(packet.optString("applyStatus"))) {
			return error("0207", "红包不可用");
		}
		JSONObject order = order(mobile, "recharge", packet.getDouble("amount"), "REDPACKET", r.form.get("cardNo")).put("paid", true);
		packet.put("applyStatus", "1").put("orderCode", order.getString("orderCode"));
		return reply("0206", json("repCode", "0", "repMsg", ""));
	}

	// 0208 give back a red packet whose recharge the card never got -> 0209, 0210
	static String on0208(Request r) throws Exception {
		JSONObject packet = userPacket(r.user(), r.get("recordId"));
		JSONObject order = packet == null ? null : find(packet.optString("orderCode"));
		if (order == null || !abnormal(order)) {
			return reply("0210", json("errorMsg", "红包返还失败"));
		}
		order.put("refunded", true);
		packet.put("applyStatus", "0").put("orderCode", "");
		return reply("0209", json("errorMsg", ""));
	}

	// 0214 the red packet a recharge earns (PayArea.reward) -> 0215, or 0216 when it earns none
	static String on0214(Request r) throws Exception {
		if (reward <= 0) {
			return reply("0216", json("errorMsg", ""));
		}
		JSONObject packet = packet(r.get("mobileNo"), "", reward, "充值红包");
		redPackets.add(packet);
		return reply("0215", packet);
	}

	// 0223 a share was made -> 0224
	static String on0223(Request r) throws Exception {
		return reply("0224", json("repCode", "0", "repMsg", "分享成功"));
	}
}
