/*
 * Three levels that StatusResult picks by ordinal from an int.
 */
package com.test;

public enum SignatureLevel {
	NoSupport, Unsigned, Signed
}
