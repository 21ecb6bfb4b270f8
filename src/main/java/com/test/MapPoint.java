package com.test;

/**
 * A point on the map, in pixels.
 */
public class MapPoint {
	public int x;
	public int y;

	/**
	 * Leaves x and y at 0 for callers that set the fields afterwards.
	 */
	public MapPoint() {
	}

	public MapPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
