/*
 * Builds a CardInfo from a JSON response: top-level code and msg are copied only when their keys
 * exist, and the five card fields are copied only when a nested data object is present.
 * Unparseable JSON becomes a CardException carrying 103.
 */
package com.brivofen.nfc.cardparse;

import org.json.JSONException;
import org.json.JSONObject;

import com.brivofen.nfc.exception.CardException;
import com.brivofen.nfc.model.CardData;
import com.brivofen.nfc.model.CardInfo;

public class CardInfoParser implements CardParser {

	@Override
	public CardData parse(String json) throws CardException {
		CardInfo info = new CardInfo();
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (jsonObj.has("code")) {
				info.code = jsonObj.optString("code");
			}
			if (jsonObj.has("msg")) {
				info.msg = jsonObj.optString("msg");
			}
			// Keys missing inside data come back from optString as empty strings rather than null.
			if (jsonObj.optJSONObject("data") != null) {
				JSONObject data = jsonObj.optJSONObject("data");
				info.cardNo = data.optString("cardNo");
				info.cardType = data.optString("cardType");
				info.bankName = data.optString("bankName");
				info.logoUrl1 = data.optString("logoUrl1");
				info.logoUrl2 = data.optString("logoUrl2");
			}
			return info;
		} catch (JSONException e) {
			throw new CardException("103");
		}
	}
}
