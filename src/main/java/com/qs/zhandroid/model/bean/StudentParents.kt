/*
 * Holds one student-to-parent link as an immutable value: the student's and parent's ids plus the
 * parent's contact details.
 */
package com.qs.zhandroid.model.bean

/**
 * As a data class, equality and copy use all eleven properties; only parentsNumber (of any type)
 * and parentsPortrait may be null.
 */
data class StudentParents(
    val studentParentsId: Int,
    val studentId: Int,
    val studentName: String,
    val parentsId: Int,
    val parentsNumber: Any?,
    val parentsPortrait: String?,
    val parentsName: String,
    val parentsPhone: String,
    val studentParentsRelicationId: Int,
    val studentParentsRelicationDes: String,
    val studentParentsRemark: String,
)
