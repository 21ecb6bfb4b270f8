package com.test;

/**
 * Marks a class that handles geofences.
 */
public interface GeofenceHandler {
}
