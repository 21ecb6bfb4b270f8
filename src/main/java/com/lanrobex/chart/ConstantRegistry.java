/*
 * Keeps one process-wide map from int values to constant names. The map is filled by reflecting
 * over the public static final int fields that a class declares. getName returns null for a value
 * that was never registered.
 */
package com.lanrobex.chart;

import android.util.SparseArray;

import java.lang.reflect.Field;

public final class ConstantRegistry {
  private static SparseArray<String> names = new SparseArray();

  public static void register(int key, String name) {
    // The first registration wins, and a later name for the same key is ignored.
    if (names.get(key) == null) {
      names.put(key, name);
    }

  }

  private static void registerField(Field field, int minValue) {
    Class type = field.getType();
    // 25 = public static final
    if (type.isPrimitive() && type.equals(Integer.TYPE) && field.getModifiers() == 25) {
      try {
        int value = field.getInt((Object)null);
        // registerClass passes 0, so negative constants are never recorded.
        if (value >= minValue) {
          register(value, field.getName());
        }
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }

  }

  public static void registerClass(Class clazz) {
    // Only fields declared by clazz itself are scanned, not inherited ones.
    Field[] f = clazz.getDeclaredFields();
    Field[] fa = f;

    for (int i = 0; i < fa.length; ++i) {
      registerField(fa[i], 0);
    }

  }

  public static String getName(int key) {
    return names.get(key);
  }
}
