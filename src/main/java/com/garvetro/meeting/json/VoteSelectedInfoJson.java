/*
 * Holds a vote's selection view: its id and, per entry, an employee name with text describing that
 * employee's result.
 */
package com.garvetro.meeting.json;

import java.util.ArrayList;
import java.util.List;

public class VoteSelectedInfoJson {
    public int voteId;
    public List<voteResult> voteResult = new ArrayList<voteResult>();
    public static class voteResult {
        public String employeeName;
        public String resultInfo;
    }
}
