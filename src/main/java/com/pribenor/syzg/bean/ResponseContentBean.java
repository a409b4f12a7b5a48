package com.pribenor.syzg.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer to the latest-content check; "object" holds one content item.
 */
public class ResponseContentBean extends ResponseBean implements Serializable
{
    private static final long serialVersionUID = 6623918417512330915L;

    @SerializedName("object")
    private ContentInfo contentInfo;
}
