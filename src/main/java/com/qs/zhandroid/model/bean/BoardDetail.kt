/*
 * Wraps exactly one non-null Blackboard and adds no other fields.
 */
package com.qs.zhandroid.model.bean

data class BoardDetail(
    val blackboard: Blackboard
)
