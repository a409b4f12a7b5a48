package com.pribenor.syzg.bean;

import java.util.Map;

/**
 * Result of a payment, read from the map the payment task returns
 * (keys resultStatus, result, memo). resultStatus "9000" means paid.
 */
public class PayResult
{
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult)
    {
        if (rawResult == null)
        {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus()
    {
        return resultStatus;
    }

    public String getResult()
    {
        return result;
    }

    @Override
    public String toString()
    {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
