/*
 * Immutable string property value. The constructor rejects null through junit's Assert, and clone
 * and copy return a new instance around a new String. isEqualTo matches exact character content.
 */
package com.lanrobex.chart;

import javax.annotation.Nonnull;

import junit.framework.Assert;

public final class StringValue extends PropertyValue {
  private String text;

  @Override
  public final Object clone() {
    return this.copy();
  }

  public StringValue(@Nonnull String s) {
    // Throws junit's AssertionFailedError for null, so text is never null once the object exists.
    Assert.assertNotNull(s);
    this.text = s;
  }

  public static StringValue of(@Nonnull String s) {
    return new StringValue(s);
  }

  public final String getText() {
    return this.text;
  }

  @Override
  public final boolean isEqualTo(PropertyValue other) {
    // compareTo returns 0 only for identical character sequences, so this is case-sensitive
    // equality.
    return other instanceof StringValue && this.text.compareTo(((StringValue)other).text) == 0;
  }

  @Override
  public final String toString() {
    return "S(" + this.text + ")";
  }

  public final StringValue copy() {
    String copied = new String(this.text);
    return new StringValue(copied);
  }
}
