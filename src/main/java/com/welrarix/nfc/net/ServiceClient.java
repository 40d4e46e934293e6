package com.welrarix.nfc.net;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.util.AesCipher;
import com.welrarix.nfc.util.Md5Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * One method a message type: puts its values in a JSON object, encrypts it, builds the form
 * (msgType, data, client, token, cardNo, ver, sign) and posts it through NetworkTask.
 * Returns the raw reply "msgType=..&data=..&sign=..", or a 9999 reply when it could not be sent.
 */
public class ServiceClient {

	/** The protocol version sent as "ver" (the key set the server signs with). */
	public static String signKey = "003";

	public static List<NameValuePair> buildParams(String msgType, String data, String key) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("msgType", msgType));
		params.add(new BasicNameValuePair("data", data));
		params.add(new BasicNameValuePair("client", "NFC"));
		params.add(new BasicNameValuePair("token", AppState.token));
		params.add(new BasicNameValuePair("cardNo", AppState.cardNo));
		params.add(new BasicNameValuePair("ver", key));
		params.add(new BasicNameValuePair("sign", Md5Util.sign(msgType, data)));
		return params;
	}

	private static List<NameValuePair> form(String msgType, String... pairs) throws Exception {
		JSONObject json = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			json.put(pairs[i], pairs[i + 1]);
		}
		return buildParams(msgType, AesCipher.encrypt(json.toString()), signKey);
	}

	private static String post(String msgType, String... pairs) {
		try {
			return NetworkTask.postFormAndParse(form(msgType, pairs));
		} catch (Exception e) {
			e.printStackTrace();
			return "msgType=9999&data={\"errorMsg\":\"请求失败\"}";
		}
	}

	// types whose reply may start the card-writing loop (0104, 0010) or the 0076 exchange (0074)
	private static String dispatch(String msgType, String... pairs) {
		try {
			return NetworkTask.postFormAndDispatch(form(msgType, pairs));
		} catch (Exception e) {
			e.printStackTrace();
			return "msgType=9999&data={\"errorMsg\":\"请求失败\"}";
		}
	}

	public String request0009(String orderAmount, String cardNo, String terminalInfo, String reserved1, String reserved2, String cardExtraData) {
		return dispatch("0009", "orderAmount", orderAmount, "cardNo", cardNo, "terminalInfo", terminalInfo, "reserved1", reserved1, "reserved2", reserved2, "cardExtraData", cardExtraData);
	}

	public String request0016(String orderId, String txnAmt, String cardNo, String txnType, String customerName, String passWord) {
		return dispatch("0016", "orderId", orderId, "txnAmt", txnAmt, "cardNo", cardNo, "txnType", txnType, "customerName", customerName, "passWord", passWord);
	}

	public String request0023(String cardNo) {
		return post("0023", "cardNo", cardNo);
	}

	public String request0025(String value) {
		return post("0025", "value", value);
	}

	public String request0028(String value) {
		return post("0028", "value", value);
	}

	public String request0031(String loginName, String codeType, String mobile, String reserved1, String reserved2, String option) {
		return post("0031", "loginName", loginName, "codeType", codeType, "mobile", mobile, "reserved1", reserved1, "reserved2", reserved2, "option", option);
	}

	public String request0034(String balance, String cardType) {
		return post("0034", "balance", balance, "cardType", cardType);
	}

	public String request0049(String phoneNumber, String prodType, String reserved, String goodsId) {
		return post("0049", "phoneNumber", phoneNumber, "prodType", prodType, "reserved", reserved, "goodsId", goodsId);
	}

	public String request0052(String cityId) {
		return post("0052", "cityId", cityId);
	}

	public String request0064(String cinemaId, String showSeqNo) {
		return post("0064", "cinemaId", cinemaId, "showSeqNo", showSeqNo);
	}

	public String request0067(String cinemaId, String price, String showDate, String filmId, String seatCount, String seatIds, String tel, String showSeqNo) {
		return post("0067", "cinemaId", cinemaId, "price", price, "showDate", showDate, "filmId", filmId, "seatCount", seatCount, "seatIds", seatIds, "tel", tel, "showSeqNo", showSeqNo);
	}

	public String request0070(String pageNo, String pageSize) {
		return post("0070", "pageNo", pageNo, "pageSize", pageSize);
	}

	public String request0073(String exchangeId) {
		return dispatch("0073", "exchangeId", exchangeId);
	}

	public String request0079(String orderNo) {
		return post("0079", "orderNo", orderNo);
	}

	public String request0079(String orderNo, String transType) {
		return post("0079", "orderNo", orderNo, "transType", transType);
	}

	public String request0082(String orderAmount) {
		return post("0082", "orderAmount", orderAmount);
	}

	public String request0091(String orderAmount) {
		return post("0091", "orderAmount", orderAmount);
	}

	public String request0094(String client, String deviceId, String appVersion) {
		return post("0094", "client", client, "deviceId", deviceId, "appVersion", appVersion);
	}

	public String request0097(String totalAmount, String productName, String seatCount, String reserved, String orderKey) {
		return post("0097", "totalAmount", totalAmount, "productName", productName, "seatCount", seatCount, "reserved", reserved, "orderKey", orderKey);
	}

	public String request0103(String srcMsgType, String orderId, String orderType, String productName, String productNum, String productDesc, String reserved, String nfcFlag) {
		return dispatch("0103", "srcMsgType", srcMsgType, "orderId", orderId, "orderType", orderType, "productName", productName, "productNum", productNum, "productDesc", productDesc, "reserved", reserved, "nfcFlag", nfcFlag);
	}

	public String request0121() {
		return post("0121");
	}

	public String request0124(String cardCode, String amount) {
		return post("0124", "cardCode", cardCode, "amount", amount);
	}

	public String request0127() {
		return post("0127");
	}

	public String request0136(String cinemaId, String cityId) {
		return post("0136", "cinemaId", cinemaId, "cityId", cityId);
	}

	public String request0139(String phoneNumber, String prodType) {
		return post("0139", "phoneNumber", phoneNumber, "prodType", prodType);
	}

	public String request0142(String amount, String ispType, String prodDelayTime, String provinceName, String prodType) {
		return post("0142", "amount", amount, "ispType", ispType, "prodDelayTime", prodDelayTime, "provinceName", provinceName, "prodType", prodType);
	}

	public String request0145() {
		return post("0145");
	}

	public String request0148(String loginName, String password, String deviceModel, String imei) {
		return post("0148", "loginName", loginName, "password", password, "deviceModel", deviceModel, "imei", imei);
	}

	public String request0151(String authCode, String authSign) {
		return post("0151", "authCode", authCode, "authSign", authSign);
	}

	public String request0154(String amount) {
		return post("0154", "amount", amount);
	}

	public String request0157() {
		return post("0157");
	}

	public String request0160(String orderNo, String lastStepType, String payChannelCode, String apduIndex, String cardBalance, String lastCardBalance, String cardSessionId) {
		return post("0160", "orderNo", orderNo, "lastStepType", lastStepType, "payChannelCode", payChannelCode, "apduIndex", apduIndex, "cardBalance", cardBalance, "lastCardBalance", lastCardBalance, "cardSessionId", cardSessionId);
	}

	public String request0163(String currentPage, String pageSize, String dateRange, String queryType) {
		return post("0163", "currentPage", currentPage, "pageSize", pageSize, "dateRange", dateRange, "queryType", queryType);
	}

	public String request0166(String cardNo, String currentPage, String pageSize, String dateRange, String queryType) {
		return post("0166", "cardNo", cardNo, "currentPage", currentPage, "pageSize", pageSize, "dateRange", dateRange, "queryType", queryType);
	}

	public String request0169(String version) {
		return post("0169", "version", version);
	}

	public String request0172(String amount) {
		return post("0172", "amount", amount);
	}

	public String request0175(String orderAmount, String cardNo, String serialNumber, String payChannelCode, String apduIndex, String cardBalance, String lastCardBalance, String cardSessionId) {
		return post("0175", "orderAmount", orderAmount, "cardNo", cardNo, "serialNumber", serialNumber, "payChannelCode", payChannelCode, "apduIndex", apduIndex, "cardBalance", cardBalance, "lastCardBalance", lastCardBalance, "cardSessionId", cardSessionId);
	}

	public String request0178() {
		return post("0178");
	}

	public String request0181(String productId, String qqNumber) {
		return post("0181", "productId", productId, "qqNumber", qqNumber);
	}

	public String request0184(String deviceModel, String buildDate, String basebandVersion, String pdaVersion) {
		return post("0184", "deviceModel", deviceModel, "buildDate", buildDate, "basebandVersion", basebandVersion, "pdaVersion", pdaVersion);
	}

	public String request0187(String orderId) {
		return post("0187", "orderId", orderId);
	}

	public String request0196(String balance, String cardType) {
		return post("0196", "balance", balance, "cardType", cardType, "appVersion", AppState.clientId);
	}

	public String request0199(String lotIssue, String lotCode, String lotMulti) {
		return post("0199", "lotIssue", lotIssue, "lotCode", lotCode, "lotMulti", lotMulti);
	}

	public String request0202(String currentPage, String pageSize, String op, String clientVersion) {
		return post("0202", "currentPage", currentPage, "pageSize", pageSize, "op", op, "clientVersion", clientVersion);
	}

	public String request0205(String recordId) {
		return post("0205", "recordId", recordId);
	}

	public String request0208(String orderAmount, String cardNo, String orderCode, String reserved, String recordId) {
		return post("0208", "orderAmount", orderAmount, "cardNo", cardNo, "orderCode", orderCode, "reserved", reserved, "recordId", recordId);
	}

	public String request0211(String ccbOrderNo) {
		return post("0211", "ccbOrderNo", ccbOrderNo);
	}

	public String request0214(String ccbOrderNo, String mobileNo) {
		return post("0214", "ccbOrderNo", ccbOrderNo, "mobileNo", mobileNo);
	}

	public String request0217(String client, String business) {
		return post("0217", "client", client, "business", business);
	}

	public String request0220(String orderId, String cardNo, String cardBalanceBefore, String cardBalanceAfter, String responseCode, String mchntid, String reserved, String bgUrl, String txnSeqNo, String txnAmt) {
		return post("0220", "orderId", orderId, "cardNo", cardNo, "cardBalanceBefore", cardBalanceBefore, "cardBalanceAfter", cardBalanceAfter, "responseCode", responseCode, "mchntid", mchntid, "reserved", reserved, "bgUrl", bgUrl, "txnSeqNo", txnSeqNo, "txnAmt", txnAmt);
	}

	public String request0223(String shareCode) {
		return post("0223", "shareCode", shareCode);
	}

	public String request0226(String messageCode) {
		return post("0226", "messageCode", messageCode);
	}

	public String request0232(String client, String deviceId, String deviceModel, String appVersion, String screenSize) {
		return post("0232", "client", client, "deviceId", deviceId, "deviceModel", deviceModel, "appVersion", appVersion, "screenSize", screenSize);
	}

	public String request0238(String phoneNum, String token) {
		return post("0238", "phoneNum", phoneNum, "token", token);
	}

	public String request0241(String cardNo, String token) {
		return post("0241", "cardNo", cardNo, "token", token);
	}

	public String request0244(String cardNo, String token) {
		return post("0244", "cardNo", cardNo, "token", token);
	}

	public String request0247(String cardNo) {
		return post("0247", "cardNo", cardNo);
	}

	public String request0250(String messageCode, String client) {
		return post("0250", "messageCode", messageCode, "client", client);
	}

	public String request0253() {
		return post("0253");
	}

	public String request0256(String orderCode, String token, String reserved1, String reserved2, String reserved3, String reserved4, String cardNo) {
		return post("0256", "orderCode", orderCode, "token", token, "reserved1", reserved1, "reserved2", reserved2, "reserved3", reserved3, "reserved4", reserved4, "cardNo", cardNo);
	}

	public String request0259(String mchntId, String payChannel, String amount, String reserved, String orderId) {
		return post("0259", "mchntId", mchntId, "payChannel", payChannel, "amount", amount, "reserved", reserved, "orderId", orderId);
	}

	public String request0262(String amount, String mobileCode) {
		return post("0262", "amount", amount, "mobileCode", mobileCode);
	}

	public String request0297(String cardNo, String orderCode) {
		return post("0297", "cardNo", cardNo, "orderCode", orderCode);
	}

	public String request0300(String cardNo, String transCode, String channelCode, String client, String business) {
		return post("0300", "cardNo", cardNo, "transCode", transCode, "channelCode", channelCode, "client", client, "business", business);
	}

	public String request0303(String amount) {
		return post("0303", "amount", amount);
	}

	public String request0306(String orderMsg, String transType, String city, String nfcMode) {
		return post("0306", "orderMsg", orderMsg, "transType", transType, "city", city, "nfcMode", nfcMode);
	}

	public String request0315(String currentPage, String pageSize, String dateRange, String queryType) {
		return post("0315", "currentPage", currentPage, "pageSize", pageSize, "dateRange", dateRange, "queryType", queryType);
	}

	public String request0318(String orderCode, String uid, String cardNumber, String phoneNumber, String customerCode) {
		return post("0318", "orderCode", orderCode, "uid", uid, "cardNumber", cardNumber, "phoneNumber", phoneNumber, "customerCode", customerCode);
	}

	public String request0321(String uid, String cardNo) {
		return post("0321", "uid", uid, "cardNo", cardNo);
	}
}
