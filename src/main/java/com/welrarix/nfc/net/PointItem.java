package com.welrarix.nfc.net;

/** A gift that points buy (0071 pointList). */
public class PointItem {

	private String desc;
	private double pointNum;
	private String exchangeId;

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setPointNum(double pointNum) {
		this.pointNum = pointNum;
	}

	public void setExchangeId(String exchangeId) {
		this.exchangeId = exchangeId;
	}

	public String getName() {
		return desc;
	}

	public Double getAmount() {
		return pointNum;
	}

	public String getPointValue() {
		return exchangeId;
	}
}
