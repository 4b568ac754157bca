/*
 * Holds one ad_trigger row as AdTriggerStore writes and reads it: the ad index id the row is keyed
 * by, the ad id, the impression and click URLs and the rvt string. Values are set and returned
 * unchanged, with no checks.
 */
package com.garlalin.androidsdk.model;

public final class AdTrigger {

	private String rvt;
	private String impressionUrl;
	private String clickUrl;
	private long adIndexId;
	private int adId;

	public final void setImpressionUrl(String impressionUrl) {
		this.impressionUrl = impressionUrl;
	}

	public final void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public final void setRvt(String rvt) {
		this.rvt = rvt;
	}

	public final void setAdIndexId(long adIndexId) {
		this.adIndexId = adIndexId;
	}

	public final void setAdId(int adId) {
		this.adId = adId;
	}

	public final String getImpressionUrl() {
		return impressionUrl;
	}

	public final String getRvt() {
		return rvt;
	}

	public final String getClickUrl() {
		return clickUrl;
	}

	public final int getAdId() {
		return adId;
	}

	public final long getAdIndexId() {
		return adIndexId;
	}

}
