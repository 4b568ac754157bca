/*
 * Parses MRAID expand properties from a string map and writes them back as an object-literal
 * string.
 */
package com.garlalin.androidsdk.mraid;

import java.util.Formatter;
import java.util.Locale;
import java.util.Map;

public final class ExpandProperties {

	private int width = 0;
	private int height = 0;
	private boolean useCustomClose = false;

	/**
	 * Fields are parsed in order, and any failure silently stops the rest: with width "320" and no
	 * height, the result is width 320, height 0 and useCustomClose false.
	 */
	public static ExpandProperties fromMap(Map<String, String> params) {
		ExpandProperties properties = new ExpandProperties();
		try {
			properties.width = Integer.parseInt(params.get("width"));
			properties.height = Integer.parseInt(params.get("height"));
			properties.useCustomClose = "true".equals(params.get("useCustomClose"));
		} catch (Exception e) {
		}
		return properties;
	}

	public final boolean isUseCustomClose() {
		return useCustomClose;
	}

	@Override
	public final String toString() {
		String customClose = useCustomClose ? "true" : "false";
		// Locale.US keeps the digits ASCII, giving e.g.
		// {width:320,height:50,useCustomClose:false}.
		Formatter formatter = new Formatter(Locale.US);
		formatter.format("{width:%d,height:%d,useCustomClose:%s}", width,
				height, customClose);
		String result = formatter.toString();
		formatter.close();
		return result;
	}
}
