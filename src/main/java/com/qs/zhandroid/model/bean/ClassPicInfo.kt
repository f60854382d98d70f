/*
 * Pairs one non-null ClassPhotoAlbum with an Int totalCount value.
 */
package com.qs.zhandroid.model.bean

data class ClassPicInfo(
    val classPhotoAlbum: ClassPhotoAlbum,
    val totalCount: Int
)
