/*
 * Stand-in for the Alipay SDK's PayTask -- a billing stand-in, NOT the real payment service.
 * No payment is ever made: payV2 always answers "not paid" (resultStatus "6001", the
 * user-cancelled code) with a memo saying no payment service is present.
 *
 * setResultStatusForTest(status) is for tests only: it makes payV2 answer with that status
 * (null, the default, means not paid). Nothing in the app calls it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String sResultStatusForTest;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /** Answers with keys "resultStatus", "result" and "memo"; never pays. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = sResultStatusForTest;
        Map<String, String> answer = new HashMap<>();
        if (status == null) {
            answer.put("resultStatus", "6001");
            answer.put("result", "");
            answer.put("memo", "未支付：此版本没有支付服务 (no payment service is present)");
        } else {
            answer.put("resultStatus", status);
            answer.put("result", "");
            answer.put("memo", "test status set by PayTask.setResultStatusForTest");
        }
        return answer;
    }

    /** Tests only: the status payV2 answers with; null (default) means not paid. */
    public static void setResultStatusForTest(String status) {
        sResultStatusForTest = status;
    }
}
