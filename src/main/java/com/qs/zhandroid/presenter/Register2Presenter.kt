/*
 * Backs the second registration screen: setRelation uploads a multipart relation choice while a
 * loading indicator shows, and getChildrenList turns the locally stored student list into a
 * RegisterData for the view. Both hand their subscriptions to addSubscribe and report success
 * through Register2View. onCreate must run first because it creates the DataManager.
 */
package com.qs.zhandroid.presenter

import android.content.Context
import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.extension.getSharedPref
import com.qs.zhandroid.extension.sanitizeJson
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.model.bean.RegisterData
import com.qs.zhandroid.model.http.CommonSubscriber
import com.qs.zhandroid.model.http.RxUtil
import com.qs.zhandroid.view.Register2View
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import okhttp3.RequestBody

class Register2Presenter(private val mContext: Context): BasePresenter<Register2View>(){
    /**
     * Null until onCreate runs. Every request method dereferences it with !!, so a call made
     * before onCreate throws NullPointerException.
     */
    private var dataManager : DataManager?=null

    override fun onCreate() {
        dataManager = DataManager()
    }

    /**
     * 设置身份
     */
    fun setRelation(relationId:Int,params:Map<String,RequestBody>){
        showLoading(mContext)
        addSubscribe(
            dataManager!!.setRelation(mergeHeader(), relationId, params)
                .sanitizeJson()
                .doAfterTerminate { dismissLoading() }
                .subscribeWith(object :CommonSubscriber<Any>(mView){
                    override fun onNext(any:Any) {
                        mView!!.setRelationSuccess()
                    }
                }))
    }

    /**
     * 获取我的小孩、班级列表
     */
    fun getChildrenList(){
        // No network is involved here: the stored student list is parsed into one item and the
        // stream completes. An exception thrown while reading or parsing is delivered to the
        // subscriber as an error rather than thrown to the caller.
        val subscription = Flowable.create(FlowableOnSubscribe<RegisterData> {
            it.onNext(RegisterData.objectFromData(getSharedPref(mContext).studentList))
            it.onComplete()
        }, BackpressureStrategy.BUFFER)
        .compose(RxUtil.transformScheduler())
        .subscribeWith(object : CommonSubscriber<RegisterData>(mView){
            override fun onNext(registerData: RegisterData) {
                mView!!.getListSuccess(registerData)
            }
        })
        addSubscribe(subscription)
    }
}
