package com.pribenor.syzg.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Server answer whose "object" is a string: the signed order for a payment, or the answer to a
 * forgotten password.
 */
public class ResponseStringBean extends ResponseBean implements Serializable
{
    private static final long serialVersionUID = 4790153374532268863L;

    @SerializedName("object")
    private String str;

    public String getStr()
    {
        return str;
    }
}
