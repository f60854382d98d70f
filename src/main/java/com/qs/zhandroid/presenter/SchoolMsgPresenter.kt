/*
 * Pages through school news for a student. Both methods send the same DataManager.getSchoolMsg
 * request with the caller's page index and size and a fixed 7. They differ only in which
 * SchoolMsgView callback receives the result, which lets the view tell a first load from a further
 * page. onCreate must run first to create the DataManager.
 */
package com.qs.zhandroid.presenter

import android.content.Context
import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.extension.sanitizeJson
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.model.bean.SchoolMsg
import com.qs.zhandroid.model.http.CommonSubscriber
import com.qs.zhandroid.view.SchoolMsgView

class SchoolMsgPresenter(private val mContext: Context): BasePresenter<SchoolMsgView>() {
    private var dataManager : DataManager?=null

    override fun onCreate() {
        dataManager = DataManager()
    }

    /**
     * 获取学校动态
     */
    fun getSchoolMsg(studentId: String,pageIndex:Int,pageSize:Int){
        // Neither page request shows a loading indicator, and errors are left to CommonSubscriber
        // because onError is not overridden here.
        addSubscribe(dataManager!!.getSchoolMsg(mergeHeader(), studentId, pageIndex, pageSize,7)
                .sanitizeJson()
                .subscribeWith(object :CommonSubscriber<SchoolMsg>(mView){
                    override fun onNext(data:SchoolMsg) {
                        mView!!.getSchoolMsgSuccess(data)
                    }
                }))
    }

    /**
     * 获取更多动态
     */
    fun getMoreSchoolMsg(studentId: String,pageIndex:Int,pageSize:Int){
        addSubscribe(dataManager!!.getSchoolMsg(mergeHeader(), studentId, pageIndex, pageSize, 7)
                .sanitizeJson()
                .subscribeWith(object :CommonSubscriber<SchoolMsg>(mView){
                    override fun onNext(data:SchoolMsg) {
                        mView!!.getMoreSchoolMsgSuccess(data)
                    }
                }))
    }
}
