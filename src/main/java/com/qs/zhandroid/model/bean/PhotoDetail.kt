/*
 * Immutable photo record with ids, URL, description, upload time and uploader; photoLikeNum is
 * untyped and may be null.
 */
package com.qs.zhandroid.model.bean

data class PhotoDetail(
    val classPhotoId: Int,
    val classPhotoAlbumId: Int,
    val classPhotoUrl: String,
    val classPhotoDes: String,
    val classPhotoUploadTime: Long,
    val classPhotoUploadStaffId: Int,
    val classPhotoUploadStaffName: String,
    val classPhotoDr: Int,
    val photoLikeNum: Any?
)
