package com.welrarix.nfc.net;

/** A transaction record (0164/0167 members), read by the record screens under their own names. */
public class MemberRecord {

	private String orderCode;
	private String tranDesc;
	private double tranAmt;
	private String tranTime;
	private String cardNo;
	private String queryStatus;
	private String transType;

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public void setTranDesc(String tranDesc) {
		this.tranDesc = tranDesc;
	}

	public void setTranAmt(double tranAmt) {
		this.tranAmt = tranAmt;
	}

	public void setTranTime(String tranTime) {
		this.tranTime = tranTime;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setQueryStatus(String queryStatus) {
		this.queryStatus = queryStatus;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public String getId() {
		return orderCode;
	}

	public String getOrderId() {
		return orderCode;
	}

	public String getTypeName() {
		return tranDesc;
	}

	public String getTradeName() {
		return tranDesc;
	}

	public String getRecomName() {
		return tranDesc;
	}

	public double getAmount() {
		return tranAmt;
	}

	public double getPoints() {
		return tranAmt;
	}

	public String getDate() {
		return tranTime;
	}

	public String getTradeDate() {
		return tranTime;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getCardLabel() {
		return cardNo;
	}

	public String getType() {
		return queryStatus;
	}

	public String getState() {
		return queryStatus;
	}

	public String getStatus() {
		return queryStatus;
	}

	public String getTradeType() {
		return transType;
	}

	public String getCode() {
		return transType;
	}
}
