/*
 * Immutable value pairing a StudentParents record with a class name.
 */
package com.qs.zhandroid.model.bean

data class ParentMsg(
    val studentParents: StudentParents,
    val className: String
)
