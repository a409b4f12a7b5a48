/*
 * Holds the option IDs a user picked and the correct IDs for one question, and judges whether the
 * pick is right.
 */
package com.pribenor.syzg.bean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class UserTestAnswer implements Serializable
{
    private Set<Integer> userSelectIds = new HashSet<>();
    private Set<Integer> rightIds      = new HashSet<>();
    private boolean answerRight = true;

    public Set<Integer> getUserSelectIds() {
        return userSelectIds;
    }

    public void setUserSelectIds(Set<Integer> userSelectIds) {
        this.userSelectIds = userSelectIds;
    }

    public Set<Integer> getRightIds() {
        return rightIds;
    }

    public void setRightIds(Set<Integer> rightIds) {
        this.rightIds = rightIds;
    }

    public boolean isAnswerRight()
    {
        // Both sets must be non-null. Empty picks always fail. Because sets hold no duplicates,
        // equal sizes plus containment means equal sets: right {1,3} and picked {1,3} pass, while
        // picked {1} or {1,4} fail.
        if (!(rightIds.size() == userSelectIds.size() && userSelectIds.size() != 0)) {
            return false;
        }
        for (Integer selectId : userSelectIds)
        {
            if (!rightIds.contains(selectId))
            {
                return false;
            }
        }

        // The stored flag, true by default, can force a false result, but setting it to true
        // cannot overturn a mismatch.
        return answerRight;
    }

    public void setAnswerRight(boolean answerRight)
    {
        this.answerRight = answerRight;
    }
}
