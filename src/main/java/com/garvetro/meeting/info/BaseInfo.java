/*
 * Wraps one server reply as a typed data part plus a status part. The second constructor builds
 * both from the same JSON text: the status part through OtherInfo, and the data part by
 * reflection.
 */
package com.garvetro.meeting.info;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class BaseInfo<T extends DataInfo> implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    public T data = null;
    public OtherInfo other = null;
    
    public BaseInfo(T data, OtherInfo other)
    {
        this.data = data;
        this.other = other;
    }
    
    @SuppressWarnings("unchecked")
    public BaseInfo(String str, Class<T> clazz) throws IllegalAccessException,
        InstantiationException, NoSuchMethodException,
        InvocationTargetException
    {
        other = new OtherInfo(str);
        // The data class must declare a constructor that takes one String. Any exception it
        // throws, such as JSONException, reaches the caller wrapped in InvocationTargetException.
        Constructor<?> constructor =
            clazz.getDeclaredConstructor(String.class);
        data = (T)constructor.newInstance(str);
    }
}
