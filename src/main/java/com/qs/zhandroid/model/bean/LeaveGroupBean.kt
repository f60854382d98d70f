/*
 * Wraps either a header string or a LeaveBean for SectionEntity; date is the header text, or empty
 * for item rows.
 */
package com.qs.zhandroid.model.bean

import com.chad.library.adapter.base.SectionEntity

/**
 * 请假列表的一行：年月分组头，或一条请假（t）
 */
class LeaveGroupBean : SectionEntity<LeaveBean> {

    /**
     * 分组头显示的年月
     */
    val date: String
        get() = header ?: ""

    constructor(isHeader: Boolean, date: String) : super(isHeader, date)

    constructor(bean: LeaveBean) : super(bean)
}
