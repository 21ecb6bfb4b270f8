/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.garvetro.meetingnettypush;

public class Config {
}
