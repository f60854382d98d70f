/*
 * Stand-in for the Alipay SDK's PayTask -- a billing stand-in, NOT the real payment service.
 * No payment is ever made: payV2 always answers "not paid" (resultStatus "6001", the
 * user-cancelled code) with a memo saying no payment service is present.
 *
 * setResultStatusForTest(status) is for tests only: it makes payV2 answer with that status
 * (null, the default, means not paid); setFailureForTest(e) makes payV2 throw e, as the SDK may
 * on a network failure. Nothing in the app calls either.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String sResultStatusForTest;
    private static volatile RuntimeException sFailureForTest;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /** Answers with keys "resultStatus", "result" and "memo"; never pays. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        if (sFailureForTest != null) throw sFailureForTest;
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

    /** Tests only: the failure payV2 throws; null (default) means none. */
    public static void setFailureForTest(RuntimeException failure) {
        sFailureForTest = failure;
    }
}
