/*
 * Holds a vote submission: the vote id and a list of entries, each pairing an employee id with an
 * integer result, marked Serializable.
 */
package com.garvetro.meeting.json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VoteDemcSubmitJson implements Serializable{

    private static final long serialVersionUID = -2194450230437884489L;
    public int voteId;
    public List<voteResult> voteResult = new ArrayList<voteResult>();
    public static class voteResult {
        public int employeeId;
        public int result;
    }
}
