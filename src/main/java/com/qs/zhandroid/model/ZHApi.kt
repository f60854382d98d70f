/*
 * Declares the parent-side HTTP endpoints for Retrofit, which generates the implementation at
 * runtime. Every method is a POST that takes a caller-supplied header map and returns an RxJava
 * Flowable of HttpResponse wrapping a bean type, or Any? where no typed payload is read. With an
 * RxJava call adapter, nothing is sent until the Flowable is subscribed. Most arguments are bound
 * with @Query, so even on POST they travel in the URL. Only the @FormUrlEncoded methods put @Field
 * values in the form body, and the @Multipart methods send a RequestBody map as parts.
 */
package com.qs.zhandroid.model

import com.qs.zhandroid.model.bean.AppMsg
import com.qs.zhandroid.model.bean.BannerData
import com.qs.zhandroid.model.bean.BlackBoardData
import com.qs.zhandroid.model.bean.BoardDetail
import com.qs.zhandroid.model.bean.BoardSummary
import com.qs.zhandroid.model.bean.ClassPhoto
import com.qs.zhandroid.model.bean.ClassPicInfo
import com.qs.zhandroid.model.bean.Comment
import com.qs.zhandroid.model.bean.CommentData
import com.qs.zhandroid.model.bean.ContactData
import com.qs.zhandroid.model.bean.IndexSchool
import com.qs.zhandroid.model.bean.LeaveData
import com.qs.zhandroid.model.bean.Like
import com.qs.zhandroid.model.bean.LoginBean
import com.qs.zhandroid.model.bean.NewMessage
import com.qs.zhandroid.model.bean.NewMessageData
import com.qs.zhandroid.model.bean.ParentMsg
import com.qs.zhandroid.model.bean.PhotoDetails
import com.qs.zhandroid.model.bean.RegisterData
import com.qs.zhandroid.model.bean.SchoolMsg
import com.qs.zhandroid.model.bean.TeacherDetail
import com.qs.zhandroid.model.bean.TodayFood
import com.qs.zhandroid.model.bean.Version
import com.qs.zhandroid.model.bean.WeekFood
import com.qs.zhandroid.model.http.HttpResponse

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Query

interface ZHApi {

    // 登录
    @FormUrlEncoded
    @POST("user/parents/login")
    fun login(@HeaderMap headers:Map<String,String>,@Query("phone") phone:String,@Field("password")password:String):Flowable<HttpResponse<LoginBean>>

    // 注册--校验验证码
    @POST("user/parents/registerCheck")
    fun register(@HeaderMap headers:Map<String,String>,@Query("phone") phone:String,@Query("phoneCode")code:String):Flowable<HttpResponse<RegisterData>>

    // 忘记密码--校验验证码
    @POST("user/parents/forgetCheck")
    fun forgetPassword(@HeaderMap headers:Map<String,String>,@Query("phone") phone:String,@Query("phoneCode")code:String):Flowable<HttpResponse<Any?>>

    // 发送验证码
    @POST("user/parents/sendCode")
    fun sendCode(@HeaderMap headers:Map<String,String>,@Query("phone") phone:String,@Query("codeState")state:Int):Flowable<HttpResponse<Any?>>

    // 设置密码
    @FormUrlEncoded
    @POST("user/parents/setPassword")
    fun setPassword(@HeaderMap headers:Map<String,String>, @Field("parentsId") parentId:String, @Field("password") password:String, @Field("secondPassword") secondPassword:String) : Flowable<HttpResponse<Any?>>

    // 重置密码
    @FormUrlEncoded
    @POST("user/parents/setForgetPassword")
    fun resetPassword(@HeaderMap headers:Map<String,String>,@Field("password") password:String, @Field("secondPassword") secondPassword:String,@Field("parentsId") parentId:String) : Flowable<HttpResponse<Any?>>

    // 检查旧密码是否正确
    @FormUrlEncoded
    @POST("user/parents/checkOldPassword")
    fun getOldPassword(@HeaderMap headers:Map<String,String>,@Field("password")password :String):Flowable<HttpResponse<Any?>>

    // 修改密码
    @FormUrlEncoded
    @POST("user/parents/updatePassword")
    fun changePassword(@HeaderMap headers:Map<String,String>,  @Field("password") password:String, @Field("secondPassword") secondPassword:String) : Flowable<HttpResponse<Any?>>

    // 获取教师信息
    @POST("user/message/getTeacherDetail")
    fun getTeacherDetail(@HeaderMap headers:Map<String,String>,@Query("staffId")staffId :String):Flowable<HttpResponse<TeacherDetail>>

    // 获取个人信息
    @POST("user/parents/getInfo")
    fun getPersonMsg(@HeaderMap headers:Map<String,String>,@Query("studentId")studentId :String):Flowable<HttpResponse<ParentMsg>>

    // 首页
    @POST("user/index/list")
    fun getIndexSchoolMsg(@HeaderMap headers:Map<String,String>, @Query("date") date:String, @Query("studentId") studentId:String):Flowable<HttpResponse<IndexSchool>>

    // 获取消息通知接口
    @POST("user/notify/list")
    fun getSchoolMsg(@HeaderMap headers:Map<String,String>, @Query("studentId") studentId:String,@Query("day")day:Int,@Query("pageIndex") pageIndex:Int, @Query("pageSize") pageSize:Int):Flowable<HttpResponse<SchoolMsg>>

    // 获取黑板报总结
    @POST("user/blackboard/recommendList")
    fun getBlackboardSummary(@HeaderMap headers:Map<String,String>,@Query("studentId") studentId:String,@Query("day") days:Int):Flowable<HttpResponse<BoardSummary>>

    // 获取黑板报
    @POST("user/blackboard/list")
    fun getBlackboardList(@HeaderMap headers:Map<String,String>,@Query("studentId") studentId:String,
                          @Query("day") day:Int,@Query("labelId")labelId:Int,@Query("pageIndex")pageIndex:Int,
                          @Query("pageSize") pageSize:Int):Flowable<HttpResponse<BlackBoardData>>

    // 黑板报详情
    @POST("user/blackboard/detail")
    fun blackboardDetail(@HeaderMap headers:Map<String,String>,@Query("blackboardId")blackboardId:String,@Query("studentId")studentId:String):Flowable<HttpResponse<BoardDetail>>

    // 获取评论列表
    @POST("user/blackboardComment/listComment")
    fun getBoardComment(@HeaderMap headers:Map<String,String>,@Query("blackboardId")blackboardId:String,
                        @Query("pageIndex")pageIndex:Int,@Query("pageSize")pageSize:Int):Flowable<HttpResponse<CommentData>>

    // 黑板报评论
    @POST("user/blackboardComment/addComment")
    fun commentBlackboard(@HeaderMap headers:Map<String,String>,@Query("studentId")studentId:String,@Query("blackboardId") blackboardId:String,
                          @Query("commentPId")commentPId:String,@Query("commentContent")commentContent:String):Flowable<HttpResponse<Comment>>

    // 黑板报点赞
    @POST("user/blackboardLike/like")
    fun dianZan(@HeaderMap headers:Map<String,String>,@Query("studentId")studentId:String,@Query("blackboardId")blackboardId:String):Flowable<HttpResponse<Like>>

    // 获取班级相册基本信息
    @POST("user/classPhoto/getClassPhotoAlbum")
    fun getClassPicInfo(@HeaderMap headers: Map<String, String>,@Query("studentId" )studentId:String):Flowable<HttpResponse<ClassPicInfo>>

    // 获取班级相册图片列表
    @POST("user/classPhoto/getPicList")
    fun getClassPhotoList(@HeaderMap headers: Map<String, String>,@Query("classPhotoAlbumId" )classPhotoAlbumId:String,@Query("date")date:String, @Query("size")size: Int):Flowable<HttpResponse<ClassPhoto>>

    // 获取照片详情信息
    @POST("user/classPhoto/getPicDetatil")
    fun getPhotoDetail(@HeaderMap headers: Map<String, String>,@Query("classPhotoId" )classPhotoId:String):Flowable<HttpResponse<PhotoDetails>>

    // 照片详情点赞
    @POST("user/classPhoto/likePhoto")
    fun photoDetailDianz(@HeaderMap headers: Map<String, String>,@Query("classPhotoId" )classPhotoId:String):Flowable<HttpResponse<Any?>>

    // 获取系统消息
    @POST("user/message/listMessage")
    fun getAppMsg(@HeaderMap headers: Map<String, String>,@Query("studentId")studentId:String,
                  @Query("pageIndex")pageIndex:Int,@Query("pageSize")pageSize:Int):Flowable<HttpResponse<AppMsg>>

    // 是否有新消息
    @POST("user/message/isRead")
    fun haveNewMsg(@HeaderMap headers: Map<String, String>,@Query("studentId")studentId:String): Flowable<HttpResponse<NewMessage>>

    // 获取老师列表
    @POST("user/message/teacherList")
    fun getContact(@HeaderMap headers: Map<String, String>,@Query("studentId")studentId:String): Flowable<HttpResponse<ContactData>>

    // 更改头像
    @Multipart
    @POST("user/parents/updateUserImg")
    fun changeHead(@HeaderMap headers: Map<String, String>,
                   @PartMap params:Map<String, @JvmSuppressWildcards RequestBody>): Flowable<HttpResponse<Any?>>

    // 更改关系
    @Multipart
    @POST("user/parents/updateRelication")
    fun setRelation(@HeaderMap headers: Map<String, String>, @Query("relicationId")relation:Int,
                    @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): Flowable<HttpResponse<Any?>>

    // 获取首页banner
    @POST("user/banner/list.action")
    fun getBanner(@HeaderMap headers: Map<String, String>,@Query("studentId") studentId:String):Flowable<HttpResponse<BannerData>>

    // 获取请假列表
    @POST("user/studentLeaves/list")
    fun getLeaveList(@HeaderMap headers: Map<String, String>,@Query("studentId") studentId:String,
                     @Query("pageIndex")pageIndex:Int,@Query("pageSize")pageSize:Int):Flowable<HttpResponse<LeaveData>>

    // 请假
    @Multipart
    @POST("user/studentLeaves/addLeaves")
    fun applyLeave(@HeaderMap headers: Map<String, String>,
                   @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>):Flowable<HttpResponse<Any?>>

    // 获取版本号
    @POST("user/appConfig/getAppVersion")
    fun getVersion(@HeaderMap headers: Map<String, String>,@Query("status") status:String,@Query("version") version:String):Flowable<HttpResponse<Version>>

    // 获取每日食谱
    @POST("user/nutritiousDetail/detail")
    fun getDayFood(@HeaderMap headers: Map<String, String>, @Query("nutritiousDetailId")nutritiousDetailId:String):Flowable<HttpResponse<TodayFood>>

    // 获取每周食谱
    @POST("user/nutritiousDetail/foodList")
    fun getWeekFood(@HeaderMap headers: Map<String, String>, @Query("nutritiousFoodId")nutritiousFoodId:String):Flowable<HttpResponse<WeekFood>>

    // 获取新评论列表
    @POST("user/commentSend/list")
    fun getBlackboardNewMwssage(@HeaderMap headers: Map<String, String>, @Query("studentId")studentId:String, @Query("pageIndex")pageIndex:Int, @Query("pageSize")pageSize:Int):Flowable<HttpResponse<NewMessageData>>

    // 清空评论列表
    @POST("user/commentSend/delete")
    fun cleanMessage(@HeaderMap headers: Map<String, String>,@Query("studentId")studentId:String):Flowable<HttpResponse<Any?>>
}
