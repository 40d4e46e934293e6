package com.welrarix.nfc.server;

import static com.welrarix.nfc.server.StandInServer.json;
import static com.welrarix.nfc.server.StandInServer.reply;

import com.welrarix.nfc.server.StandInServer.Request;

/** The stand-in server's life-service type: the happy-life page (0238). Subway data (0250) is CardServer's. */
public class LifeArea {

	// 0238 the happy-life page of the token's user: 0239 repCode 0 and its URL, or 401 when the token isn't the number's
	static String on0238(Request r) throws Exception {
		String phoneNum = r.get("phoneNum");
		if (!phoneNum.equals(StandInServer.tokens.get(r.get("token")))) {
			return reply("0239", json("repCode", "401", "repMsg", ""));
		}
		return reply("0239", json("repCode", "0", "repMsg", StandInServer.serverUrl() + "/web/happylife.html?phoneNum=" + phoneNum));
	}
}
