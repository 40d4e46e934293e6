package com.welrarix.nfc.pay;

/**
 * The answer of Alipay's PayTask.pay, "resultStatus={9000};memo={...};result={...}", taken apart.
 * The result part is a list of key="value" pairs joined with "&".
 */
public class AlipayResult {

	private String resultStatus = "";
	private String memo = "";
	private String result = "";

	public AlipayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part);
			} else if (part.startsWith("memo")) {
				memo = valueOf(part);
			} else if (part.startsWith("result")) {
				result = valueOf(part);
			}
		}
	}

	private static String valueOf(String part) {
		int start = part.indexOf("={") + 2;
		int end = part.lastIndexOf("}");
		return start > 1 && end >= start ? part.substring(start, end) : "";
	}

	private String field(String key) {
		for (String pair : result.split("&")) {
			if (pair.startsWith(key + "=")) {
				return pair.substring(key.length() + 1).replace("\"", "");
			}
		}
		return "";
	}

	public String resultStatus() {
		return resultStatus;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getStatus() {
		return resultStatus;
	}

	public String memo() {
		return memo;
	}

	public String getMemo() {
		return memo;
	}

	public String resultData() {
		return result;
	}

	public String getUserId() {
		return field("user_id");
	}

	public String getSessionId() {
		return field("session_id");
	}

	public String getTradeNo() {
		return field("out_trade_no");
	}
}
