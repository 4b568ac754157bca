/*
 * Parses MRAID resize properties (size, offsets, offscreen flag and close-button position) from a
 * string map and writes them back as an object-literal string. The close position is kept as a
 * number from 1 to 7 and mapped between number and name in both directions.
 */
package com.garlalin.androidsdk.mraid;

import java.util.Formatter;
import java.util.Locale;
import java.util.Map;

public final class ResizeProperties {

	private int width = 0;
	private int height = 0;
	/**
	 * 3 stands for top-right; it is kept when the map gives no position or an unknown one.
	 */
	private int customClosePosition = 3;
	private int offsetX = 0;
	private int offsetY = 0;
	private boolean allowOffscreen = false;

	/**
	 * Values are read in a fixed order, and a parse failure silently ends parsing, so later fields
	 * keep their defaults. For example, with offsetY missing, allowOffscreen stays false and the
	 * close position stays 3, whatever the map holds.
	 */
	public static ResizeProperties fromMap(Map<String, String> params) {

		ResizeProperties properties = new ResizeProperties();

		try {
			properties.width = Integer.parseInt(params.get("width"));
			properties.height = Integer.parseInt(params.get("height"));
			properties.offsetX = Integer.parseInt(params.get("offsetX"));
			properties.offsetY = Integer.parseInt(params.get("offsetY"));
			// Any value other than exactly "true", including a missing one, counts as false.
			properties.allowOffscreen = "true".equals(params.get("allowOffscreen"));

			String customClosePos = params.get("customClosePosition");

			if ("top-left".equals(customClosePos))
				properties.customClosePosition = 1;
			else if ("top-center".equals(customClosePos))
				properties.customClosePosition = 2;
			else if ("top-right".equals(customClosePos))
				properties.customClosePosition = 3;
			else if ("center".equals(customClosePos))
				properties.customClosePosition = 4;
			else if ("bottom-left".equals(customClosePos))
				properties.customClosePosition = 5;
			else if ("bottom-center".equals(customClosePos))
				properties.customClosePosition = 6;
			else if ("bottom-right".equals(customClosePos))
				properties.customClosePosition = 7;
			// else default : top-right;
		} catch (Exception e) {
		}

		return properties;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final int getCustomClosePosition() {
		return customClosePosition;
	}

	public final int getOffsetX() {
		return offsetX;
	}

	public final int getOffsetY() {
		return offsetY;
	}

	public final boolean isAllowOffscreen() {
		return allowOffscreen;
	}

	@Override
	public final String toString() {
		String closePosition;
		// Any number outside 1 to 7 is written as "top-right", matching the default.
		switch (customClosePosition) {
		case 1:
			closePosition = "top-left";
			break;

		case 2:
			closePosition = "top-center";
			break;

		case 3:
			closePosition = "top-right";
			break;

		case 4:
			closePosition = "center";
			break;

		case 5:
			closePosition = "bottom-left";
			break;

		case 6:
			closePosition = "bottom-center";
			break;

		case 7:
			closePosition = "bottom-right";
			break;

		default:
			closePosition = "top-right";
			break;
		}
		String offscreen = allowOffscreen ? "true" : "false";
		// Locale.US keeps the digits ASCII; e.g. 320 by 50 with zero offsets gives
		// {width:320,height:50,customClosePosition:'top-right',offsetX:0,offsetY:0,allowOffscreen:false}.
		Formatter formatter = new Formatter(Locale.US);
		formatter
				.format("{width:%d,height:%d,customClosePosition:'%s',offsetX:%d,offsetY:%d,allowOffscreen:%s}",
						width, height, closePosition, offsetX, offsetY, offscreen);
		String result = formatter.toString();
		formatter.close();
		return result;
	}
}
