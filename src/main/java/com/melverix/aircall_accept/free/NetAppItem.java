/*
 * Holds one recommended app's details as plain strings, filled one setter at a time, and
 * ImageAdapter reads the name, details, icon url and url from it.
 */
package com.melverix.aircall_accept.free;

/**
 * One app of the recommended-apps list, as ListApps reads it from the server.
 */
public class NetAppItem {
	private String packageName;
	/**
	 * Also serves as the ImageView tag in ImageAdapter, so equal urls count as the same icon.
	 */
	private String iconurl;
	private String url;
	private String details;
	private String name;
	private String directdownload;

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDirectdownload(String directdownload) {
		this.directdownload = directdownload;
	}
}
