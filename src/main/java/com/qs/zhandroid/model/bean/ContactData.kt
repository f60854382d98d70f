/*
 * Groups TeacherStaff records into two separate non-null lists, teachers and managers.
 */
package com.qs.zhandroid.model.bean

data class ContactData(
    val teacherStaffs: List<TeacherStaff>,
    val managerStaffs: List<TeacherStaff>
)
