package com.garlalin.androidsdk.mraid;

/**
 * States of an MRAID ad; the lower-case name is the state string the ad's script knows.
 */
enum MraidState {
	/**
	 * The names are lower-cased for the script, so a rename changes the state string it is told.
	 */
	Default, Expanded, Resized
}
