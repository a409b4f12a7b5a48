/*
 * Server response whose JSON "object" value is an array of ContentInfo entries.
 */
package com.pribenor.syzg.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseContentListBean extends ResponseBean implements Serializable
{
    private static final long serialVersionUID = 5113598938907737820L;
    /**
     * Stays null when the response has no "object" key, so callers must check it before iterating.
     */
    @SerializedName("object")
    private ArrayList<ContentInfo> contentInfoList;

    public ArrayList<ContentInfo> getContentInfoList()
    {
        return contentInfoList;
    }

    public void setContentInfoList(ArrayList<ContentInfo> contentInfoList)
    {
        this.contentInfoList = contentInfoList;
    }
}
