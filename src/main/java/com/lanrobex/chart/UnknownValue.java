/*
 * Value object holding three ints, compared field by field in isEqualTo and printed as
 * UnknownData(a, b, c). The constructor stores the first two arguments and sets thirdValue to 0.
 */
package com.lanrobex.chart;

public final class UnknownValue extends PropertyValue {
  protected int firstValue;
  protected int secondValue;
  protected int thirdValue;

  public static int RANGE_MIN = 0;

  public static int RANGE_MAX = 0;

  static {
    // The field initializers set both bounds to 0 first. This block runs after them, leaving
    // RANGE_MIN at 0 and RANGE_MAX at 1000.
    RANGE_MIN = 0;
    RANGE_MAX = 1000;
  }

  @Override
  public final boolean isEqualTo(PropertyValue other) {
    if (!(other instanceof UnknownValue)) {
      return false;
    } else {
      return this.firstValue == ((UnknownValue)other).firstValue &&
			  this.secondValue == ((UnknownValue)other).secondValue &&
			  this.thirdValue == ((UnknownValue)other).thirdValue;
    }
  }

  public final int getThirdValue() {
    return this.thirdValue;
  }

  public final int getSecondValue() {
    return this.secondValue;
  }

  public final int getFirstValue() {
    return this.firstValue;
  }

  public UnknownValue(int firstValue, int secondValue, int reserved) {
    this.firstValue = firstValue;
    this.secondValue = secondValue;
    this.thirdValue = 0;
  }

  @Override
  public final String toString() {
    return "UnknownData" + "(" + this.firstValue + ", " + this.secondValue + ", " +
		    this.thirdValue + ")";
  }
}
