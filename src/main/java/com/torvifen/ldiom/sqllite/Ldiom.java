/*
 * Plain holder for one idiom row: its name, content page, state, mp3 url and time, plus the
 * database _id.
 */
package com.torvifen.ldiom.sqllite;

public class Ldiom {
	private int _id;
	private String titleName, titleContent, titleState, titleUrl, titletime;

	/**
	 * LdiomServiceTest builds updates with this constructor, setting only _id, state and time and
	 * leaving the other fields null.
	 */
	public Ldiom() {
	}

	public Ldiom(String titleName, String titleContent, String titleState,
			String titleUrl, String titletime) {
		this.titleName = titleName;
		this.titleContent = titleContent;
		this.titleState = titleState;
		this.titleUrl = titleUrl;
		this.titletime = titletime;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getTitleName() {
		return titleName;
	}

	public String getTitleContent() {
		return titleContent;
	}

	public String getTitleState() {
		return titleState;
	}

	public void setTitleState(String titleState) {
		this.titleState = titleState;
	}

	public String getTitleUrl() {
		return titleUrl;
	}

	public String getTitletime() {
		return titletime;
	}

	public void setTitletime(String titletime) {
		this.titletime = titletime;
	}
}
