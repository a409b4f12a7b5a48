/*
 * Server response whose JSON "object" value is mapped to an AppPackage, on top of the fields
 * inherited from ResponseBean.
 */
package com.pribenor.syzg.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseAppBean extends ResponseBean implements Serializable
{
    private static final long serialVersionUID = -7850028327108983534L;
    /**
     * Without this annotation, Gson would look for a key named appPackage instead.
     */
    @SerializedName("object")
    private AppPackage appPackage;
    public AppPackage getAppPackage()
    {
        return appPackage;
    }

    public void setAppPackage(AppPackage appPackage)
    {
        this.appPackage = appPackage;
    }
}
