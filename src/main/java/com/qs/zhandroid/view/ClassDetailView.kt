package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView

/**
 * 班级详情页 接口类
 */
interface ClassDetailView : BaseView {
}
