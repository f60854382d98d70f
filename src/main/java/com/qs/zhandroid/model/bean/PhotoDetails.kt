/*
 * Pairs one PhotoDetail with two Int values, isLike and likeCount.
 */
package com.qs.zhandroid.model.bean

data class PhotoDetails(
    val classPhoto: PhotoDetail,
    val isLike: Int,
    val likeCount: Int
)
