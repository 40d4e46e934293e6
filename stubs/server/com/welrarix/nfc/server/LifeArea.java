package com.welrarix.nfc.server;

import static com.welrarix.nfc.server.StandInServer.json;
import static com.welrarix.nfc.server.StandInServer.reply;

import com.welrarix.nfc.server.StandInServer.Request;

import org.json.JSONArray;

/** The stand-in server's life-service types: the happy-life page (0238) and the subway stations (0250). */
public class LifeArea {

	/** Subway data (0250): its version code, its lines (subwayName, subwayStations, ... as the app reads them), the base of the station maps' URLs. */
	public static String subwayCode;
	public static JSONArray subwayLines;
	public static String subwayImgUrl;

	static void reset() {
		subwayCode = "1";
		subwayLines = new JSONArray();
		subwayImgUrl = "http://127.0.0.1:18089/phoneManager/web/station/";
	}

	// 0238 the happy-life page of the token's user: 0239 repCode 0 and its URL, or 401 when the token isn't the number's
	static String on0238(Request r) throws Exception {
		String phoneNum = r.get("phoneNum");
		if (!phoneNum.equals(StandInServer.tokens.get(r.get("token")))) {
			return reply("0239", json("repCode", "401", "repMsg", ""));
		}
		return reply("0239", json("repCode", "0", "repMsg", StandInServer.serverUrl() + "/web/happylife.html?phoneNum=" + phoneNum));
	}

	// 0250 subway data: 0252 when the app holds the current version (it keeps its cached copy), else 0251 with all of it
	static String on0250(Request r) throws Exception {
		if (subwayCode.equals(r.get("messageCode"))) {
			return reply("0252", json());
		}
		return reply("0251", json("newSubMessageCode", subwayCode, "subWayPoLists", subwayLines.toString(), "subwayImgUrl", subwayImgUrl));
	}
}
