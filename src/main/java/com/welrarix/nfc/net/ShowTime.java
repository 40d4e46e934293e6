package com.welrarix.nfc.net;

/** A show of a film (0137): time, hall, price, language. */
public class ShowTime {

	private String showIndex;
	private String showTime;
	private double price;
	private String lg;
	private String hallName;

	public void setShowIndex(String showIndex) {
		this.showIndex = showIndex;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setLg(String lg) {
		this.lg = lg;
	}

	public void setHallName(String hallName) {
		this.hallName = hallName;
	}

	public String getTime() {
		return showTime;
	}

	public String getHall() {
		return hallName;
	}

	public double getPrice() {
		return price;
	}

	public String getShowSeqNo() {
		return showIndex;
	}

	public String getDetail() {
		return lg;
	}
}
