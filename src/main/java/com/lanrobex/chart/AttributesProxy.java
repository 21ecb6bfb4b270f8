/*
 * Handles calls made on a dynamic proxy by forwarding each one to the SAX Attributes given to
 * setAttributes. A getValue call with one String argument is sent to the two-argument form with an
 * empty namespace URI, so the name is matched as a local name.
 */
package com.lanrobex.chart;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.xml.sax.Attributes;

public final class AttributesProxy implements InvocationHandler
{
  private Attributes attributes;

  public final void setAttributes(Attributes attributes)
  {
    this.attributes = attributes;
  }

  @Override
  public final Object invoke(Object proxy, Method method, Object[] args)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException
  {
    // getValue(String) is answered through getValue("", String).
    if (method.getName().equals("getValue") && args.length == 1 && args[0] instanceof String)
    {
      Method getValueMethod = Attributes.class.getDeclaredMethod("getValue",
          String.class, String.class);

      if (getValueMethod != null)
      {
        return getValueMethod.invoke(attributes, "", args[0]);
      }
    }

    // Every other call, including getValue(int), goes to the held attributes unchanged, so
    // setAttributes must be called before the proxy is used.
    return method.invoke(attributes, args);
  }
}
