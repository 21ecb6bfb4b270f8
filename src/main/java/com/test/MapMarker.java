package com.test;

/**
 * A marker drawn on the map with the drawable iconResId at bitmap pixel (x, y).
 */
public class MapMarker {
	/**
	 * Public mutable fields; x and y are bitmap pixels, 0 until set.
	 */
	public int iconResId;
	public int x;
	public int y;
}
