/*
 * Carries one row between the code that reads and writes it. Both ids are longs. Until their
 * setters are called, sent stays false, createdTime stays 0 and the strings stay null.
 */
package com.garlalin.androidsdk.model;

/**
 * Plain holder of one ad_index row: the ad's id and type, keyword, alias, cookie, sent flag and
 * creation time; it has no logic or checks.
 */
public final class AdRecord {

	/**
	 * Key of the row itself, kept apart from adId, which names the ad.
	 */
	private long indexId;

	private String adType;
	private String keyword;
	private String cookie;
	private String alias;
	private boolean sent;
	private long adId;
	private long createdTime;

	public final void setIndexId(long id) {
		this.indexId = id;
	}

	public final void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public final void setAdType(String adType) {
		this.adType = adType;
	}

	public final void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public final void setAdId(long adId) {
		this.adId = adId;
	}

	public final void setAlias(String alias) {
		this.alias = alias;
	}

	public final void setSent(boolean sent) {
		this.sent = sent;
	}

	public final void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public final long getIndexId() {
		return indexId;
	}

	public final String getKeyword() {
		return keyword;
	}

	public final String getAdType() {
		return adType;
	}

	public final String getCookie() {
		return cookie;
	}

	public final long getAdId() {
		return adId;
	}

	public final String getAlias() {
		return alias;
	}

	public final boolean isSent() {
		return sent;
	}

	public final long getCreatedTime() {
		return createdTime;
	}

}
