/*
 * Fetches the contact list for a student and hands it to a ContactsView, with a loading indicator
 * shown while the request runs. dataManager must first be set by onCreate.
 */
package com.qs.zhandroid.presenter

import android.content.Context

import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.extension.sanitizeJson
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.model.bean.ContactData
import com.qs.zhandroid.model.http.CommonSubscriber
import com.qs.zhandroid.view.ContactsView

class ContactsPresenter(private val mContext: Context) : BasePresenter<ContactsView>() {

    private var dataManager: DataManager? = null

    override fun onCreate() {
        dataManager= DataManager()
    }

    /**
     * 通讯录信息
     */
    fun getContact(studentId: String) {
        // Loading is shown before the request is built. doAfterTerminate hides it again after
        // either completion or an error, so a failed request does not leave it on screen.
        showLoading(mContext)
        val subscriber=dataManager!!.getContact(mergeHeader(), studentId)
                .sanitizeJson()
                .doAfterTerminate { dismissLoading() }
                .subscribeWith(object : CommonSubscriber<ContactData>(mView) {
                    override fun onNext(data: ContactData) {
                        mView!!.getContactSuccess(data)
                    }
                } )
        addSubscribe(subscriber)
    }


}
