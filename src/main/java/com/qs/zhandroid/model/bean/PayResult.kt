/*
 * Reads three keys from the payment result map; a null map or a missing key leaves that field
 * null, and toString prints all three.
 */
package com.qs.zhandroid.model.bean

/**
 * 支付宝支付结果（PayTask.payV2 返回的 map）；resultStatus 为 "9000" 表示支付成功
 */
class PayResult(rawResult: Map<String, String>?) {

    private val status: String? = rawResult?.get("resultStatus")
    private val result: String? = rawResult?.get("result")
    private val memo: String? = rawResult?.get("memo")

    fun getResultStatus(): String? = status

    override fun toString(): String = "resultStatus={$status};memo={$memo};result={$result}"
}
