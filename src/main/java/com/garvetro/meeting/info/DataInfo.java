/*
 * Common serializable base for the data part of a reply. Its String constructor ignores the text
 * and leaves all parsing to subclasses.
 */
package com.garvetro.meeting.info;

import java.io.Serializable;

/**
 * 返回结果中的数据接口
 */
public abstract class DataInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    public DataInfo()
    {
    }
    
    public DataInfo(String str)
    {
    }
}
