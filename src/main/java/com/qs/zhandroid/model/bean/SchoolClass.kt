/*
 * Single-field data class; schoolClassName is nullable, so callers must handle null.
 */
package com.qs.zhandroid.model.bean

data class SchoolClass(
    val schoolClassName: String?
)
