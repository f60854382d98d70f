/*
 * Holds one page of system messages: the paging counters and that page's Message list.
 */
package com.qs.zhandroid.model.bean

data class AppMsg(
        val pageIndex:Int,
        val totalPage:Int,
        val pageSize:Int,
        val totalCount:Int,
        val list:List<Message>
)
