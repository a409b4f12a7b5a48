package com.pribenor.syzg.bean;

import java.io.Serializable;

/**
 * Common part of every server answer: status "1" means OK, message explains a failure.
 * Subclasses add their payload, which the server sends under "object".
 */
public class ResponseBean implements Serializable
{
    private static final long serialVersionUID = 2086345561295711407L;

    private String status;

    private String message;

    public String getStatus()
    {
        return status;
    }

    public String getMessage()
    {
        return message;
    }
}
