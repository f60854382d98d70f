/*
 * Holds one TeacherStaff value, with data-class equality and copy based on it.
 */
package com.qs.zhandroid.model.bean

data class TeacherDetail (
    val staff: TeacherStaff
)
