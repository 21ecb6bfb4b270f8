/*
 * PropertyMap holding exactly one key/value pair. getProperty answers only for that key, and
 * applyTo copies the pair into a target map.
 */
package com.lanrobex.chart;

public final class SingleProperty extends PropertyMap {
  int key;
  PropertyValue value;

  public SingleProperty(int key, PropertyValue value) {
    this.key = key;
    this.value = value;
  }

  @Override
  public final PropertyMap2 subtract(PropertyMap2 other) {
    return null;
  }

  @Override
  public final PropertyValue getProperty(int id) {
    return id != this.key ? null : this.value;
  }

  @Override
  public final void applyTo(PropertyMap2 target) {
    target.set(this.key, this.value);
  }

  @Override
  public final boolean isEmpty() {
    return false;
  }
}
