package com.welrarix.nfc.net;

/** A QQ-coin product (0179). */
public class ProductItem {

	private String goodsCode;
	private String goodsName;
	private String goodsPrice;

	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getProductId() {
		return goodsCode;
	}

	public String getAmountLabel() {
		return goodsName;
	}

	public String getPrice() {
		return goodsPrice;
	}
}
