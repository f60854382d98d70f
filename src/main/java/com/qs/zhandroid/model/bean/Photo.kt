/*
 * Data class grouping a list of PhotoDetail entries under one Long date.
 */
package com.qs.zhandroid.model.bean

data class Photo(
    val date: Long,
    val list: List<PhotoDetail>
)
