/*
 * Serializable record of one content item, holding a package name, a code, a display name and a
 * download address.
 */
package com.pribenor.syzg.bean;

import java.io.Serializable;

public class ContentInfo implements Serializable
{
    private static final long serialVersionUID = 5759390815874896116L;
    /**
     * This default stays in place unless a setter or deserialization overwrites it. The other
     * three fields start as null.
     */
    private String packageName = "com.pribenor.android";

    private String contentCode;

    private String contentName;

    private String downloadURL;

    public String getPackageName()
    {
        return packageName;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public String getContentCode()
    {
        return contentCode;
    }

    public void setContentCode(String contentCode)
    {
        this.contentCode = contentCode;
    }

    public String getDownloadURL()
    {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL)
    {
        this.downloadURL = downloadURL;
    }

    @Override
    public String toString()
    {
        // Prints all four fields in declaration order, with each value in single quotes and unset
        // values shown as null.
        return "ContentInfo{" +
                "packageName='" + packageName + '\'' +
                ", contentCode='" + contentCode + '\'' +
                ", contentName='" + contentName + '\'' +
                ", downloadURL='" + downloadURL + '\'' +
                '}';
    }

    public String getContentName()
    {
        return contentName;
    }

    public void setContentName(String contentName)
    {
        this.contentName = contentName;
    }
}
