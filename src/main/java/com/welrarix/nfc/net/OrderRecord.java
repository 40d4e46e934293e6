package com.welrarix.nfc.net;

/** A travel-card order (0316 members), read by the two travel-card screens under their own names. */
public class OrderRecord {

	String customerName;
	String customerCardNum;
	String customerCode;
	String phone;
	String status;
	String date;
	String type;
	String newCardNum;
	String endDate;
	String balance;
	String orderNum;
	String remark;

	public String getCustomerName() {
		return customerName;
	}

	public String getBuyerName() {
		return customerName;
	}

	public String getCustomerCardNum() {
		return customerCardNum;
	}

	public String getBuyerId() {
		return customerCardNum;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public String getPhone() {
		return phone;
	}

	public String getStatus() {
		return status;
	}

	public String getBuyerState() {
		return status;
	}

	public String getDate() {
		return date;
	}

	public String getBuyerTime() {
		return date;
	}

	public String getType() {
		return type;
	}

	public String getBuyerType() {
		return type;
	}

	public String getNewCardNum() {
		return newCardNum;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getBuyerDate() {
		return endDate;
	}

	public String getBalance() {
		return balance;
	}

	public String getBuyerAmount() {
		return balance;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getOrderCode() {
		return orderNum;
	}

	public String getBuyerRemark() {
		return remark;
	}
}
