/*
 * One page of CommentBean records plus its paging counters and overall totals.
 */
package com.qs.zhandroid.model.bean

data class CommentData(
    val pageIndex: Int,
    val totalPage: Int,
    val pageSize: Int,
    val totalCount: Int,
    val list: List<CommentBean>
)
