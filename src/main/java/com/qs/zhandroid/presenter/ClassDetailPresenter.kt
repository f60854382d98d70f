/*
 * Binds to ClassDetailView through BasePresenter and only creates a DataManager in onCreate; it
 * defines no request methods.
 */
package com.qs.zhandroid.presenter

import android.content.Context

import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.view.ClassDetailView

class ClassDetailPresenter(private val mContext: Context) : BasePresenter<ClassDetailView>() {
    private var dataManager: DataManager? = null

    override fun onCreate() {
        this.dataManager = DataManager()
    }

}
