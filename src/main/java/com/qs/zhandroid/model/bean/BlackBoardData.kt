/*
 * Holds one page of SummaryList entries with paging totals, an unread count and an image URL.
 */
package com.qs.zhandroid.model.bean

data class BlackBoardData(
    val pageIndex: Int,
    val totalPage: Int,
    val pageSize: Int,
    val noReadCount: Int,
    val totalCount: Int,
    val imgUrl: String,
    val list: MutableList<SummaryList>
)
