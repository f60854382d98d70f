/*
 * Forwards each app request, such as login, password changes, blackboard posts and comments,
 * school messages, meals, contacts, leave and class photos, to a ZHApi instance. Every method
 * hands back the Flowable of HttpResponse that ZHApi returns, without mapping, caching or error
 * handling. The only state is the ZHApi reference, fetched once when a DataManager is built.
 * Callers pass the headers on each call and decide where and when the returned Flowable is
 * subscribed.
 */
package com.qs.zhandroid.model

import com.qs.zhandroid.App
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
import com.qs.zhandroid.model.http.HttpModule
import com.qs.zhandroid.model.http.HttpResponse

import io.reactivex.Flowable

import okhttp3.RequestBody

/**
 * Stateless apart from mZHApi, so separate instances differ only in the ZHApi each one got from
 * HttpModule at construction.
 */
class DataManager {

    /**
     * Resolved during construction, so App.get() and HttpModule must already be usable whenever a
     * DataManager is created.
     */
    private val mZHApi: ZHApi = HttpModule.getInstance(App.get()).server

    /*登录*/
    fun login(headers: Map<String, String>, phone: String, password: String): Flowable<HttpResponse<LoginBean>> {
        // Nothing is subscribed here; the caller's subscription decides when and on which thread
        // the login call runs.
        return mZHApi.login(headers, phone, password)
    }

    /*发送验证码*/
    fun sendCode(headers: Map<String, String>, phone: String, state: Int): Flowable<HttpResponse<Any?>> {
        // state is forwarded as an untouched Int; its meaning is left to ZHApi and the server.
        return mZHApi.sendCode(headers, phone, state)
    }

    /*注册*/
    fun register(headers: Map<String, String>, phone: String, code: String): Flowable<HttpResponse<RegisterData>> {
        return mZHApi.register(headers, phone, code)
    }

    /*设置关系*/
    fun setRelation(headers: Map<String, String>, relationId: Int, params: Map<String, RequestBody>): Flowable<HttpResponse<Any?>> {
        // params is a map of okhttp RequestBody parts built by the caller, while relationId
        // travels as a separate argument beside it.
        return mZHApi.setRelation(headers, relationId, params)
    }

    /*新增密码*/
    fun setPassword(headers: Map<String, String>, parentId: String, password: String, password2: String): Flowable<HttpResponse<Any?>> {
        // The two password values are not compared here; both are passed through exactly as given.
        return mZHApi.setPassword(headers, parentId, password, password2)
    }

    /*忘记密码*/
    fun forgetPassword(headers: Map<String, String>, phone: String, code: String): Flowable<HttpResponse<Any?>> {
        return mZHApi.forgetPassword(headers, phone, code)
    }

    /*重设密码*/
    fun resetPassword(headers: Map<String, String>, password: String, passwordRepeat: String, id: String): Flowable<HttpResponse<Any?>> {
        // id comes after the two password values, matching the order ZHApi.resetPassword expects.
        return mZHApi.resetPassword(headers, password, passwordRepeat, id)
    }

    /*旧密码*/
    fun getOldPassword(headers: Map<String, String>, password: String): Flowable<HttpResponse<Any?>> {
        return mZHApi.getOldPassword(headers, password)
    }

    /*修改密码*/
    fun changePassword(headers: Map<String, String>, password: String, passwordRepeat: String): Flowable<HttpResponse<Any?>> {
        // As with setPassword, no local check that password and passwordRepeat agree.
        return mZHApi.changePassword(headers, password, passwordRepeat)
    }

    /*首页banner*/
    fun getBanner(headers: Map<String, String>, studentId: String): Flowable<HttpResponse<BannerData>> {
        return mZHApi.getBanner(headers, studentId)
    }

    /*首页学校信息*/
    fun getIndexSchoolMsg(headers: Map<String, String>, date: String, studentId: String): Flowable<HttpResponse<IndexSchool>> {
        return mZHApi.getIndexSchoolMsg(headers, date, studentId)
    }

    /*获取版本信息*/
    fun getVersion(headers: Map<String, String>, status: String, version: String): Flowable<HttpResponse<Version>> {
        return mZHApi.getVersion(headers, status, version)
    }

    /*获取黑板报概况*/
    fun getBlackboardSummary(headers: Map<String, String>, studentId: String, days: Int): Flowable<HttpResponse<BoardSummary>> {
        // days is forwarded as given, so the range it selects is whatever the caller passes.
        return mZHApi.getBlackboardSummary(headers, studentId, days)
    }

    /*点赞*/
    fun dianZan(headers: Map<String, String>, studentId: String, blackboardId: String): Flowable<HttpResponse<Like>> {
        return mZHApi.dianZan(headers, studentId, blackboardId)
    }

    /*黑板报详情*/
    fun blackboardDetail(headers: Map<String, String>, blackboardId: String, studentId: String): Flowable<HttpResponse<BoardDetail>> {
        return mZHApi.blackboardDetail(headers, blackboardId, studentId)
    }

    /*黑板报评论列表*/
    fun getBoardComment(headers: Map<String, String>, blackboardId: String, pageIndex: Int, pageSize: Int): Flowable<HttpResponse<CommentData>> {
        // pageIndex and pageSize go through in the same order they arrive.
        return mZHApi.getBoardComment(headers, blackboardId, pageIndex, pageSize)
    }

    /*学校信息列表*/
    fun getSchoolMsg(headers: Map<String, String>, studentId: String, pageIndex: Int, pageSize: Int, day: Int): Flowable<HttpResponse<SchoolMsg>> {
        // Order differs from this method's signature: day is moved ahead of pageIndex and pageSize
        // to match ZHApi.getSchoolMsg. Callers still pass day last, for example (headers, id, 1,
        // 20, 7) becomes (headers, id, 7, 1, 20).
        return mZHApi.getSchoolMsg(headers, studentId, day, pageIndex, pageSize)
    }

    /*获取营养餐详情 - 某天的营养餐*/
    fun getDayFood(headers: Map<String, String>, nutritiousDetailId: String): Flowable<HttpResponse<TodayFood>> {
        // A single day's entry is requested by nutritiousDetailId, unlike getWeekFood, which takes
        // nutritiousFoodId.
        return mZHApi.getDayFood(headers, nutritiousDetailId)
    }

    /*是否有新消息*/
    fun haveNewMsg(headers: Map<String, String>, studentId: String): Flowable<HttpResponse<NewMessage>> {
        return mZHApi.haveNewMsg(headers, studentId)
    }

    /*获取营养餐详情 - 整周的营养餐*/
    fun getWeekFood(headers: Map<String, String>, nutritiousFoodId: String): Flowable<HttpResponse<WeekFood>> {
        return mZHApi.getWeekFood(headers, nutritiousFoodId)
    }

    /*获取信息*/
    fun getAppMsg(headers: Map<String, String>, studentId: String, pageIndex: Int, pageSize: Int): Flowable<HttpResponse<AppMsg>> {
        return mZHApi.getAppMsg(headers, studentId, pageIndex, pageSize)
    }

    /*通讯录列表*/
    fun getContact(headers: Map<String, String>, studentId: String): Flowable<HttpResponse<ContactData>> {
        return mZHApi.getContact(headers, studentId)
    }

    /*教职工个人信息*/
    fun getTeacherDetail(headers: Map<String, String>, staffId: String): Flowable<HttpResponse<TeacherDetail>> {
        return mZHApi.getTeacherDetail(headers, staffId)
    }

    /*修改头像*/
    fun changeHead(headers: Map<String, String>, params: Map<String, RequestBody>): Flowable<HttpResponse<Any?>> {
        // Same RequestBody map form as setRelation and applyLeave, with no extra id argument.
        return mZHApi.changeHead(headers, params)
    }

    /*家长端个人信息*/
    fun getPersonMsg(headers: Map<String, String>, studentId: String): Flowable<HttpResponse<ParentMsg>> {
        return mZHApi.getPersonMsg(headers, studentId)
    }

    /*黑板报列表*/
    fun getBlackboardList(headers: Map<String, String>, studentId: String, pageIndex: Int, pageSize: Int, labelId: Int): Flowable<HttpResponse<BlackBoardData>> {
        // A fixed 7 is inserted between studentId and labelId, and pageIndex and pageSize are
        // moved after labelId. Callers cannot set that third value, unlike getBlackboardSummary,
        // where the caller supplies days.
        return mZHApi.getBlackboardList(headers, studentId, 7, labelId, pageIndex, pageSize)
    }

    /*评论黑板报*/
    fun commentBlackboard(headers: Map<String, String>, studentId: String, blackboardId: String, commentPId: String, commentContent: String): Flowable<HttpResponse<Comment>> {
        // commentPId is forwarded as a String; no default is applied here when the comment has no
        // parent.
        return mZHApi.commentBlackboard(headers, studentId, blackboardId, commentPId, commentContent)
    }

    /*请假列表*/
    fun getLeaveList(headers: Map<String, String>, studentId: String, pageIndex: Int, pageSize: Int): Flowable<HttpResponse<LeaveData>> {
        return mZHApi.getLeaveList(headers, studentId, pageIndex, pageSize)
    }

    /*提交请假*/
    fun applyLeave(headers: Map<String, String>, params: Map<String, RequestBody>): Flowable<HttpResponse<Any?>> {
        // All leave fields travel inside params; this method adds no fields of its own.
        return mZHApi.applyLeave(headers, params)
    }

    /*黑板报新消息列表*/
    fun getBlackboardNewMwssage(headers: Map<String, String>, studentId: String, pageIndex: Int, pageSize: Int): Flowable<HttpResponse<NewMessageData>> {
        // The misspelled name is kept as it stands on both this class and ZHApi, so renaming one
        // side alone breaks the call.
        return mZHApi.getBlackboardNewMwssage(headers, studentId, pageIndex, pageSize)
    }

    /*消息清除*/
    fun cleanMessage(headers: Map<String, String>, studentId: String): Flowable<HttpResponse<Any?>> {
        // Only studentId identifies what is cleared; no page or id list is sent.
        return mZHApi.cleanMessage(headers, studentId)
    }

    /*获取班级相册信息*/
    fun getClassPicInfo(headers: Map<String, String>, studentId: String): Flowable<HttpResponse<ClassPicInfo>> {
        // Album info is looked up by student, while getClassPhotoList afterwards needs a
        // classPhotoAlbumId.
        return mZHApi.getClassPicInfo(headers, studentId)
    }

    /*获取班级照片列表*/
    fun getClassPhotoList(headers: Map<String, String>, classPhotoAlbumId: String, date: String, size: Int): Flowable<HttpResponse<ClassPhoto>> {
        // The parameter named date is passed positionally as the third argument, and size as the
        // fourth. Keep the names and order aligned with ZHApi.getClassPhotoList.
        return mZHApi.getClassPhotoList(headers, classPhotoAlbumId, date, size)
    }

    /*获取班级照片详情*/
    fun getPhotoDetail(headers: Map<String, String>, classPhotoId: String): Flowable<HttpResponse<PhotoDetails>> {
        // classPhotoId here is the same id that photoDetailDianz takes.
        return mZHApi.getPhotoDetail(headers, classPhotoId)
    }

    /*照片点赞*/
    fun photoDetailDianz(headers: Map<String, String>, classPhotoId: String): Flowable<HttpResponse<Any?>> {
        // Only classPhotoId is sent, unlike dianZan, which also sends studentId; the result body
        // is untyped Any?.
        return mZHApi.photoDetailDianz(headers, classPhotoId)
    }

}
