package com.qs.zhandroid.model.bean

/**
 * Class-summary (home–school blackboard) item. likeCount and isLike are var so a like toggle can
 * update them in place; isLike uses 0 for no and 1 for yes, like blackboardDr and
 * blackboardRecommend. Content, avatar, pictures and link may be null.
 */
data class SummaryList(
    val blackboardId: Int,//班级总结（家园共育id）
    val blackboardNumber: String, //班级总结（家园共育编号）
    val blackboardName: String, //班级总结（家园共育名称）
    val blackboardStaffId: Int, //发布者员工编号（家园共育）
    val blackboardStaffName: String, //发布者员工名称（家园共育）
    val blackboardTime: Long, //发布时间（家园共育）
    val blackboardLableId: Int,
    val blackboardLableName: String,
    val blackboardClassId: Int, //班级编号
    val blackboardContent: String? = null, //班级总结（家园共育）
    val blackboardLinkUrl: Any,
    val blackboardDr: Int, //黑板删除（0否 1是）
    val blackboardDeleteTime: Long, //黑板删除时间（家园共育）
    val nurserySchoolId: Int,
    val blackboardRecommend: Int, //黑板推荐（0否 1是）
    var likeCount: Int, //点赞次数（家园共育）
    val commentCount: Int, //评论次数（家园共育）
    val staff: Any,
    val staffImg: String? = null, //婴儿圆角头像（家园共育）
    val pictureList: List<Picture>? = null,//总结图片列表
    val link: Link? = null, //分享内容（家园共育）
    var isLike: Int, //是否点赞（0否 1是）
    val likeList: Any,
    val blackboardClassName: Any //班级名称
)
