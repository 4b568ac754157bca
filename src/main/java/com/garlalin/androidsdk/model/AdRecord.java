package com.garlalin.androidsdk.model;

/**
 * Plain holder of one stored ad with its tracking URLs, file path, duration, sent flag and
 * creation time; it has no logic or checks.
 */
public final class AdRecord {

	private long indexId;

	private String impressionUrl;
	private String clickUrl;
	private String path;
	private String rvt;
	private boolean sent;
	private long duration;
	private long createdTime;

	public final void setIndexId(long id) {
		this.indexId = id;
	}

	public final void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public final void setImpressionUrl(String impressionUrl) {
		this.impressionUrl = impressionUrl;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final void setDuration(long duration) {
		this.duration = duration;
	}

	public final void setRvt(String rvt) {
		this.rvt = rvt;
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

	public final String getClickUrl() {
		return clickUrl;
	}

	public final String getImpressionUrl() {
		return impressionUrl;
	}

	public final String getPath() {
		return path;
	}

	public final long getDuration() {
		return duration;
	}

	public final String getRvt() {
		return rvt;
	}

	public final boolean isSent() {
		return sent;
	}

	public final long getCreatedTime() {
		return createdTime;
	}

}
