/*
 * Immutable data class bundling counts, nullable message strings, optional Nutritious data and a
 * Long date.
 */
package com.qs.zhandroid.model.bean

data class IndexSchool(
    val nutritious: Nutritious?,
    val date: Long,
    val blackCount: Int,
    val blackboard: String?,    //校园黑板报
    val notifyCount: Int,
    val paymentMessage: String?,
    val notifyMessage: String?,
    val isRelax: Int,
    val schoolTarCount: Int,
    val paymentCount: Int   //缴费数量
)
