package com.qs.zhandroid.model.bean

/**
 * Describe: 老师 在职员工 bean
 */
data class TeacherStaff(
    val staffId: Int,
    val nurserySchoolId: Int,
    val staffProtrait: String?,
    val staffName: String,
    val staffPhone: String,
    val staffSex: Int,
    val staffProvince: String,
    val staffCity: String,
    val staffDistrict: String,
    val staffAddressDes: String,
    val staffNumber: Any?,
    val staffBirthday: Long,
    val staffWorkYear: String,
    val staffDes: String,
    val staffRoleId: Int,
    val staffIsManager: Int,
    val staffStatus: Int,
    val staffDr: Int,
    val staffCreateTime: Any?,
    val schoolClassIds: Any?,
    val schoolClasses: Any?,
    val schoolClass: SchoolClass?,
    val role: Any?,
    val staffUpdateTime: Any?,
    val staffPassword: Any?,
    val staffIsFirst: Int,
    val staffSalt: String,
    val staffQualification: Any?,
    val appToken: Any?,
    val jobName: String
)
