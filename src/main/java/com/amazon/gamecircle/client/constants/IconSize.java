package com.amazon.gamecircle.client.constants;

/**
 * <p>
 * The Amazon GameCircle achievement icon sizes.
 */
public enum IconSize {

	/**
	 * The small size of icon
	 */
	SMALL,

	/**
	 * The medium size of icon
	 */
	MEDIUM,

	/**
	 * The large size of icon
	 */
	LARGE

}
