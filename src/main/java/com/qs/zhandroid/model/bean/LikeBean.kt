/*
 * Immutable record tying one liking user, by id and name, to a blackboard.
 */
package com.qs.zhandroid.model.bean

data class LikeBean(
    val blackboardLikeId: Int,
    val blackboardId: Int,
    val blackboardLikeUserId: Int,
    val blackboardLikeType: Int,
    val blackboardLikeUserName: String
)
