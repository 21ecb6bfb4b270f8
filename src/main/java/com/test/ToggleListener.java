/*
 * Abstract callback that receives a toggle's new checked state.
 */
package com.test;

public abstract class ToggleListener {
	public abstract void onToggle(boolean checked);
}
