package com.welrarix.nfc.server;

import static com.welrarix.nfc.server.StandInServer.json;
import static com.welrarix.nfc.server.StandInServer.reply;

import com.welrarix.nfc.server.StandInServer.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/** The stand-in server's logon types: SMS code (0031), SMS logon (0148), Alipay logon (0145, 0151). */
public class LogonArea {

	/** The last code sent to each mobile number: what the user reads in the SMS. */
	public static final Map<String, String> smsCodes = new HashMap<String, String>();
	/** Alipay logon requests handed out (0145) and not yet used (0151). */
	static final Map<String, String> alipayRequests = new HashMap<String, String>();
	private static final Random random = new Random();

	// 0031 sends a 6-digit code by SMS (option "0") or by a call (option "1")
	static String on0031(Request r) throws Exception {
		String mobile = r.get("mobile");
		if (!mobile.matches("1\\d{10}")) {
			return reply("0033", json("errorMsg", "手机号码有误"));
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		return reply("0032", json("repMsg", "1".equals(r.get("option")) ? "校验码将以电话通知" : "校验码已发送"));
	}

	// 0148 logs on with the mobile number and its code: the user is created on first logon
	static String on0148(Request r) throws Exception {
		String mobile = r.get("loginName");
		String code = smsCodes.get(mobile);
		if (code == null || !code.equals(r.get("password"))) {
			return reply("0150", json("errorCode", "0150", "errorMsg", "校验码错误，请重新输入"));
		}
		smsCodes.remove(mobile);
		StandInServer.users.put(mobile, code);
		return reply("0149", json("mobile", mobile, "token", StandInServer.login(mobile)));
	}

	// 0145 hands out the data the Alipay client signs the user in with
	static String on0145(Request r) throws Exception {
		String targetId = Long.toString(System.nanoTime());
		alipayRequests.put(targetId, targetId);
		return reply("0146", json("alipayLoginData", "apiname=com.alipay.account.auth&auth_type=AUTHACCOUNT&target_id=" + targetId));
	}

	// 0151 takes the Alipay client's answer (auth code and its sign) and logs the Alipay user on
	static String on0151(Request r) throws Exception {
		String authCode = r.get("authCode");
		if (authCode.isEmpty() || alipayRequests.isEmpty()) {
			return reply("0153", json("errorCode", "0153", "errorMsg", "支付宝授权失败"));
		}
		alipayRequests.clear();
		String mobile = "alipay:" + authCode;
		StandInServer.users.put(mobile, authCode);
		return reply("0152", json("realName", "支付宝用户", "mobile", mobile, "accessToken", StandInServer.login(mobile)));
	}
}
