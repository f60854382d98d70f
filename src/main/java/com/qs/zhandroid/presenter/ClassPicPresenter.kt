/*
 * Loads a class photo album's details and pages of its photos for a ClassPicView. Each call builds
 * a request from DataManager using the merged headers and passes it through sanitizeJson. It then
 * subscribes a CommonSubscriber whose onNext forwards the parsed bean to a single view callback,
 * and hands that subscriber to addSubscribe. onCreate must run before any request, because
 * dataManager is only created there.
 */
package com.qs.zhandroid.presenter

import android.content.Context

import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.extension.sanitizeJson
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.model.bean.ClassPhoto
import com.qs.zhandroid.model.bean.ClassPicInfo
import com.qs.zhandroid.model.http.CommonSubscriber
import com.qs.zhandroid.view.ClassPicView

class ClassPicPresenter(private val mContext: Context) : BasePresenter<ClassPicView>() {

    /**
     * Null until onCreate; every fetch dereferences it with !!, so calling one earlier throws a
     * NullPointerException.
     */
    private var dataManager: DataManager? = null

    override fun onCreate() {
        dataManager= DataManager()
    }

    /**
     * 班级相册信息
     */
    fun getClassPicInfo(studentId: String) {
        val subscriber=dataManager!!.getClassPicInfo(mergeHeader(), studentId)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<ClassPicInfo>(mView) {
                    override fun onNext(data: ClassPicInfo) {
                        mView!!.getInfoSuccess(data)
                    }
                } )
        addSubscribe(subscriber)
    }

    /**
     * Sends exactly the same request as getClassMorePhotoList with the same arguments. Only the
     * view callback differs, so the view can tell a first load from a further page.
     */
    fun getClassPhotoList(classPhotoAlbumId:String,date:String,size:Int) {
        val subscriber=dataManager!!.getClassPhotoList(mergeHeader(), classPhotoAlbumId,date, size)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<ClassPhoto>(mView) {
                    override fun onNext(data: ClassPhoto) {
                        mView!!.getPhotoListSuccess(data)
                    }
                } )
        addSubscribe(subscriber)
    }

    fun getClassMorePhotoList(classPhotoAlbumId:String,date:String,size:Int) {
        val subscriber=dataManager!!.getClassPhotoList(mergeHeader(), classPhotoAlbumId,date, size)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<ClassPhoto>(mView) {
                    override fun onNext(data: ClassPhoto) {
                        mView!!.getMorePhotoListSuccess(data)
                    }
                } )
        addSubscribe(subscriber)
    }
}
