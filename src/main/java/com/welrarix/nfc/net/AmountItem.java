package com.welrarix.nfc.net;

/** A phone top-up amount (0140 items). */
public class AmountItem {

	private String goodsName;
	private String goodsListPrice;

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsListPrice(String goodsListPrice) {
		this.goodsListPrice = goodsListPrice;
	}

	public String getAmount() {
		return goodsName;
	}
}
