/*
 * Wraps a nullable CommentBean; value equality comes from the data class.
 */
package com.qs.zhandroid.model.bean

data class Comment(
    val comment: CommentBean?
)
