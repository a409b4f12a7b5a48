/*
 * Adds only the user, read from "object"; status and message come from ResponseBean. LoginActivity
 * reads this user before checking the status.
 */
package com.pribenor.syzg.bean;

import com.google.gson.annotations.SerializedName;
import com.pribenor.syzg.bean.db.UserInfo;

import java.io.Serializable;

/**
 * Answer to login and register; "object" holds the user.
 */
public class ResponseUserBean extends ResponseBean implements Serializable
{
    private static final long serialVersionUID = -1528394127468209771L;

    @SerializedName("object")
    private UserInfo userInfo;

    public UserInfo getUserInfo()
    {
        return userInfo;
    }
}
