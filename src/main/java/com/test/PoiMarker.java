package com.test;

/**
 * A marker for a point of interest on the map.
 */
public class PoiMarker extends MapMarker {
}
