/*
 * Holds one student leave request as read-only values: student and parent details, a reason code
 * with its display name, start, end and creation times, and review status.
 */
package com.qs.zhandroid.model.bean

/**
 * The check time, check staff, portraitUrl and staff fields are typed Any?, so they may hold null
 * or any value type.
 */
data class LeaveBean(
    val studentLeavesId: Int,
    val nurserySchoolId: Int,
    val studentLeavesStudentId: Int,
    val studentLeavesStudentName: String,
    val studentLeavesParentsId: Int,
    val studentLeavesParentName: String,
    val studentLeavesParentPhone: String,
    val studentLeavesReasonType: Int,
    val studentLeavesReasonDes: String,
    val studentLeavesStartTime: Long,
    val studentLeavesEndTime: Long,
    val studentLeavesCreateTime: Long,
    val studentLeavesCheckStatus: Int,
    val studentLeavesCheckTime: Any?,
    val studentLeavesCheckStaffId: Any?,
    val studentLeavesCheckStaffName: Any?,
    val studentLeavesReasonName: String,
    val studentLeavesCheckStatusName: String,
    val studentLeavesDr: Int,
    val portraitUrl: Any?,
    val staff: Any?
)
