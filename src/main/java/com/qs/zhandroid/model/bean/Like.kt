/*
 * Wraps an optional LikeBean; blackboardLike is null unless it is given.
 */
package com.qs.zhandroid.model.bean

data class Like(
    val blackboardLike: LikeBean? = null
)
