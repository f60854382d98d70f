/*
 * Immutable data class carrying one comment's fields; Kotlin generates equals, hashCode, copy and
 * toString from every constructor property.
 */
package com.qs.zhandroid.model.bean

/**
 * Only blackboardImg accepts null; blackboardCommentDeleteTime and blackboardCommentStudentId are
 * typed Any, so they take any non-null value.
 */
data class CommentBean(
    val blackboardCommentId: Int,
    val blackboardId: Int,
    val blackboardCommentContent: String,
    val blackboardCommentUserId: Int,
    val blackboardCommentType: Int,
    val blackboardCommentPid: Int,
    val blackboardCommentTime: Long,
    val blackboardCommentDr: Int,
    val blackboardCommentDeleteTime: Any,
    val blackboardCommentUserName: String,
    val blackboardCommentStudentId: Any,
    val blackboardCommentUserImg: String,
    val blackboardImg: String?
)
