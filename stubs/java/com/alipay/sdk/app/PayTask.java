// Stand-in for the Alipay payment SDK (no registry serves it): a billing stand-in that never takes money and always answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String TAG = "PayTask";

    public PayTask(Activity activity) {
    }

    /** Never pays: answers resultStatus "6001" (not paid), so the caller takes it as a failure. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Log.i(TAG, "payment is not available in this build; answering unpaid");
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "payment not available");
        return result;
    }
}
