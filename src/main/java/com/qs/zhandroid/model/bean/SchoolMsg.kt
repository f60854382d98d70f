/*
 * Carries one page of SchoolNotify items alongside its paging counters.
 */
package com.qs.zhandroid.model.bean

data class SchoolMsg(
    val pageIndex: Int,
    val totalPage: Int,
    val pageSize: Int,
    val totalCount: Int,
    val list: List<SchoolNotify>
)
