/*
 * Declares one callback that passes ContactData to the address book screen.
 */
package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView
import com.qs.zhandroid.model.bean.ContactData

/**
 * 通讯录 接口类
 */
interface ContactsView : BaseView {
    fun getContactSuccess(data: ContactData)
}
