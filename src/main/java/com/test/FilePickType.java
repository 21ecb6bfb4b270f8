/*
 * Two constants naming which kind of file pick is requested.
 */
package com.test;

public enum FilePickType {
	PickPDF,
	PickKeyFile
}
