package com.welrarix.nfc.net;

/** A points record (0071 page members). */
public class RecordItem {

	private String recordCreateTime;
	private String orderCode;
	private String pointNum;
	private String remark;
	private String pointType;

	public void setRecordCreateTime(String recordCreateTime) {
		this.recordCreateTime = recordCreateTime;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public void setPointNum(String pointNum) {
		this.pointNum = pointNum;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setPointType(String pointType) {
		this.pointType = pointType;
	}

	public String getDateTime() {
		return recordCreateTime;
	}

	public String getRecordKey() {
		return orderCode;
	}

	public String getPoints() {
		return pointNum;
	}

	public String getTypeName() {
		return remark;
	}
}
