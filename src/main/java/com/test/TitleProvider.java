/*
 * Supplies a title string for a given index.
 */
package com.test;

public interface TitleProvider {
	public String getTitle(int index);
}
