package com.welrarix.nfc.net;

/** A gift card type (0122): its face values "a,b,c", type code and name. */
public class GiftCardItem {

	private String parValue;
	private String type;
	private String goodsName;

	public void setParValue(String parValue) {
		this.parValue = parValue;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getAmounts() {
		return parValue;
	}

	public String getCode() {
		return type;
	}

	public String getTitle() {
		return goodsName;
	}
}
