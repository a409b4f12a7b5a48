/*
 * Serializable description of one app package, holding its name, download address, package name,
 * app and content versions, and price. The own flag is kept only in memory.
 */
package com.pribenor.syzg.bean;

import java.io.Serializable;

public class AppPackage implements Serializable
{
    /**
     * A fixed ID keeps earlier serialized forms readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -5037759360057096553L;
    private String appName;
    private String downloadUrl;
    private String packageName;
    /**
     * Transient, so Java serialization does not write it and it reads back as false. Gson also
     * skips transient fields by default.
     */
    private transient boolean own;
    /**
     * These defaults come from field initializers and apply to any instance built through the
     * default constructor. Because the fields are boxed, a setter can still make a getter return
     * null.
     */
    private Double appVersion               = 1.0;
    private Double contentVersion           = 1.0;
    private Double price                    = 0.01;

    public String getDownloadUrl()
    {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl)
    {
        this.downloadUrl = downloadUrl;
    }

    public String getAppName()
    {
        return appName;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public boolean isOwn()
    {
        return own;
    }

    public void setOwn(boolean own)
    {
        this.own = own;
    }

    public Double getAppVersion()
    {
        return appVersion;
    }

    public void setAppVersion(Double appVersion)
    {
        this.appVersion = appVersion;
    }

    public Double getContentVersion()
    {
        return contentVersion;
    }

    public void setContentVersion(Double contentVersion)
    {
        this.contentVersion = contentVersion;
    }

    public Double getPrice()
    {
        return price;
    }

    public void setPrice(Double price)
    {
        this.price = price;
    }
}
