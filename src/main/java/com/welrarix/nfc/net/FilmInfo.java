package com.welrarix.nfc.net;

import java.util.ArrayList;
import java.util.HashMap;

/** A film of the 0137 reply with its show times by day ("0", "1", "2"). */
public class FilmInfo {

	private String id;
	private String name;
	private String photo;
	private String type;
	private String plan;
	private HashMap<String, ArrayList<ShowTime>> showTimes;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPlan(String plan) {
		this.plan = plan;
	}

	public void setShowTimes(HashMap<String, ArrayList<ShowTime>> showTimes) {
		this.showTimes = showTimes;
	}

	public String getName() {
		return name;
	}

	public String getPosterPath() {
		return photo;
	}

	public HashMap<String, ArrayList<ShowTime>> getShowtimeMap() {
		return showTimes;
	}

	public String getDays() {
		return plan;
	}
}
