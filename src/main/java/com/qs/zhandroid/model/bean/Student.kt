/*
 * Holds one student record as an immutable data class whose generated equals, hashCode, copy and
 * toString cover every constructor field.
 */
package com.qs.zhandroid.model.bean

/**
 * Int, Long and String fields must be non-null when constructed, while the Any? fields accept null
 * or any type, so readers must cast them before typed use.
 */
data class Student(
    val studentId: Int,
    val nurserySchoolId: Int,
    val studentNumber: String,
    val studentName: String,
    val studentPortrait: String,
    val studentSex: Int,
    val studentProvince: String,
    val studentCity: String,
    val studentDistrict: String,
    val studentAddressDes: String,
    val studentBirthday: Any?,
    val studentNation: String,
    val studentStatus: Int,
    val studentSource: Int,
    val studentRemark: String,
    val studentDr: Int,
    val studentCreateTime: Any?,
    val studentUpdateTime: Long,
    val classStudent: Any?,
    val studentParentList: Any?,
    val schoolClass: Any?,
    val gradeName: Any?,
    val classId: Any?,
    val age: Any?,
    val payedStatus: Any?
)
