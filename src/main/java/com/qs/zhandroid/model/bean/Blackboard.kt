/*
 * Carries one blackboard entry's data: staff, label, class, content, timestamps, counters,
 * pictures and likes, with no behaviour beyond data-class equality and copying.
 */
package com.qs.zhandroid.model.bean

/**
 * Several fields are typed Any, so readers must cast them; link is the only nullable one and
 * defaults to null, so constructors may omit it.
 */
data class Blackboard(
    val blackboardId: Int,
    val blackboardNumber: String,
    val blackboardName: String,
    val blackboardStaffId: Int,
    val blackboardStaffName: String,
    val blackboardTime: Long,
    val blackboardLableId: Int,
    val blackboardLableName: String,
    val blackboardClassId: Int,
    val blackboardContent: String,
    val blackboardLinkUrl: Any,
    val blackboardDr: Int,
    val blackboardDeleteTime: Long,
    val nurserySchoolId: Int,
    val blackboardRecommend: Int,
    val likeCount: Int,
    val commentCount: Int,
    val staff: Any,
    val staffImg: String,
    val pictureList: MutableList<Picture>,
    val link: Link? = null,
    val isLike: Int,
    val likeList: MutableList<LikeBean>,
    val blackboardClassName: Any
)
