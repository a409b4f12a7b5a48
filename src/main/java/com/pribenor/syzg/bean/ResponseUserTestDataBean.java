/*
 * Server response whose JSON "object" value holds one UserTestData.
 */
package com.pribenor.syzg.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseUserTestDataBean extends ResponseBean implements Serializable
{
    private static final long serialVersionUID = 5075659334735213851L;
    @SerializedName("object")
    private UserTestData      userTestData;

    public UserTestData getUserTestData()
    {
        return userTestData;
    }

    public void setUserTestData(UserTestData userTestData)
    {
        this.userTestData = userTestData;
    }

    @Override
    public String toString()
    {
        // Prints only the nested data and leaves out any fields inherited from ResponseBean.
        return "ResponseUserTestDataBean{" +
                "userTestData=" + userTestData +
                '}';
    }
}
