/*
 * Wraps a nullable Photo list, so readers must check for null.
 */
package com.qs.zhandroid.model.bean

data class ClassPhoto(
    val photoList: List<Photo>?
)
