/*
 * Three constants for a target kind: Nothing, Widget or Annotation.
 */
package com.test;

public enum TargetType {
	Nothing,
	Widget,
	Annotation
}
