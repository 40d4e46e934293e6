package com.welrarix.nfc.server;

import static com.welrarix.nfc.server.StandInServer.json;
import static com.welrarix.nfc.server.StandInServer.reply;

import com.welrarix.nfc.server.StandInServer.Request;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/** The card screens' message types (bound cards, card status, trip records, subway data, travel cards), on StandInServer's state. */
public class CardServer {
	public static String subwayCode;                // the subway data's version (0250)
	public static String subwayLines;               // the lines and their stations (0251), a JSON array
	public static final Map<String, Double> consumption = new HashMap<String, Double>(); // card -> this month's subway spend (0247)
	public static final Set<String> travelCardsEnabled = new HashSet<String>(); // travel cards already activated (0321)

	static void reset() {
		consumption.clear();
		travelCardsEnabled.clear();
		subwayCode = "1";
		try {
			subwayLines = new JSONArray().put(line("1", "1号线", new String[] { "苹果园", "A口充值点", "B口退卡点", "" },
					new String[] { "复兴门", "C口充值点", "", "2号线" })).put(line("2", "2号线", new String[] { "复兴门", "", "", "1号线" })).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A subway line with its stations, each { name, recharge point, refund point, transfer lines }; station maps are pictures the server serves. */
	public static JSONObject line(String no, String name, String[]... stations) throws Exception {
		JSONArray list = new JSONArray();
		for (String[] station : stations) {
			String id = no + "-" + (list.length() + 1);
			list.put(json("createTime", "", "rechargePoint", station[1], "refundPoint", station[2], "stationAdd", "", "stationMap", id + ".png",
					"stationName", station[0], "stationNo", String.valueOf(list.length() + 1), "stationRecoedID", id, "transferLine", station[3]));
		}
		return json("subwayRecordID", no, "cityID", "010", "subwayNo", no, "subwayName", name, "createTime", "", "subwayStationOrder", "1",
				"subwayStations", list);
	}

	static List<String> cardsOf(String mobile) {
		List<String> list = StandInServer.cards.get(mobile);
		if (list == null) {
			list = new ArrayList<String>();
			StandInServer.cards.put(mobile, list);
		}
		return list;
	}

	// 0157 the user's bound cards -> 0158 (a JSON array of card numbers)
	static String on0157(Request r) throws Exception {
		return reply("0158", new JSONArray(cardsOf(r.user())));
	}

	// 0244 bind a card to the user (three at most) -> 0245, or 0246 with the reason
	static String on0244(Request r) throws Exception {
		List<String> list = cardsOf(r.user());
		String cardNo = r.get("cardNo");
		if (list.contains(cardNo)) {
			return reply("0246", json("errorCode", "0246", "errorMsg", "该卡已添加"));
		}
		if (list.size() >= 3) {
			return reply("0246", json("errorCode", "0246", "errorMsg", "最多可以添加三张卡"));
		}
		list.add(cardNo);
		return reply("0245", json("repCode", "0", "repMsg", "添加成功"));
	}

	// 0241 unbind a card -> 0242, or 0243 when it isn't bound
	static String on0241(Request r) throws Exception {
		if (!cardsOf(r.user()).remove(r.get("cardNo"))) {
			return reply("0243", json("errorCode", "0243", "errorMsg", "该卡未绑定"));
		}
		return reply("0242", json("repCode", "0", "repMsg", "删除成功"));
	}

	// 0247 a card's subway spend this month and the user's points -> 0248
	static String on0247(Request r) throws Exception {
		String mobile = r.user();
		LocalDate today = LocalDate.now();
		String month = String.format("%02d", today.getMonthValue());
		Double spent = consumption.get(r.get("cardNo"));
		Double points = StandInServer.points.get(mobile);
		return reply("0248", json("consumption", String.format("%.2f", spent == null ? 0.0 : spent), "beginMonth", month, "beginDay", "01",
				"endMonth", month, "endDay", String.format("%02d", today.getDayOfMonth()), "points", String.valueOf(points == null ? 0.0 : points)));
	}

	// 0196 card status -> 0197: repCode [0] forced upgrade, [1] upgrade offered (the app's version isn't the server's), [2..3] "00" the phone
	// may recharge the card (its model, from the request's USER-AGENT, in the white list as for 0184, and a card number), else "01"; repMsg "ver$tips$button"
	static String on0196(Request r) throws Exception {
		String version = StandInServer.version;
		boolean upgrade = !version.equals(r.get("appVersion"));
		boolean recharge = StandInServer.whiteList.containsKey(r.form.get("USER-AGENT").split(",")[0]) && !r.form.getOrDefault("cardNo", "").isEmpty();
		return reply("0197", json("repCode", (upgrade && StandInServer.mustUpgrade ? "1" : "0") + (upgrade ? "1" : "0") + (recharge ? "00" : "01"),
				"repMsg", version + "$最新版本" + version + "$" + (recharge ? "我要充值" : "暂不支持充值")));
	}

	// 0023 trip records: the user's trip record page may open (a logged-in user) -> 0024
	static String on0023(Request r) throws Exception {
		r.user();
		return reply("0024", json("errorMsg", ""));
	}

	// 0250 subway data newer than the app's messageCode -> 0251, else 0252 (the app keeps its copy)
	static String on0250(Request r) throws Exception {
		if (subwayCode.equals(r.get("messageCode"))) {
			return reply("0252", json());
		}
		return reply("0251", json("newSubMessageCode", subwayCode, "subWayPoLists", subwayLines, "subwayImgUrl", StandInServer.pictureUrl("")));
	}

	// 0321 may this travel card be activated? -> 0322 repCode 1 yes, 0 no (repMsg why)
	static String on0321(Request r) throws Exception {
		if (travelCardsEnabled.contains(r.get("cardNo"))) {
			return reply("0322", json("repCode", "0", "repMsg", "该卡已激活"));
		}
		return reply("0322", json("repCode", "1", "repMsg", ""));
	}

	// 0315 a page of the user's travel-card orders (orders of type "travel"; status 1 once its card is activated) -> 0316
	static String on0315(Request r) throws Exception {
		String mobile = r.user();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject order : StandInServer.orders.values()) {
			if (mobile.equals(order.optString("mobile")) && "travel".equals(order.optString("orderType"))) {
				String cardNo = order.optString("cardNo");
				rows.add(json("customerName", order.optString("customerName"), "customerCardNum", order.optString("customerCardNum"),
						"customerCode", order.optString("customerCode"), "phone", mobile, "status", travelCardsEnabled.contains(cardNo) ? "1" : "0",
						"date", order.getString("orderCreateDate"), "type", order.optString("goodsName"), "newCardNum", cardNo,
						"endDate", order.optString("validDate"), "balance", order.getString("orderAmount"), "orderNum", order.getString("orderCode"), "remark", ""));
			}
		}
		return reply("0316", MiscArea.page(rows, r.get("currentPage"), r.get("pageSize")));
	}

	// 0318 activate the read travel card for the user's order not yet activated -> 0319 (the card joins travelCardsEnabled), else 0320
	static String on0318(Request r) throws Exception {
		String mobile = r.user();
		JSONObject order = StandInServer.orders.get(r.get("orderCode"));
		String cardNo = r.get("cardNumber");
		if (order == null || !mobile.equals(order.optString("mobile")) || !"travel".equals(order.optString("orderType"))
				|| !order.optString("cardNo").isEmpty() || cardNo.isEmpty() || !travelCardsEnabled.add(cardNo)) {
			return reply("0320", json("errorCode", "0320", "errorMsg", "该订单不能激活"));
		}
		order.put("cardNo", cardNo);
		return reply("0319", json("errorMsg", ""));
	}
}
