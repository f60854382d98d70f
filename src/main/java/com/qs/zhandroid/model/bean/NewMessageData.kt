/*
 * Holds one page of NewMessageBean records with its paging counters.
 */
package com.qs.zhandroid.model.bean

data class NewMessageData(
    val pageIndex: Int,
    val totalPage: Int,
    val pageSize: Int,
    val totalCount: Int,
    val list: MutableList<NewMessageBean>,
)
