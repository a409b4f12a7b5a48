/*
 * Server response whose JSON "object" value is parsed into a list of UpdateQueue records.
 */
package com.pribenor.syzg.bean;

import com.google.gson.annotations.SerializedName;
import com.pribenor.syzg.bean.db.UpdateQueue;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseUpdateQueueListBean extends ResponseBean implements Serializable
{
    private static final long serialVersionUID = -6000177363732155594L;
    @SerializedName("object")
    private ArrayList<UpdateQueue> updateQueues;

    /**
     * An explicit no-argument constructor that does nothing. updateQueues remains null until it is
     * set or filled from JSON.
     */
    public ResponseUpdateQueueListBean()
    {
    }

    public ArrayList<UpdateQueue> getUpdateQueues()
    {
        return updateQueues;
    }

    public void setUpdateQueues(ArrayList<UpdateQueue> updateQueues)
    {
        this.updateQueues = updateQueues;
    }
}
