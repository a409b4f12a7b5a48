package com.pribenor.syzg.bean;

import java.util.Map;

/**
 * Result of a payment, read from the map the payment task returns
 * (keys resultStatus and result). resultStatus "9000" means paid.
 */
public class PayResult
{
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult)
    {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus()
    {
        return resultStatus;
    }

    public String getResult()
    {
        return result;
    }
}
