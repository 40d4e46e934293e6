package com.welrarix.nfc.server;

import static com.welrarix.nfc.server.StandInServer.json;
import static com.welrarix.nfc.server.StandInServer.orders;
import static com.welrarix.nfc.server.StandInServer.points;
import static com.welrarix.nfc.server.StandInServer.reply;

import com.welrarix.nfc.server.StandInServer.Request;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The message types of movie tickets (0052, 0136, 0064, 0067, 0097), phone top-up (0139, 0142, 0049), QQ coins (0178, 0181),
 * gift cards (0121, 0124), points (0070, 0073/0076) and transaction records (0166, 0163). Red packets (0202) and order
 * details (0079) are PayArea's. The catalogue rows are the reply rows; tests read and change them. Orders go into
 * StandInServer.orders unpaid (PayArea.order).
 */
public class MiscArea {

	/** {cinemaID, cinemaName, cityId}. */
	public static final List<JSONObject> cinemas = new ArrayList<JSONObject>();
	/** showSeqNo -> {showindex, showtime, vprice, lg, hallname, cinemaID, filmId, film, day (0 today, 1, 2), seats [0065 rows]}. */
	public static final Map<String, JSONObject> shows = new LinkedHashMap<String, JSONObject>();
	/** Seat locks (0067) by sid: {showSeqNo, seats, price}. */
	public static final Map<String, JSONObject> locks = new HashMap<String, JSONObject>();
	/** Number prefix (3 digits) -> {provinceName, ispType}. */
	public static final Map<String, JSONObject> phoneSegments = new HashMap<String, JSONObject>();
	/** {goodsID, ispType, goodsName (face value), goodsListPrice, goodsPrice}. */
	public static final List<JSONObject> phoneGoods = new ArrayList<JSONObject>();
	/** {goodsCode, goodsName, goodsPrice}. */
	public static final List<JSONObject> qbGoods = new ArrayList<JSONObject>();
	/** {type, goodsName, parValue "100,200"}. */
	public static final List<JSONObject> giftCards = new ArrayList<JSONObject>();
	/** What points buy: {exchangeId, desc, pointNum}; a desc with 礼品卡 gives a card (its detail by 0079). */
	public static final List<JSONObject> exchanges = new ArrayList<JSONObject>();
	/** Points records: {mobile, recordCreateTime, orderCode, pointNum, remark, pointType}, oldest first. */
	public static final List<JSONObject> pointRecords = new ArrayList<JSONObject>();
	private static int serial;

	static void reset() {
		for (List<?> l : List.of(cinemas, phoneGoods, qbGoods, giftCards, exchanges, pointRecords)) {
			l.clear();
		}
		shows.clear();
		locks.clear();
		phoneSegments.clear();
		try {
			cinemas.add(json("cinemaID", "C1", "cinemaName", "首都电影院", "cityId", "1"));
			JSONArray seats = new JSONArray();
			for (int row = 1; row <= 3; row++) {
				for (int col = 1; col <= 4; col++) {
					seats.put(json("rowid", row, "columnid", col, "rowname", "" + row, "columnname", "" + col, "seatindex", row + "_" + col, "status", "Y"));
				}
			}
			shows.put("S1", json("showindex", "S1", "showtime", "19:30", "vprice", 35.0, "lg", "国语2D", "hallname", "1号厅", "cinemaID", "C1",
					"filmId", "F1", "film", "功夫", "day", 0, "seats", seats));
			phoneSegments.put("138", json("provinceName", "北京", "ispType", "移动"));
			phoneGoods.add(json("goodsID", "YD30", "ispType", "移动", "goodsName", "30", "goodsListPrice", "30", "goodsPrice", "29.85"));
			phoneGoods.add(json("goodsID", "YD50", "ispType", "移动", "goodsName", "50", "goodsListPrice", "50", "goodsPrice", "49.75"));
			qbGoods.add(json("goodsCode", "QB10", "goodsName", "10Q币", "goodsPrice", "9.90"));
			giftCards.add(json("type", "JD", "goodsName", "京东礼品卡", "parValue", "100,200"));
			exchanges.add(json("exchangeId", "E1", "desc", "50元礼品卡", "pointNum", 500.0));
			exchanges.add(json("exchangeId", "E2", "desc", "e乐红包5元", "pointNum", 50.0));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static JSONObject find(List<JSONObject> rows, String key, String value) {
		for (JSONObject row : rows) {
			if (row.optString(key).equals(value)) {
				return row;
			}
		}
		return null;
	}

	static String error(String type, String msg) throws Exception {
		return PayArea.error(type, msg);
	}

	/** A goods order reply (0050, 0098, 0125, 0182) of a new unpaid order of the user. */
	static JSONObject order(String mobile, double amount, String desc, JSONObject item, JSONObject delivery) throws Exception {
		JSONObject order = PayArea.order(mobile, "expense", amount, "", "").put("goodsName", desc);
		return json("orderID", order.getString("orderID"), "orderCode", order.getString("orderCode"), "orderAmount", order.getString("orderAmount"),
				"orderStatus", PayArea.status(order), "orderCreateDate", order.getString("orderCreateDate"), "orderItems", new JSONArray().put(item).toString(),
				"deliveryMap", delivery.toString(), "freeAmount", "0.00", "validDate", "");
	}

	// 0052 the cinemas of the city -> 0053 [{cinemaID, cinemaName}]
	static String on0052(Request r) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject cinema : cinemas) {
			if (cinema.optString("cityId").equals(r.get("cityId"))) {
				list.put(cinema);
			}
		}
		return reply("0053", list);
	}

	// 0136 the cinema's films, each with its shows of today, tomorrow and the day after -> 0137
	static String on0136(Request r) throws Exception {
		Map<String, JSONObject> films = new LinkedHashMap<String, JSONObject>();
		String[] days = { "one", "two", "three" };
		for (JSONObject show : shows.values()) {
			if (!show.getString("cinemaID").equals(r.get("cinemaId"))) {
				continue;
			}
			JSONObject film = films.get(show.getString("filmId"));
			if (film == null) {
				film = json("id", show.getString("filmId"), "name", show.getString("film"), "sphoto", "", "type", "", "one", new JSONArray(),
						"two", new JSONArray(), "three", new JSONArray());
				films.put(show.getString("filmId"), film);
			}
			film.getJSONArray(days[show.getInt("day")]).put(json("showindex", show.get("showindex"), "showtime", show.get("showtime"),
					"vprice", show.get("vprice"), "lg", show.get("lg"), "hallname", show.get("hallname")));
		}
		for (JSONObject film : films.values()) { // plan: "0" for a day with shows
			film.put("plan", (film.getJSONArray("one").length() > 0 ? "0" : "1") + (film.getJSONArray("two").length() > 0 ? "0" : "1")
					+ (film.getJSONArray("three").length() > 0 ? "0" : "1"));
		}
		LocalDate today = LocalDate.now();
		return reply("0137", json("today", "今天" + today, "next", "明天" + today.plusDays(1), "third", "后天" + today.plusDays(2), "list",
				new JSONArray(films.values()).toString()));
	}

	// 0064 the seats of a show -> 0065 (status Y free, N sold), 0066 for an unknown show
	static String on0064(Request r) throws Exception {
		JSONObject show = shows.get(r.get("showSeqNo"));
		if (show == null || !show.getString("cinemaID").equals(r.get("cinemaId"))) {
			return reply("0066", json("errorMsg", "该场次已停止售票"));
		}
		return reply("0065", show.getJSONArray("seats"));
	}

	// 0067 lock free seats (1 to 4, "a|b") of the show of that film for the mobile number -> 0068 sid, payno; 0069 why not
	static String on0067(Request r) throws Exception {
		r.user();
		JSONObject show = shows.get(r.get("showSeqNo"));
		if (show == null || !show.getString("cinemaID").equals(r.get("cinemaId")) || !show.getString("filmId").equals(r.get("filmId"))) {
			return error("0069", "场次信息有误");
		}
		if (!r.get("tel").matches("1\\d{10}")) {
			return error("0069", "手机号码有误");
		}
		String[] ids = r.get("seatIds").split("\\|");
		List<JSONObject> chosen = new ArrayList<JSONObject>();
		JSONArray seats = show.getJSONArray("seats");
		for (int i = 0; i < seats.length(); i++) {
			for (String id : ids) {
				if (seats.getJSONObject(i).getString("seatindex").equals(id) && "Y".equals(seats.getJSONObject(i).getString("status"))) {
					chosen.add(seats.getJSONObject(i));
				}
			}
		}
		if (chosen.size() != ids.length || ids.length > 4 || !String.valueOf(ids.length).equals(r.get("seatCount"))) {
			return error("0069", "座位已售出，请重新选择");
		}
		for (JSONObject seat : chosen) {
			seat.put("status", "N");
		}
		String sid = "L" + (++serial);
		locks.put(sid, json("showSeqNo", show.getString("showindex"), "seats", ids.length, "price", show.getDouble("vprice"), "film", show.getString("film")));
		return reply("0068", json("sid", sid, "payno", "P" + serial, "errmsg", "", "price", show.getDouble("vprice"), "status", "0"));
	}

	// 0097 the order of locked seats ("sid;payno"), its amount checked -> 0098; 0099 why not
	static String on0097(Request r) throws Exception {
		String mobile = r.user();
		JSONObject lock = locks.get(r.get("orderKey").split(";")[0]);
		if (lock == null) {
			return error("0099", "座位锁定已失效，请重新选座");
		}
		double amount = lock.getInt("seats") * lock.getDouble("price");
		if (PayArea.amount(r, "totalAmount") != amount || lock.getInt("seats") != (int) PayArea.amount(r, "seatCount")) {
			return error("0099", "订单金额有误");
		}
		locks.remove(r.get("orderKey").split(";")[0]);
		JSONObject reply = order(mobile, amount, "电影票", json("goodsName", lock.getString("film")), json());
		return reply("0098", reply.put("productName", r.get("productName")).put("productNum", String.valueOf(lock.getInt("seats")))
				.put("productDesc", lock.getString("film")).put("reserved", r.get("reserved")));
	}

	// 0139 the top-up amounts for the number's operator -> 0140, 0141 for a number of no known segment
	static String on0139(Request r) throws Exception {
		String number = r.get("phoneNumber");
		JSONObject segment = number.matches("1\\d{10}") ? phoneSegments.get(number.substring(0, 3)) : null;
		if (segment == null) {
			return error("0141", "暂不支持该号码");
		}
		JSONArray items = new JSONArray();
		for (JSONObject goods : phoneGoods) {
			if (goods.getString("ispType").equals(segment.getString("ispType"))) {
				items.put(goods);
			}
		}
		return reply("0140", json("provinceName", segment.getString("provinceName"), "ispType", segment.getString("ispType"), "prodDelayTime", "5",
				"prodType", r.get("prodType"), "items", items.toString()));
	}

	static JSONObject goodsOf(String isp, String amount) {
		for (JSONObject goods : phoneGoods) {
			if (goods.optString("ispType").equals(isp) && goods.optString("goodsName").equals(amount)) {
				return goods;
			}
		}
		return null;
	}

	// 0142 the price of an amount of the operator -> 0143, 0144
	static String on0142(Request r) throws Exception {
		JSONObject goods = goodsOf(r.get("ispType"), r.get("amount"));
		return goods == null ? error("0144", "该面额暂不可充值") : reply("0143", goods);
	}

	// 0049 a top-up order of the goods for the number -> 0050, 0051
	static String on0049(Request r) throws Exception {
		String mobile = r.user();
		String number = r.get("phoneNumber");
		JSONObject goods = find(phoneGoods, "goodsID", r.get("goodsId"));
		JSONObject segment = number.length() == 11 ? phoneSegments.get(number.substring(0, 3)) : null;
		if (goods == null || segment == null || !segment.getString("ispType").equals(goods.getString("ispType"))) {
			return error("0051", "充值信息有误");
		}
		JSONObject reply = order(mobile, Double.parseDouble(goods.getString("goodsPrice")), "手机话费", json("goodsPrice", goods.getString("goodsPrice"),
				"goodsCode", goods.getString("goodsID"), "goodsName", goods.getString("goodsName"), "goodsQuantity", "1", "orderItemID", "1"),
				json("mobile", number));
		orders.get(reply.getString("orderCode")).put("phoneNum", number);
		return reply("0050", reply);
	}

	// 0178 the QQ coin goods -> 0179
	static String on0178(Request r) throws Exception {
		return reply("0179", new JSONArray(qbGoods));
	}

	// 0181 a QQ coin order for a QQ number (5 to 11 digits) -> 0182, 0183
	static String on0181(Request r) throws Exception {
		String mobile = r.user();
		JSONObject goods = find(qbGoods, "goodsCode", r.get("productId"));
		if (goods == null || !r.get("qqNumber").matches("\\d{5,11}")) {
			return error("0183", "充值信息有误");
		}
		JSONObject reply = order(mobile, Double.parseDouble(goods.getString("goodsPrice")), "Q币", json("goodsName", goods.getString("goodsName")),
				json("charge_account", r.get("qqNumber")));
		return reply("0182", reply);
	}

	// 0121 the gift card types -> 0122
	static String on0121(Request r) throws Exception {
		return reply("0122", new JSONArray(giftCards));
	}

	// 0124 a gift card of a type and one of its face values, valid a year -> 0125, 0126
	static String on0124(Request r) throws Exception {
		String mobile = r.user();
		JSONObject card = find(giftCards, "type", r.get("cardCode"));
		if (card == null || !List.of(card.getString("parValue").split(",")).contains(r.get("amount"))) {
			return error("0126", "礼品卡信息有误");
		}
		JSONObject reply = order(mobile, Double.parseDouble(r.get("amount")), card.getString("goodsName"), json("goodsName", card.getString("goodsName")), json());
		return reply("0125", reply.put("validDate", LocalDate.now().plusYears(1).toString()));
	}

	// 0070 the user's points, what they buy and a page of the points records, newest first -> 0071
	static String on0070(Request r) throws Exception {
		String mobile = r.user();
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject record : pointRecords) {
			if (mobile.equals(record.optString("mobile"))) {
				mine.add(0, record);
			}
		}
		Double balance = points.get(mobile);
		return reply("0071", json("pointBalance", balance == null ? 0.0 : balance, "pointList", new JSONArray(exchanges).toString(), "page",
				page(mine, r.get("pageNo"), r.get("pageSize")).toString()));
	}

	/** One page of rows: {currentPage, pageSize, totalRow, totalPage, members}. */
	static JSONObject page(List<JSONObject> rows, String pageNo, String pageSize) throws Exception {
		int size = Math.max(1, Integer.parseInt(pageSize));
		int page = Math.max(1, Integer.parseInt(pageNo));
		JSONArray members = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
			members.put(rows.get(i));
		}
		return json("currentPage", "" + page, "pageSize", "" + size, "totalRow", "" + rows.size(), "totalPage", "" + (rows.size() + size - 1) / size,
				"members", members.toString());
	}

	static String checkExchange(Request r, String type) throws Exception {
		JSONObject gift = find(exchanges, "exchangeId", r.get("exchangeId"));
		Double balance = points.get(r.user());
		if (gift == null) {
			return error("0075", "兑换项不存在");
		}
		return balance == null || balance < gift.getDouble("pointNum") ? error("0078", "您的积分不足") : type;
	}

	// 0073 may the user exchange? -> 0074 (the app confirms with 0076), 0075 unknown item, 0078 too few points
	static String on0073(Request r) throws Exception {
		String ok = checkExchange(r, "0074");
		return ok.equals("0074") ? reply("0074", json("exchangeId", r.get("exchangeId"))) : ok;
	}

	// 0076 exchange: the points go, a record comes (a gift card: a delivered order with card number and password) -> 0077
	static String on0076(Request r) throws Exception {
		String ok = checkExchange(r, "0077");
		if (!ok.equals("0077")) {
			return ok;
		}
		String mobile = r.user();
		JSONObject gift = find(exchanges, "exchangeId", r.get("exchangeId"));
		points.put(mobile, points.get(mobile) - gift.getDouble("pointNum"));
		JSONObject order = PayArea.order(mobile, "points", 0, "", "").put("paid", true).put("written", true).put("goodsName", gift.getString("desc"));
		boolean card = gift.getString("desc").contains("礼品卡");
		if (card) {
			order.put("cardCode", "GC" + order.getString("orderCode")).put("cardPwd", String.format("%06d", ++serial)).put("validDate",
					LocalDate.now().plusYears(1).toString()).put("orderAmount", PayArea.yuan(gift.getDouble("pointNum")));
		}
		pointRecords.add(json("mobile", mobile, "recordCreateTime", order.getString("orderCreateDate"), "orderCode", order.getString("orderCode"),
				"pointNum", "-" + (int) gift.getDouble("pointNum"), "remark", "兑换" + gift.getString("desc") + (card ? "_giftCard" : ""), "pointType", "2"));
		return reply("0077", json("repMsg", "您已成功兑换" + gift.getString("desc")));
	}

	/** The user's paid orders of the last month as records, newest first: status and type 1 recharge, 2 expense, 3 refund. */
	static String records(Request r, String type, String queryType, String pageNo, String pageSize) throws Exception {
		String mobile = r.user();
		String since = LocalDate.now().minusMonths(1).toString().replace("-", ""); // "MonthNearly"
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject order : orders.values()) {
			String kind = order.optBoolean("refunded") ? "3" : "recharge".equals(order.optString("orderType")) ? "1" : "2";
			if (mobile.equals(order.optString("mobile")) && order.optBoolean("paid") && !"points".equals(order.optString("orderType"))
					&& order.getString("orderCreateDate").compareTo(since) >= 0 && ("4".equals(queryType) || queryType.isEmpty() || kind.equals(queryType))) {
				String card = order.optString("cardNo");
				rows.add(0, json("orderCode", order.getString("orderCode"), "tranDesc", order.optString("goodsName", "1".equals(kind) ? "充值" : "退款"),
						"tranAmt", order.getDouble("orderAmount"), "tranTime", order.getString("orderCreateDate"), "cardNo", card.isEmpty() ? "9999999999999999" : card,
						"queryStauts", kind, "transType", kind));
			}
		}
		return reply(type, page(rows, pageNo, pageSize));
	}

	// 0166 records of a kind (queryType 4 all, 1 recharge, 2 expense, 3 refund), page by page -> 0167
	static String on0166(Request r) throws Exception {
		return records(r, "0167", r.get("queryType"), r.get("currentPage"), r.get("pageSize"));
	}

	// 0163 all records, page by page -> 0164
	static String on0163(Request r) throws Exception {
		return records(r, "0164", r.get("queryType"), r.get("currentPage"), r.get("pageSize"));
	}
}
