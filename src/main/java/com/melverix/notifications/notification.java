/*
 * Holds one notice as parsed by NService.mTasks: an ID that also serves as its SharedPreferences
 * key, start date and time strings joined before parsing, title and content for display, and a URL
 * used only when clickable is true.
 */
package com.melverix.notifications;

public class notification {
	private String ID;
	private boolean clickable;
	private String sdate;
	private String stime;
	/**
	 * Hours the notice stays valid after its start; NService adds keep times 60 minutes to the
	 * parsed start.
	 */
	private int keep;
	private String stitle;
	private String scontent;
	private String curl;
	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public boolean getclickable() {
		return clickable;
	}

	public void setclickable(boolean clickable) {
		this.clickable = clickable;
	}

	public String getdate() {
		return sdate;
	}

	public void setdate(String date) {
		this.sdate = date;
	}
	public String gettime() {
		return stime;
	}

	public void settime(String time) {
		stime = time;
	}
	public int getkeep() {
		return keep;
	}

	public void setkeep(int keep) {
		this.keep = keep;
	}
	public String gettitle() {
		return stitle;
	}

	public void settitle(String title) {
		stitle = title;
	}

	public String getcontent() {
		return scontent;
	}

	public void setcontent(String content) {
		scontent = content;
	}

	public String geturl() {
		return curl;
	}

	public void seturl(String url) {
		curl = url;
	}
}
