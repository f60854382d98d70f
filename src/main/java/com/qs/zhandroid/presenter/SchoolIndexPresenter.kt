/*
 * Loads the school home screen: getBanner fetches carousel data, getSchoolMsg and
 * getSchoolMsgRefresh fetch school news for a date and student, and haveNewMsg asks whether new
 * messages exist. Every call goes through the DataManager created in onCreate, passes
 * mergeHeader() first, and routes its result to the matching SchoolIndexView method. Each
 * subscription is handed to addSubscribe.
 */
package com.qs.zhandroid.presenter

import android.content.Context
import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.extension.sanitizeJson
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.model.bean.BannerData
import com.qs.zhandroid.model.bean.IndexSchool
import com.qs.zhandroid.model.bean.NewMessage
import com.qs.zhandroid.model.http.CommonSubscriber
import com.qs.zhandroid.view.SchoolIndexView

class SchoolIndexPresenter(private val mContext: Context): BasePresenter<SchoolIndexView>() {
    /**
     * Set in onCreate. Any call made before onCreate throws NullPointerException at the !!
     * dereference.
     */
    private var dataManager : DataManager?=null

    override fun onCreate() {
        dataManager = DataManager()
    }

    /**
     * 获取轮播图
     */
    fun getBanner(id:String){
        addSubscribe(
            dataManager!!.getBanner(mergeHeader(),id)
                .sanitizeJson()
                .subscribeWith(object :CommonSubscriber<BannerData>(mView){
                    override fun onNext(data:BannerData) {
                        mView!!.getBannerSuccess(data)
                    }
                }))
    }

    /**
     * 获取学校动态
     */
    fun getSchoolMsg(date: String,studentId: String){
        // Silent variant: it sends the same request and uses the same view callback as
        // getSchoolMsgRefresh, but shows no loading indicator.
        addSubscribe(dataManager!!.getIndexSchoolMsg(mergeHeader(), date, studentId)
            .sanitizeJson()
            .subscribeWith(object :CommonSubscriber<IndexSchool>(mView){
                override fun onNext(data:IndexSchool) {
                    mView!!.getSchoolMsgSuccess(data)
                }
            }))
    }

    /**
     * 刷新获取学校动态
     */
    fun getSchoolMsgRefresh(date: String,studentId: String){
        // The only difference from getSchoolMsg is that a loading indicator is shown first, and
        // doAfterTerminate dismisses it after success or error.
        showLoading(mContext)
        addSubscribe(dataManager!!.getIndexSchoolMsg(mergeHeader(), date, studentId)
                .sanitizeJson()
                .doAfterTerminate { dismissLoading() }
                .subscribeWith(object :CommonSubscriber<IndexSchool>(mView){
                    override fun onNext(data:IndexSchool) {
                        mView!!.getSchoolMsgSuccess(data)
                    }
                }))
    }

    /**
     * 是否有新消息
     * @param studentId 小孩、班级Id
     */
    fun haveNewMsg(studentId: String){
        // The result goes to haveNewMsg on the view. ServicePresenter issues the same request for
        // its own screen.
        addSubscribe(dataManager!!.haveNewMsg(mergeHeader(), studentId)
            .sanitizeJson()
            .subscribeWith(object : CommonSubscriber<NewMessage>(mView){
                    override fun onNext(data: NewMessage) {
                    mView!!.haveNewMsg(data)
                }
            }))
    }
}
