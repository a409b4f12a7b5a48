package com.pribenor.syzg.bean.db;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;

/**
 * Records that the content package with this code (a numeric version string such as "1.1") has
 * been downloaded.
 */
public class ContentDownloadRecord implements Serializable {

    private static final long serialVersionUID = -4417930281537092786L;

    /**
     * Local primary key.
     */
    @Id
    private int rid;

    @Property(column = "content_code")
    private String contentCode;

    public String getContentCode() {
        return contentCode;
    }
}
