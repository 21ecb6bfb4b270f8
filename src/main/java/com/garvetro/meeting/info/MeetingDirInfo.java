/*
 * Holds a directory's name, id and request URL as given to the constructor. toString prints all
 * three as labelled text.
 */
package com.garvetro.meeting.info;

public class MeetingDirInfo
{
    /**
     * Package-private and not final, so other classes in this package can read or replace these
     * values directly.
     */
    String dirName;
    String dirId;
    String requestUrl;
    
    public MeetingDirInfo(String name, String id, String url)
    {
        dirName = name;
        dirId = id;
        requestUrl = url;
    }
    
    public String getDirName()
    {
        return dirName;
    }
    
    public String getDirId()
    {
        return dirId;
    }
    
    public String getRequestUrl()
    {
        return requestUrl;
    }
    
    public String toString()
    {
        return "dir Name: " + dirName + "," + "dir id:" + dirId + ",requestUrl:"
            + requestUrl;
    }
}
