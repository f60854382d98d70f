/*
 * Carries one page of LeaveBean records along with its paging counts.
 */
package com.qs.zhandroid.model.bean

data class LeaveData(
    val pageIndex: Int,
    val totalPage: Int,
    val pageSize: Int,
    val totalCount: Int,
    val list: List<LeaveBean>
)
