/*
 * Serializable tally of a user's test results: expected score, correct answers, total answered,
 * number of test days and the last test day.
 */
package com.pribenor.syzg.bean;

import java.io.Serializable;
import java.util.Date;

public class UserScore implements Serializable
{
    /**
     * All counters start at zero, so a new instance reads as a user who has not taken any test.
     */
    private int  expectScore = 0;
    private int  testRightSum = 0;
    private int  testSum = 0;
    private int  testDays = 0;
    /**
     * Null until it is set, in which case toString prints null.
     */
    private Date lastTestDay;

    public int getExpectScore()
    {
        return expectScore;
    }

    public void setExpectScore(int expectScore)
    {
        this.expectScore = expectScore;
    }

    public int getTestSum()
    {
        return testSum;
    }

    public void setTestSum(int testSum)
    {
        this.testSum = testSum;
    }

    public int getTestDays()
    {
        return testDays;
    }

    public void setTestDays(int testDays)
    {
        this.testDays = testDays;
    }

    public Date getLastTestDay()
    {
        return lastTestDay;
    }

    public void setLastTestDay(Date lastTestDay)
    {
        this.lastTestDay = lastTestDay;
    }

    @Override
    public String toString()
    {
        // The Date is printed through Date.toString, which uses the device's default time zone.
        return "UserScore{" +
                "expectScore=" + expectScore +
                ", testRightSum=" + testRightSum +
                ", testSum=" + testSum +
                ", testDays=" + testDays +
                ", lastTestDay=" + lastTestDay +
                '}';
    }

    public int getTestRightSum()
    {
        return testRightSum;
    }

    public void setTestRightSum(int testRightSum)
    {
        this.testRightSum = testRightSum;
    }
}
