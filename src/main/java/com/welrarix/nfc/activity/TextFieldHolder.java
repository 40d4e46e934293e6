/*
 * Plain holder for fourteen string fields, each starting as an empty string, with getter and
 * setter pairs for eight of them; it does no validation, trimming or formatting.
 */
package com.welrarix.nfc.activity;

/**
 * 文本字段数据对象
 */
public final class TextFieldHolder {

	private String name;
	private String title;
	private String address;
	private String type;
	private String phone;
	private String email;
	private String code;
	private String note;
	private String extra;
	private String time;
	private String status;
	private String url;
	private String remark;
	private String memo;

	{
		name = "";
		title = "";
		address = "";
		type = "";
		phone = "";
		email = "";
		code = "";
		note = "";
		extra = "";
		time = "";
		status = "";
		url = "";
		remark = "";
		memo = "";
	}

	/**
	 * The accessors neither copy nor check values: a getter returns whatever its setter last
	 * stored, including null, and a setter given null stores null.
	 */
	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getAddress() {
		return address;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final String getEmail() {
		return email;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final String getNote() {
		return note;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final String getTime() {
		return time;
	}

	public final void setTime(String time) {
		this.time = time;
	}

	public final String getStatus() {
		return status;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

}
