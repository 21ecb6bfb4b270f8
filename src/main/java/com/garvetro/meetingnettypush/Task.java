/*
 * A class holding no state, with only an empty constructor.
 */
package com.garvetro.meetingnettypush;

public class Task {

	public Task() {

	}

}
