/*
 * Record of one notice; every field is fixed except isRead.
 */
package com.qs.zhandroid.model.bean

data class SchoolNotify(
    val notifyId: Int,
    val notifyNumber: Any?,
    val notifyCoverUrl: String,
    val notifyName: String,
    val notifyToType: Int,
    val notifyStatus: Int,
    val notifyContent: String,
    val notifyTime: Long,
    val notifyStaffId: Int,
    val notifyStaffName: String,
    val notifyDr: Int,
    val notifyCreateTime: Long,
    val notifyUpdateTime: Any?,
    val nurserySchoolId: Int,
    val notifyPublishName: String,
    var isRead: Int
)
