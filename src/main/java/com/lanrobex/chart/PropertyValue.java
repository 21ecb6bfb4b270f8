/*
 * Base type for property values. isEqualTo compares contents and must accept null, and EMPTY is
 * the shared nil value.
 */
package com.lanrobex.chart;

import java.io.Serializable;

import javax.annotation.Nullable;

public abstract class PropertyValue implements Serializable, Cloneable {

  public static final PropertyValue EMPTY = NilValue.getInstance();

  public abstract boolean isEqualTo(@Nullable PropertyValue other);
}
