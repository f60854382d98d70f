/*
 * Immutable picture record: an id, a URL, and an Int source id and source type.
 */
package com.qs.zhandroid.model.bean

data class Picture(
    val pictureId: Int,

    val pictureUrl: String,

    val pictureFromId: Int,

    val pictureFromType: Int
)
