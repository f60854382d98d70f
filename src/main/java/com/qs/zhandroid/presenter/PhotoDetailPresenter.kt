/*
 * Fetches like details for a class photo and sends a like for it. Each call goes through
 * DataManager with mergeHeader(), sanitizeJson and a CommonSubscriber tied to mView, and the
 * disposable is passed to addSubscribe. Neither call shows a loading dialog, and both require
 * onCreate to have created dataManager first.
 */
package com.qs.zhandroid.presenter

import android.content.Context

import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.extension.sanitizeJson
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.model.bean.PhotoDetails
import com.qs.zhandroid.model.http.CommonSubscriber
import com.qs.zhandroid.view.PhotoDetailView

/**
 * 获取照片点赞详情
 */
class PhotoDetailPresenter(private val mContext: Context) : BasePresenter<PhotoDetailView>() {
    private var dataManager: DataManager? = null

    override fun onCreate() {
        dataManager = DataManager()
    }

    /**
     * 获取详情
     */
    fun getPhotoDetail(classPhotoId: String) {
        val subscription = dataManager!!.getPhotoDetail(mergeHeader(),classPhotoId)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<PhotoDetails>(mView) {
                    override fun onNext(data: PhotoDetails) {
                        mView!!.getDetailsSuccess(data)

                    }
                })
        addSubscribe(subscription)
    }
    /**
     * 点赞
     */
    fun photoDetailDianz(classPhotoId: String) {
        // Any response value counts as success, and the view then gets dianzSuccess without being
        // handed updated details.
        val subscription = dataManager!!.photoDetailDianz(mergeHeader(),classPhotoId)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<Any>(mView) {
                    override fun onNext(data: Any) {
                        mView!!.dianzSuccess()

                    }
                })
        addSubscribe(subscription)
    }

}
