/*
 * Plain holder, not Serializable, for one user's saved question data for a package. It stores the
 * user ID and the favourite, error and test question data as strings, which are kept as given and
 * never parsed here.
 */
package com.pribenor.syzg.bean;

public class UserTestData
{
    /**
     * Boxed, so the value is null when unset rather than zero.
     */
    private Long   userId;
    private String packageName;
    private String favQuestionData;
    private String errorQuestionData;
    private String testQuestionData;

    public Long getUserId()
    {
        return userId;
    }

    public void setUserId(Long userId)
    {
        this.userId = userId;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public String getFavQuestionData()
    {
        return favQuestionData;
    }

    public void setFavQuestionData(String favQuestionData)
    {
        this.favQuestionData = favQuestionData;
    }

    public String getErrorQuestionData()
    {
        return errorQuestionData;
    }

    public void setErrorQuestionData(String errorQuestionData)
    {
        this.errorQuestionData = errorQuestionData;
    }

    public String getTestQuestionData()
    {
        return testQuestionData;
    }

    public void setTestQuestionData(String testQuestionData)
    {
        this.testQuestionData = testQuestionData;
    }

    @Override
    public String toString()
    {
        // Prints all five fields, with each string in full and unset values shown as null.
        return "UserTestData{" +
                "userId=" + userId +
                ", packageName='" + packageName + '\'' +
                ", favQuestionData='" + favQuestionData + '\'' +
                ", errorQuestionData='" + errorQuestionData + '\'' +
                ", testQuestionData='" + testQuestionData + '\'' +
                '}';
    }
}
