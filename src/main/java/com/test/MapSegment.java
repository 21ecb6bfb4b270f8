package com.test;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * A path through points on the map, drawn with paint; closed paths join the last point to the first.
 */
public class MapSegment {
	public List<MapPoint> points = new ArrayList<MapPoint>();
	public boolean isClosed;
	/**
	 * By default each segment gets its own Paint and points list.
	 */
	public Paint paint = new Paint();
}
