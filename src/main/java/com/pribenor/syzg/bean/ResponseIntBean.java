package com.pribenor.syzg.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Server answer whose "object" is a number, e.g. the count of pending update queue entries.
 */
public class ResponseIntBean extends ResponseBean implements Serializable
{
    private static final long serialVersionUID = -3312459418874127710L;

    @SerializedName("object")
    private int number;

    public int getNumber()
    {
        return number;
    }
}
