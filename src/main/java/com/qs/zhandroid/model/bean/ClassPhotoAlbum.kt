/*
 * Immutable record of one class photo album's ids, name, optional cover, picture count, and
 * creation and last-upload details.
 */
package com.qs.zhandroid.model.bean

data class ClassPhotoAlbum(
    val classPhotoAlbumId: Int,
    val nurserySchoolId: Int,
    val classId: Int,
    val classPhotoAlbumNumber: Any?,
    val classPhotoAlbumName: String,
    val classPhotoAlbumCover: String?,
    val classPhotoAlbumPicNumber: Int,
    val classPhotoAlbumCreateTime: Long,
    val classPhotoAlbumCreateStaffId: Int,
    val lastUploadStaffId: Int,
    val lastUploadStaffName: String,
    val lastUploadTime: Long
)
