/*
 * Immutable data class holding one message record, with equals, hashCode, toString and copy
 * generated from all eighteen constructor properties.
 */
package com.qs.zhandroid.model.bean

/**
 * Only imgUrl and blackboardImg accept null, and every other property must be supplied non-null.
 */
data class NewMessageBean(
    val imgUrl: String?,
    val commentSendId: Int,
    val commentSendCommentId: Int,
    val commentSendType: Int,
    val commentSendUserId: Int,
    val commentSendUserType: Int,
    val commentAcceptUserId: Int,
    val commentSendStudentId: Int,
    val commentIsRead: Int,
    val commentSendTime: Long,
    val nurserySchoolId: Int,
    val commentAcceptUserType: Int,
    val commentAcceptStudentId: Int,
    val commentSendDr: Int,
    val commentSendUserImg: String,
    val commentSendUserName: String,
    val commentSendContent: String,
    val blackboardImg: String?
)
