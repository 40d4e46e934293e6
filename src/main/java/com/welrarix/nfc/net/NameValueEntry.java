package com.welrarix.nfc.net;

/** One white-list entry of the 0170 reply: a phone model and its coordinate. */
public class NameValueEntry {

	private String coordinate;
	private String mobileType;
	private double version;

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

	public void setMobileType(String mobileType) {
		this.mobileType = mobileType;
	}

	public void setVersion(double version) {
		this.version = version;
	}

	public String getName() {
		return mobileType;
	}

	public String getValue() {
		return coordinate;
	}
}
