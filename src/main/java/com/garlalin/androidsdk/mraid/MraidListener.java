package com.garlalin.androidsdk.mraid;

/**
 * Callbacks for MRAID view state changes.
 */
public interface MraidListener {

	/**
	 * Called when mraid view expands
	 * 
	 */
	void mraidAdExpanded();

	/**
	 * Called when mraid view resize
	 * 
	 */
	void mraidAdResized();

	/**
	 * Called when mraid view closes
	 * 
	 */
	void mraidAdClosed();

}
